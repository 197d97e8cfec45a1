package com.ibm.mobileservices.isync.db2e.jni;

/*
 * Common base of the classes that work through the native library.
 */
abstract class SyncBase {

	/**
	 * Returns the handle the native library knows this object by, or 0 if it has none.
	 */
	abstract int getNativeHandle();
}
