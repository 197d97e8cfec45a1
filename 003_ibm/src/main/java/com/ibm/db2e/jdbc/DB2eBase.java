package com.ibm.db2e.jdbc;

/**
 * Superclass of DB2eBlob and DB2eConnection; it adds no behaviour beyond the private notice
 * string.
 */
public class DB2eBase 
{

	public DB2eBase ()
	{
	}

	private static final String copyrightNotice =
		"(c) Copyright Sample Vendor 2001-2002 All Rights Reserved.";

}
