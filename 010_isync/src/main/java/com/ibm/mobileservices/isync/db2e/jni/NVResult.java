package com.ibm.mobileservices.isync.db2e.jni;

/*
 * A preference value returned by native code.
 */
final class NVResult {

	/** 0 for success, -1 for an unknown preference ID, other values for other errors */
	int rc;
	/** the preference value */
	String val;

	NVResult() {
	}
}
