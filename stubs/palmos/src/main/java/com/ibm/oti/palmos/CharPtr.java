package com.ibm.oti.palmos;

import java.nio.charset.StandardCharsets;

import palmos.host.Heap;

/**
 * Host stand-in for the Palm OS VM's pointer to bytes and zero-terminated text, one byte per
 * character (ISO-8859-1).
 */
public class CharPtr extends MemPtr {

	public static final CharPtr NULL = new CharPtr(0);

	public CharPtr(int address) {
		super(address);
	}

	public CharPtr(String s) {
		this((s + '\0').getBytes(StandardCharsets.ISO_8859_1));
	}

	public CharPtr(byte[] bytes) {
		super(Heap.alloc(bytes.length));
		Heap.write(pointer, bytes, bytes.length);
	}

	public static CharPtr newArray(int bytes) {
		return new CharPtr(Heap.alloc(bytes));
	}

	public String getString() {
		return new String(Heap.readCString(pointer), StandardCharsets.ISO_8859_1);
	}
}
