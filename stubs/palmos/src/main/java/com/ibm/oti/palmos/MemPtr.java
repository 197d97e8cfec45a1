package com.ibm.oti.palmos;

import palmos.host.Heap;

/**
 * Host stand-in for the Palm OS VM's pointer to a heap block (see palmos.host.Heap); the typed
 * pointer classes extend it.
 */
public class MemPtr {

	public int pointer;

	public MemPtr() {
	}

	public MemPtr(int address) {
		pointer = address;
	}

	public void alloc(int size) {
		pointer = Heap.alloc(size);
	}

	public int getCPointer() {
		return pointer;
	}

	/** Frees the block at pointer, whichever class wraps it. */
	public void dispose() {
		Heap.free(pointer);
	}

	public byte[] getCharRegion(int offset, int length) {
		return Heap.read(pointer + offset, length);
	}

	public boolean equals(Object o) {
		return o instanceof MemPtr && ((MemPtr) o).pointer == pointer;
	}

	public int hashCode() {
		return pointer;
	}
}
