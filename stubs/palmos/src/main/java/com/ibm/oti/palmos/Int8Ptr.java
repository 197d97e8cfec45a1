package com.ibm.oti.palmos;

import palmos.host.Heap;

/** Host stand-in for the Palm OS VM's pointer to 8-bit cells. */
public class Int8Ptr extends MemPtr {

	private Int8Ptr(int address) {
		super(address);
	}

	public static Int8Ptr newArray(int bytes) {
		return new Int8Ptr(Heap.alloc(bytes));
	}
}
