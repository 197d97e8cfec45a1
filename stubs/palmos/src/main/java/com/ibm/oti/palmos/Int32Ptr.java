package com.ibm.oti.palmos;

import palmos.host.Heap;

/** Host stand-in for the Palm OS VM's pointer to 32-bit cells; indexes count cells. */
public class Int32Ptr extends MemPtr {

	public static final Int32Ptr NULL = new Int32Ptr(0);

	public Int32Ptr() {
		this(Heap.alloc(4));
	}

	public Int32Ptr(int address) {
		super(address);
	}

	public int getLongAt(int index) {
		return Heap.readInt(pointer + 4 * index);
	}

	public void setLongAt(int index, int value) {
		Heap.writeInt(pointer + 4 * index, value);
	}
}
