package com.ibm.db2e.eclipse.jdt.builder;

/**
 * Told of each call of a method that the JDBC driver does not support.
 */
public interface ExcludedMethodListener {

	/**
	 * @param method the method name
	 * @param type the receiver's type, such as "java.sql.Statement"
	 * @param start the call's start offset
	 * @param end the call's end offset, exclusive
	 */
	public void excludedMethodFound(String method, String type, int start, int end);
}
