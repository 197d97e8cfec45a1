package com.ibm.mobileservices.isync.db2e.jni;

/*
 * One column of a row rejected during synchronization, created by native code.
 */
final class ColumnInfo {

	/** column name */
	String name;
	/** java.sql.Types value of the column */
	int type;
	/** position in the row, from 1 */
	int pos;
	/** place in the primary key, from 1; 0 for a column outside the key */
	int pkseq;
	/** length of the value; -1 if it cannot be converted */
	int size;
	/** the value: String text, byte[] for BLOB, null for SQL NULL */
	Object data;

	ColumnInfo() {
	}
}
