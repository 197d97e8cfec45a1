package com.ibm.oti.palmos;

import palmos.host.Heap;

/** Host stand-in for the Palm OS VM's pointer to 16-bit cells; indexes count cells. */
public class Int16Ptr extends MemPtr {

	public Int16Ptr() {
		this(Heap.alloc(2));
	}

	private Int16Ptr(int address) {
		super(address);
	}

	public static Int16Ptr newArray(int cells) {
		return new Int16Ptr(Heap.alloc(2 * cells));
	}

	public short getShortAt(int index) {
		return Heap.readShort(pointer + 2 * index);
	}

	public int getUShortAt(int index) {
		return getShortAt(index) & 0xFFFF;
	}
}
