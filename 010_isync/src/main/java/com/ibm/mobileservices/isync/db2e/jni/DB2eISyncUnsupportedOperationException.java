/*
 * Unchecked exception that CRResultSetMetaData throws from every metadata method it does not
 * support.
 */
package com.ibm.mobileservices.isync.db2e.jni;

public class DB2eISyncUnsupportedOperationException extends RuntimeException {

	/**
	 * Package-private constructors let only this package create the exception.
	 */
	DB2eISyncUnsupportedOperationException() {
		super();
	}
	
	DB2eISyncUnsupportedOperationException(String s) {
		super(s);
	}

}
