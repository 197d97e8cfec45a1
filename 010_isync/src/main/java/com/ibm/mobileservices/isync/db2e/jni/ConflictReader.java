package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncException;

import java.sql.ResultSet;

/**
* ConflictReader is used by conflict handlers to access the rows of a
* table that were rejected during synchronization, together with
* their primary keys.
* 
* @see java.sql.ResultSet
*/
public final class ConflictReader extends SyncBase 
{
	////////////
	// Fields //
	////////////
	// Constants
	/** Result set type for rejected rows. 
	 */
	static final int RSTYPE_DEFAULT = 0;
	/** Result set type for primary key. 
	 */
	static final int RSTYPE_PK = 1;
	
	/* Instance variables */
	/** Reference to the SyncDriver. 
	 */
	private SyncDriver driver;
	/** Table whose conflicts are reported. 
	 */
	private String tableName;
	/** Operation. */
	private int operation;
	/** Number of columns. */
	private int numCols;
	/** Column information.*/
	private ColumnInfo[] cols;
	/** ResultSet for the rejected rows. */
	private CRResultSet crrs;
	/** ResultSet for the primary keys, created on first use. */
	private CRResultSet pkrs;
	/** Encoding used by the conflict reader. */
	private String encoding;
	
	/** Copyright. */
	private static final String COPYRIGHT_NOTICE = 
		"Licensed Materials - Property of Sample Vendor (c) Copyright Sample Vendor 2000, 2002 "+
		"All Rights Reserved. US Government Users Restricted Rights - Use, "+
		"duplication or disclosure restricted by GSA ADP Schedule Contract with "+
		"Sample Vendor.";
	/** Switch for debugging. */
	private static final boolean DEBUG = false; 
	
	
	
	//////////////////
	// Constructors //
	//////////////////
	
	/**
	 * Creates a new ConflictReader for <code>tableName</code>'s conflicting
	 * rows.
	 * @param driver	The driver that performed the synchronization.
	 * @param tableName	Name of the table whose conflicting rows are reported 
	 * upon.
	 * @param operation	The operation that occurred on the conflicting rows.
	 * @param numCols	Number of columns.
	 * @param cols	Column information.
	 */
	ConflictReader(SyncDriver driver, String tableName, int operation, 
		int numCols, ColumnInfo[] cols) 
	{
		this.driver = driver;
		this.tableName = tableName;
		this.operation = operation;
		this.numCols = numCols;
		this.cols = cols;
		// With a null driver the encoding stays null and is passed on to the result sets as null.
		if (this.driver != null)
			this.encoding = driver.getCharEncoding();
		// The rejected-rows result set is built here, up front; the primary-key one waits until
		// getPrimaryKeys is first called. Both get the same table and column information and
		// differ only in the RSTYPE value.
		this.crrs = new CRResultSet(driver, tableName, numCols, cols,
		            this.encoding, RSTYPE_DEFAULT);
	}

	
	//---------------------------------------------------------------------
	// Methods
	//---------------------------------------------------------------------
	
	/**
	 * A conflict reader has no native handle; always returns 0.
	 */
	int getNativeHandle() {
		return 0;
	}

	
	//---------------------------------------------------------------------
	// Method - getOperation
	//---------------------------------------------------------------------
	/**
	 * Retrieves the operation that occurred on the conflicting row. 
	 * 
	 * @return The operation that occurred on the conflicting row, will be one
	 * of the following:
	 * <ul>
	 * <li>ISync.OP_DELETE</li>
	 * <li>ISync.OP_INSERT</li>
	 * <li>ISync.OP_UPDATE</li>
	 * </ul>
	 */
	public final int getOperation() throws ISyncException {
		// Returns whatever the constructor was given. Nothing here checks that it is one of the
		// OP_* values.
		return operation;
	}
	

	//---------------------------------------------------------------------
	// Method - getPrimaryKeys
	//---------------------------------------------------------------------
	/**
	 * Returns a <code>ResultSet</code> of the primary keys of the rows
	 * that are in conflict.
	 *
	 * This method caches the <code>ResultSet</code> it returns.
	 * @return A ResultSet of the primary key(s) of the rejected rows.
	 */
	public final synchronized ResultSet getPrimaryKeys() 
			throws ISyncException {
		// Because creation happens inside this synchronized method, concurrent first calls still
		// share a single primary-key result set.
		if (pkrs == null)
			this.pkrs = new CRResultSet(driver, tableName, numCols, cols,
			                this.encoding, RSTYPE_PK);
		return this.pkrs;
	}
	
	
	//---------------------------------------------------------------------
	// Method - getRejectedRows
	//---------------------------------------------------------------------
	/**
	 * Retrieves the cached <code>ResultSet</code> of table rows that were
	 * rejected during synchronization.
	 * @return The <code>ResultSet</code> that contains the rejected table rows.
	 */
	public final synchronized ResultSet getRejectedRows() 
			throws ISyncException {
		// Every call returns the same object, the one made in the constructor.
		return this.crrs;
	}

	
	//---------------------------------------------------------------------
	// Method - getTableName
	//---------------------------------------------------------------------
	/**
	 * Obtains the name of the table whose items are conflicting.
	 * @return The name of the table whose items are conflicting.
	 */
	public final String getTableName() throws ISyncException {
		return this.tableName;
	}

}
