package com.ibm.db2e.jdbc;

/**
 * Thrown by every member the driver does not support. Unchecked, so methods declared without
 * throws can throw it too; only this package creates one.
 */
public class DB2eUnsupportedOperationException extends RuntimeException {

	DB2eUnsupportedOperationException() {
		super();
	}

	DB2eUnsupportedOperationException(String s) {
		super(s);
	}

}
