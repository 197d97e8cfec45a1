package com.ibm.db2e.jdbc;

/**
 * Superclass of the driver classes: it gives them the DB2eConst codes and the unsupported
 * java.sql.Wrapper members, beside the private notice string.
 */
public class DB2eBase implements DB2eConst
{

	public DB2eBase ()
	{
	}

	private static final String copyrightNotice =
		"(c) Copyright Sample Vendor 2001-2002 All Rights Reserved.";

	public <T> T unwrap(Class<T> iface) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

}
