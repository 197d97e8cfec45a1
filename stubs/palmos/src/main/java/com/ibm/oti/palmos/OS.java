package com.ibm.oti.palmos;

import java.util.HashMap;
import java.util.Map;

import palmos.host.Heap;
import palmos.host.SqlEngine;
import palmos.host.SysLib;

/**
 * Host stand-in for the Palm OS system calls that find, load and remove shared libraries. The
 * libraries installed on this "device" are the two of the SQL engine (palmos.host.SqlEngine).
 * A call returns 0 when done and writes the 16-bit refnum into ref.
 */
public class OS extends OSBase {

	static final int ERR_LIB_NOT_FOUND = 1;

	private static final Map<Integer, String> names = new HashMap<>();
	private static int lastRef = 0;

	public static synchronized int SysLibFind(CharPtr name, Int16Ptr ref) {
		for (Map.Entry<Integer, String> e : names.entrySet()) {
			if (e.getValue().equals(name.getString())) {
				Heap.writeShort(ref.pointer, e.getKey());
				return 0;
			}
		}
		return ERR_LIB_NOT_FOUND;
	}

	public static synchronized int SysLibRemove(int ref) {
		if (names.remove(ref) == null)
			return ERR_LIB_NOT_FOUND;
		libraries.remove(ref);
		return 0;
	}

	public static synchronized int SysLibLoad(int type, int creator, Int16Ptr ref) {
		SysLib lib = SqlEngine.install(type, creator);
		if (lib == null)
			return ERR_LIB_NOT_FOUND;
		int r = ++lastRef;
		names.put(r, lib.name());
		libraries.put(r, lib);
		Heap.writeShort(ref.pointer, r);
		return 0;
	}
}
