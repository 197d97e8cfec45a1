/*
 * Wraps one native connection handle, nDbc, and routes each operation through DB2eBridge. The
 * public SQL* methods return raw codes, and the _SQL* methods pass any code other than SQL_SUCCESS
 * to DB2eError along with the handle. Statements get handles from the driver's _SQLAllocHandle;
 * initStmtAttr then applies the data-source flags, and initResultSetTypeAndConcurrency applies the
 * cursor type and concurrency held in tempResultSetType and tempResultSetConcurrency, which the
 * typed overloads set and then reset in finally blocks. getConnection builds a connected instance
 * for a data source, close or finalize frees the handle, and unsupported JDBC members throw
 * DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class DB2eConnection extends DB2eBase implements java.sql.Connection
{

	int nEnv; 						// Environment Handle
	int nDbc; 						// Connection Handle
	int nError;
	DB2eDriver driver;				// DB2eDriver
	DB2eDatabaseMetaData dbMD;
    /**
     * Tracks the last auto-commit mode set through setAutoCommit, starting at SQL_AUTOCOMMIT_ON.
     * getAutoCommit reads this field, not the native attribute.
     */
    int autoCommitMode;
    int intAttrVal;
    /**
     * Set by close so that finalize does not free the handle a second time.
     */
    private boolean closed = false;

    /**
     * Pending cursor type and concurrency for the next statement; the typed createStatement and
     * prepareStatement overloads set them and afterwards restore these defaults.
     */
    private int tempResultSetType			= ResultSet.TYPE_FORWARD_ONLY;
    private int tempResultSetConcurrency	= ResultSet.CONCUR_READ_ONLY;
 
    /**
     * Head of the warning chain: initResultSetTypeAndConcurrency appends to it and clearWarnings
     * drops it.
     */
    SQLWarning warnings;			
    String url;						// URL
	String user;					// User id
	/**
	 * Statement attribute flags of a DB2eDataSource connection; -1 for a DriverManager one.
	 */
	int nStmtAttr = -1;

	/**
	 * The public SQL* methods pass straight to DB2eBridge and return its code unchecked. Code
	 * inside this class calls the underscore versions, which report failures.
	 */
	public int SQLConnect(int hDbc, String sName, String uName, String pName ) 
	{
		return DB2eBridge.SQLConnect(hDbc, sName, uName, pName );
	}

	public int SQLPrepare (int hStmt, String stmt ) 
	{
		return DB2eBridge.SQLPrepare(hStmt, stmt );
	}
	
	public int SQLEndTran(int hDbc, int transType ) 
	{
		return DB2eBridge.SQLEndTran(hDbc, transType);
	}
		
	public int SQLSetConnectAttr( int hDbc, int Attr, int val) 
	{
		return DB2eBridge.SQLSetConnectAttr(hDbc, Attr, val);
	}
		


	/**
	 * All the underscore wrappers compare the return code with SQL_SUCCESS (0), so
	 * SQL_SUCCESS_WITH_INFO (1) is also passed to DB2eError.
	 */
	void _SQLConnect(String sName, String uName, String pName ) throws java.sql.SQLException
	{
		int rc = SQLConnect( nDbc, sName, uName, pName );
		if ( rc != DB2eConst.SQL_SUCCESS )
		{
			new DB2eError(rc, DB2eConst.SQL_HANDLE_DBC, nDbc);
		}
	}
	
	void _SQLPrepare(int hStmt, String stmt ) throws java.sql.SQLException
	{
		int rc = SQLPrepare( hStmt, stmt );
		if ( rc != DB2eConst.SQL_SUCCESS )
		{
			new DB2eError(rc, DB2eConst.SQL_HANDLE_STMT, hStmt);
		}
	}
	
	void _SQLEndTran(int transType ) throws java.sql.SQLException
	{
		int rc = SQLEndTran( nDbc, transType );
		if ( rc != DB2eConst.SQL_SUCCESS )
		{
				new DB2eError(rc, DB2eConst.SQL_HANDLE_DBC, nDbc);
		}
	}

	void _SQLSetConnectAttr(int Attr, int val) throws java.sql.SQLException
	{
		int rc = SQLSetConnectAttr(nDbc, Attr, val) ;
		if ( rc != DB2eConst.SQL_SUCCESS )
		{
			new DB2eError(rc, DB2eConst.SQL_HANDLE_DBC, nDbc);
		}
	}
	
	int _SQLGetConnectIntAttr(int Attr) throws java.sql.SQLException
	{
		try
		{
			// Any exception from the bridge is reported as code -1 on the connection handle.
			intAttrVal = DB2eBridge.SQLGetConnectIntAttr(nDbc, Attr);
		}
		catch(Exception e )
		{
			new DB2eError( -1, DB2eConst.SQL_HANDLE_DBC, nDbc);
		}
		return intAttrVal;
	}
	
	DB2eConnection (DB2eDriver driver, int nDbc)
	{
		this.nDbc = nDbc;
		this.driver = driver;
		dbMD = null;
		warnings = null;
		url = null;
		user = null;
		autoCommitMode = DB2eConst.SQL_AUTOCOMMIT_ON;		// default as JDBC spec.		
	}
	
	void connect(String url, String sName, String uName, String pName) throws java.sql.SQLException
	{
		// url and user are recorded before connecting, so they are set even if the connect fails.
		this.url = url;
		this.user = uName;
		_SQLConnect(sName, uName, pName);	
	}
		
	private void initResultSetTypeAndConcurrency (DB2eStatement statement) 
			throws java.sql.SQLException 
	{	
		// updatable result sets are not supported: fall back to read only and warn
		if (tempResultSetConcurrency == ResultSet.CONCUR_UPDATABLE)
		{
			tempResultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
			// SQLState 0100C is chained onto any earlier warnings rather than replacing them.
			SQLWarning warning = new SQLWarning(null, "0100C");
			
			if(warnings == null)
				warnings = warning;
			else
				warnings.setNextWarning(warning);
			
		}
		
		// Scroll-insensitive sets both scrollability and insensitivity. Scroll-sensitive sets only
		// scrollability and leaves sensitivity as it was.
		if(tempResultSetType == ResultSet.TYPE_SCROLL_INSENSITIVE)
		{
			statement._SQLSetStmtAttr(DB2eConst.SQL_ATTR_CURSOR_SCROLLABLE, 
					DB2eConst.SQL_SCROLLABLE);

			statement._SQLSetStmtAttr(DB2eConst.SQL_ATTR_CURSOR_SENSITIVITY, 
					DB2eConst.SQL_INSENSITIVE);									
		}
		
		else if(tempResultSetType == ResultSet.TYPE_SCROLL_SENSITIVE)
		{
			statement._SQLSetStmtAttr(DB2eConst.SQL_ATTR_CURSOR_SCROLLABLE, 
					DB2eConst.SQL_SCROLLABLE);

		}
				
		//for TYPE_FORWARD_ONLY, nothing need to do 		
				
		statement.rsType = tempResultSetType;
		// Stores the possibly downgraded values, so an updatable request records CONCUR_READ_ONLY
		// on the statement.
		statement.rsConcurrency = tempResultSetConcurrency;
	} 
	/**
	 * Gives a statement of a DB2eDataSource connection the attributes of nStmtAttr: 0x1 reorg
	 * (else reorg off), 0x2 delete physical remove, 0x4 dirty bit set by application, 0x8 read
	 * include marked delete.
	 */
	void initStmtAttr(DB2eStatement statement) throws java.sql.SQLException
	{
		// With no flags given, the statement is left untouched.
		if (nStmtAttr == -1)
			return;
		// Reorg is the only attribute set either way. The other three are turned on when their bit
		// is set and otherwise left alone; for example, 0x5 enables reorg and dirty bit set by
		// application.
		statement.enableReorg((nStmtAttr & 0x1) != 0);
		if ((nStmtAttr & 0x2) != 0)
			statement.enableDeletePhysicalRemove(true);
		if ((nStmtAttr & 0x4) != 0)
			statement.enableDirtyBitSetByApplication(true);
		if ((nStmtAttr & 0x8) != 0)
			statement.enableReadIncludeMarkedDelete(true);
	}

	/**
	 * Connects for DB2eDataSource through the environment of the registered driver. lockTimeout,
	 * sharedDatabaseAccess and IOWriteThrough have no attribute and are not sent; checkCaller is
	 * not used.
	 */
	static DB2eConnection getConnection(String url, String user, String password,
		String encoding, boolean filenameFormat83, int loginTimeout, int lockTimeout,
		boolean sharedDatabaseAccess, boolean IOWriteThrough, int nStmtAttr,
		boolean checkCaller) throws SQLException
	{
		// DB2eDriver.driver must already be set, or reading its nEnv throws NullPointerException.
		DB2eDriver driver = DB2eDriver.driver;
		int hDbc = driver._SQLAllocHandle(DB2eConst.SQL_HANDLE_DBC, driver.nEnv, 1);
		DB2eConnection connection = new DB2eConnection(driver, hDbc);
		// The login timeout goes to attribute 103 only when it is positive, and it is sent before
		// connect.
		if (loginTimeout > 0)
			connection._SQLSetConnectAttr(103, loginTimeout);
		// The filename format is also set before connect.
		connection.enableFilenameFormat83(filenameFormat83);
		// Takes everything after the second colon as the data source name, so jdbc:db2e:mydb gives
		// mydb. Later colons stay, so jdbc:db2e:C:\data gives C:\data.
		String dsn = url.substring(url.indexOf(":", url.indexOf(":", 0) + 1) + 1);
		// A null user or password is sent as an empty string.
		connection.connect(url, dsn, user == null ? "" : user, password == null ? "" : password);
		// Attribute 205 is set to 1208 only when encoding is exactly "UTF8"; any other value,
		// including lower case or null, sends nothing.
		if ("UTF8".equals(encoding))
			connection._SQLSetConnectAttr(205, 1208);
		// The flags are stored last, so only statements created after this method returns receive
		// them through initStmtAttr.
		connection.nStmtAttr = nStmtAttr;
		return connection;
	}

	protected void finalize()
	{		
		// Frees the native connection handle when the object is collected without being closed,
		// through SQLFreeHandle rather than the _SQLFreeHandle used by close.
		if (!closed)
			driver.SQLFreeHandle( DB2eConst.SQL_HANDLE_DBC, nDbc );
	}
	
	public void clearWarnings() throws java.sql.SQLException
	{
		warnings = null;
	}
	
	public void close() throws java.sql.SQLException
	{
		// Free Connection
		driver._SQLFreeHandle( DB2eConst.SQL_HANDLE_DBC, nDbc );
		// closed is set only after _SQLFreeHandle returns; if that call throws, finalize will
		// still try to free the handle.
		closed = true;
	}

	public void commit() throws java.sql.SQLException 
	{
		// Commits through SQLEndTran on the connection handle; rollback uses the same path with
		// SQL_ROLLBACK.
		_SQLEndTran( DB2eConst.SQL_COMMIT );
	}

	 // Construct a Statement
	public Statement createStatement() throws java.sql.SQLException
	{
		int hStmt;

        // allocate a Statement handle
        hStmt = driver._SQLAllocHandle( DB2eConst.SQL_HANDLE_STMT, this.nDbc, 2);
		// This plain overload applies only the data-source flags and leaves cursor type and
		// concurrency unset.
		DB2eStatement statement = new DB2eStatement(hStmt, this);
		initStmtAttr(statement);
		return statement;
	}

	public Statement createStatement (int tempResultSetType,
		int tempResultSetConcurrency) throws java.sql.SQLException 
	{			
		// The statement is created before the temp fields are set, so initStmtAttr runs first and
		// initResultSetTypeAndConcurrency then applies the type and concurrency.
		DB2eStatement statement = (DB2eStatement) this.createStatement();

		this.tempResultSetType = tempResultSetType;
		this.tempResultSetConcurrency = tempResultSetConcurrency;
		  
		try
		{
			initResultSetTypeAndConcurrency(statement);
		}
		finally
		{
			//reset tempResultSetType and tempResultSetConcurrency back
			this.tempResultSetType = ResultSet.TYPE_FORWARD_ONLY;
			this.tempResultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
		}
		 
		return statement;
	}

	public boolean getAutoCommit() throws java.sql.SQLException
	{
		if(autoCommitMode == DB2eConst.SQL_AUTOCOMMIT_ON)
			return true;
		else
			return false;
	}

	public String getCatalog() throws java.sql.SQLException 
	{
		return null;
	}

	public DatabaseMetaData getMetaData() throws java.sql.SQLException
	{
		// Built on the first request and reused on later calls.
		if (dbMD == null)
			dbMD = new DB2eDatabaseMetaData(this);
		return (java.sql.DatabaseMetaData) dbMD;
	}

	public int getTransactionIsolation() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public SQLWarning getWarnings() throws java.sql.SQLException
	{	
		return warnings;
	}

	public boolean isClosed() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public boolean isReadOnly() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public String nativeSQL(String S) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public CallableStatement prepareCall(String S) throws SQLException 
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public CallableStatement prepareCall(String S, int rsType, int rsConcur)
		throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}

	public PreparedStatement prepareStatement(String stmt) throws java.sql.SQLException 
	{
		int hStmt;
		// pos starts at -1 so that the first search begins at index 0.
		int pos = -1;
		int p = 0;

        // allocate a Statement handle
        hStmt = driver._SQLAllocHandle( DB2eConst.SQL_HANDLE_STMT, this.nDbc, 2);
        
        // count parameter markers
    	while( (pos = stmt.indexOf('?',pos+1)) != -1 )
		{
    		// Counts every '?' character; for example, "UPDATE t SET a=? WHERE b=?" gives 2, which
    		// is passed to DB2ePreparedStatement as a short.
    		p++;     		
		}
		
		DB2ePreparedStatement pStmt = 
							new DB2ePreparedStatement(hStmt, this, (short)p);
		initStmtAttr(pStmt);
		
		// The flags and cursor attributes are applied to the handle before _SQLPrepare sends the
		// SQL text.
		initResultSetTypeAndConcurrency (pStmt);
 
		_SQLPrepare( hStmt, stmt);
		
		return (pStmt);
	}
	
	public PreparedStatement prepareStatement(String stmt, 
		int tempResultSetType, int tempResultSetConcurrency) 
		throws java.sql.SQLException
	{
		// The temp fields must be set before delegating, because the one-argument prepareStatement
		// reads them through initResultSetTypeAndConcurrency. The finally block restores the
		// defaults even if preparing fails.
		this.tempResultSetType = tempResultSetType;
		this.tempResultSetConcurrency = tempResultSetConcurrency;
		
		DB2ePreparedStatement pStmt;
		try
		{
			pStmt = (DB2ePreparedStatement) this.prepareStatement(stmt);
		}
		finally
		{
			//reset tempResultSetType and tempResultSetConcurrency back
			this.tempResultSetType = ResultSet.TYPE_FORWARD_ONLY;
			this.tempResultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
		}
		
		return pStmt;
	}

	public void rollback() throws java.sql.SQLException
	{
		_SQLEndTran( DB2eConst.SQL_ROLLBACK );
	}

	public void setAutoCommit(boolean autoCommit) throws java.sql.SQLException 
	{
		if(autoCommit == true)
			autoCommitMode = DB2eConst.SQL_AUTOCOMMIT_ON;
		else
			autoCommitMode = DB2eConst.SQL_AUTOCOMMIT_OFF;
		// The field changes before the native call, so if that call fails, getAutoCommit still
		// reports the requested mode.
		_SQLSetConnectAttr (DB2eConst.SQL_ATTR_AUTOCOMMIT, autoCommitMode);
	}
	
	public void setCatalog(String catalog) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}
	
	public void setReadOnly(boolean readOnly) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}
	
	public void setTransactionIsolation(int level) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException() ;
	}


	public void enableFilenameFormat83 (boolean b) throws java.sql.SQLException
	{		
		if ( b )
    		_SQLSetConnectAttr(DB2eConst.SQL_ATTR_FILENAME_FORMAT,
    			DB2eConst.SQL_FILENAME_FORMAT_83);
		else
    		_SQLSetConnectAttr(DB2eConst.SQL_ATTR_FILENAME_FORMAT,
    			DB2eConst.SQL_FILENAME_FORMAT_LONG);
		
	}
	
	public boolean isEnabledFilenameFormat83 ()throws java.sql.SQLException
	{		
		// Any value other than SQL_FILENAME_FORMAT_LONG counts as 8.3, not only
		// SQL_FILENAME_FORMAT_83.
		if (_SQLGetConnectIntAttr(DB2eConst.SQL_ATTR_FILENAME_FORMAT) 
				!= DB2eConst.SQL_FILENAME_FORMAT_LONG)
			return true;
		else
			return false;
	}

	// Members of later JDBC versions

	public String getClientInfo(String arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public String getSchema() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean isValid(int arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getHoldability() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Array createArrayOf(String arg0, Object[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Blob createBlob() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Clob createClob() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.NClob createNClob() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.SQLXML createSQLXML() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Savepoint setSavepoint() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Savepoint setSavepoint(String arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Statement createStatement(int arg0, int arg1, int arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.Struct createStruct(String arg0, Object[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.util.Map<String, Class<?>> getTypeMap() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.util.Properties getClientInfo() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void abort(java.util.concurrent.Executor arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void releaseSavepoint(java.sql.Savepoint arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void rollback(java.sql.Savepoint arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * This overload and the next declare no checked exception, so
	 * DB2eUnsupportedOperationException must be unchecked for them to compile.
	 */
	public void setClientInfo(String arg0, String arg1)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setClientInfo(java.util.Properties arg0)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setHoldability(int arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNetworkTimeout(java.util.concurrent.Executor arg0, int arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setSchema(String arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setTypeMap(java.util.Map<String, Class<?>> arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
}
