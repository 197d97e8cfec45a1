package com.ibm.oti.palmos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import palmos.host.Heap;
import palmos.host.SysLib;

/**
 * Host stand-in for the Palm OS VM's library trap entry. A descriptor is (shape << 32) |
 * 0x80000000 | trap number; the shape holds 2 bits per argument, the refnum's first (highest):
 * 1 = 32-bit, 2 = 16-bit, 3 = 8-bit. Each argument is narrowed to its size, the library loaded
 * under the refnum runs the trap, and its result comes back signed.
 */
public class OSBase {

	/** Loaded shared libraries by refnum; OS loads and removes them. */
	static final Map<Integer, SysLib> libraries = new ConcurrentHashMap<>();

	static int dispatch(int ref, long descriptor, int... args) {
		int shape = (int) (descriptor >>> 32);
		for (int i = 0; i < args.length; i++) {
			int size = (shape >>> (2 * (args.length - 1 - i))) & 3;
			if (size == 2)
				args[i] = (short) args[i];
			else if (size == 3)
				args[i] = (byte) args[i];
		}
		SysLib lib = libraries.get((int) (short) ref);
		if (lib == null)
			throw new IllegalStateException("no library loaded as refnum " + ref);
		return (short) lib.call((int) descriptor & 0xFFFF, args);
	}

	public static void setPointer(int address, int value) {
		Heap.writeInt(address, value);
	}

	public static int trap(int ref, int a1, long d) {
		return dispatch(ref, d, a1);
	}

	public static int trap(int ref, int a1, int a2, long d) {
		return dispatch(ref, d, a1, a2);
	}

	public static int trap(int ref, int a1, int a2, int a3, long d) {
		return dispatch(ref, d, a1, a2, a3);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, long d) {
		return dispatch(ref, d, a1, a2, a3, a4);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
			long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6, a7);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
			int a8, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6, a7, a8);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
			int a8, int a9, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
			int a8, int a9, int a10, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	public static int trap(int ref, int a1, int a2, int a3, int a4, int a5, int a6, int a7,
			int a8, int a9, int a10, int a11, int a12, int a13, long d) {
		return dispatch(ref, d, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13);
	}
}
