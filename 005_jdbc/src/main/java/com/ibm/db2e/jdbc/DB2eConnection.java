/*
 * Implements a JDBC connection on top of a set of native call-level functions, each reached
 * through a synchronized wrapper on the shared lock in the utility class that turns a nonzero
 * status into an error object. The static getConnection builds the object, which caches native
 * IDs, takes a reference on one environment handle shared by every connection and allocates its
 * own connection handle, and then connects. Every statement the connection creates is kept in the
 * stmts vector so that close can close them before freeing the connection handle, dropping the
 * environment reference and releasing the cached IDs, in that order.
 */
package com.ibm.db2e.jdbc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Vector;

public class DB2eConnection extends DB2eBase implements java.sql.Connection{
    /**
     * Native ID block passed as the first argument to most native calls and released by freeIDs
     * when the environment is torn down.
     */
    int pIDs;

    /**
     * Count of connections holding the shared environment handle nEnv; it is read and changed only
     * under the shared lock.
     */
    static int envCount = 0;
    static int nEnv;
    /**
     * Connection handle allocated with handle type 2 against nEnv; every connection-level native
     * call works on it.
     */
    int nDbc;
    /**
     * Read by _SQLAllocHandle after the native allocation; a nonzero value there is handed to an
     * error object.
     */
    int nError;

    DB2eDatabaseMetaData dbMD = null;    // Declare a reference to the DB2eDatabaseMetaData object

    int autoCommitMode = 1;    // Autocommit on
    
    /**
     * Holds the attribute value that _SQLGetConnectAttr returns after the native get call.
     */
    int attrVal;
    
	String strEncoding;   // Declare a String to hold the name of the encoding used on the connection
	int encodingValue = -1; // Declare an integer to hold the integer encoding value

    SQLWarning warnings = null;    // Declare a warnings object

	String url = null;    // Declare a String to hold the URL of this connection
	String user = null;    // Declare a String to hold the user of this connection
    boolean isClosed = true;  // Declare a boolean to indicate if the connection is closed or not

    // Declare a vector to hold references to any statements associated with this Connection
    Vector stmts = new Vector(20);

    /**
     * Must succeed before any other native call, since the constructor calls it first and
     * everything else passes pIDs.
     */
    native int cacheIDs(int jclXtr);
    native void freeIDs(int pIDs);

    /**
     * Each of these returns a native status, except SQLAllocHandle, whose result _SQLAllocHandle
     * returns as the new handle, and getDefaultEncoding, which the constructor compares with 1.
     */
    public native int SQLAllocHandle(int pIDs, int fHandle, int inHandle);
    public native int SQLFreeHandle(int fHandle, int inHandle);
    public native int SQLConnect(int pIDs, int inHandle, String dataSource, String user,
                                 String password, String enc);
    public native int SQLPrepare(int pIDs, int inHandle, String sqlStmt, String encoding);
    public native int SQLEndTran(int handle, int action);
    public native int SQLSetConnectAttr(int connHandle, int attrib, int value, int spec);
    public native int getDefaultEncoding();
    public native int SQLGetConnectAttr(int pIDs, int inHandle, int attrib);

    // Perform a native SQLAllocHandle
    int _SQLAllocHandle(int inHandleType, int nInHandle, int nType) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLAllocHandle(pIDs, inHandleType, nInHandle);
        	// The allocation result is returned unchanged; errors are detected through the nError
        	// field, and nType is passed to the error object as the handle type.
        	if (this.nError != 0)
        		new DB2eError(pIDs, this.nError, nType, nInHandle, strEncoding);
            return(nStatus);
        }
    }

    // Perform a native SQLFreeHandle
    void _SQLFreeHandle(int inHandleType, int inHandle) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLFreeHandle(inHandleType, inHandle);
        	// A nonzero status is reported against the handle type and handle that were being
        	// freed.
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, inHandleType, inHandle, strEncoding);
        }
    }

    // Perform a native SQLAllocHandle
    static void allocEnvHandle(DB2eConnection db2eConnection) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	// The first connection allocates the environment; later ones only add a reference.
        	// With two connections the count goes 0 to 1 (allocated), then 1 to 2.
        	if (envCount == 0) {
        		nEnv = db2eConnection._SQLAllocHandle(1, 0, 1);    // Environment handle
        	}
        	++envCount;
        }
    }

    // Perform a native SQLFreeHandle
    static void freeEnvHandle(DB2eConnection db2eConnection) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	// Only the last reference frees the environment: with two connections the count goes 2
        	// to 1 without a native call, then 1 to 0 with the free.
        	if (envCount == 1) {
        		db2eConnection._SQLFreeHandle(1, nEnv);    // Environment handle
        	}
        	--envCount;
        }
    }

    // Release the environment referenced by the Connection
    void freeEnvironment() throws SQLException {
        synchronized (DB2eUtil.lock) {
        	// The connection handle is freed before the environment reference is dropped, and the
        	// cached IDs are released last because both frees still pass pIDs.
        	this._SQLFreeHandle(2, nDbc);
        	freeEnvHandle(this);
        	freeIDs(pIDs);
        }
    }

    // Perform a native SQLConnect
    void _SQLConnect(String dataSource, String user, String password) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;

        	nStatus = this.SQLConnect(pIDs, nDbc, dataSource, user, password, strEncoding);
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, 2, nDbc, strEncoding);
        }
    }

    // Native SQLPrepare statement wrapper
    void _SQLPrepare(int inHandle, String stmt) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLPrepare(pIDs, inHandle, stmt, strEncoding);
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, 3, inHandle, strEncoding);
        }
    }

    // Perform a native SQLEndTran
    void _SQLEndTran(int action) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLEndTran(nDbc, action);
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, 2, nDbc, strEncoding);
        }
    }

    // Perform a native SQLSetConnectAttr
    void _SQLSetConnectAttr(int attrib, int value) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLSetConnectAttr(nDbc, attrib, value, 0);
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, 2, nDbc, strEncoding);
        }
    }

    // Perform a native SQLGetConnectAttr
    int _SQLGetConnectAttr(int attrib) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int nStatus;
        	nStatus = this.SQLGetConnectAttr(pIDs, nDbc, attrib);
        	if (nStatus != 0)
        		new DB2eError(pIDs, nStatus, 2, nDbc, strEncoding);
        	// The native return is treated as a status; the attribute value itself comes back
        	// through the attrVal field.
        	return(this.attrVal);
        }
    }    

    // Open a new connection to a database
    static DB2eConnection getConnection(String  url, String  user, String  password,
                                        String  encoding,int timeout, boolean checkCaller) throws SQLException {

    	DB2eConnection db2eConnection;
    	db2eConnection =
    		new DB2eConnection(encoding,
                               timeout, checkCaller);

    	// The data source name is derived from the URL, while the full URL is also kept on the
    	// connection.
    	try {
    		db2eConnection.connect(url, DB2eUtil.getDataSourceName(url), user, password);
    	}
    	catch (SQLException e) {
    		// If the connect fails, the handles and IDs taken by the constructor are released; any
    		// error from that cleanup is dropped so the caller sees the original connect failure.
    		try {
    			db2eConnection.freeEnvironment();
            }
            catch (SQLException e1) {}
            throw e;
        }
    	return(db2eConnection);
    }

    // Build a DB2eConnection object
    DB2eConnection(String encoding,int timeout,
                          boolean checkCaller) throws SQLException {

    	int nStatus;

        // Setup access to all the native methods
        synchronized (DB2eUtil.lock) {
            // The native IDs are cached before the environment and connection handles are
            // allocated, since the allocation wrappers pass pIDs.
            nStatus = this.cacheIDs(DB2eUtil.jclXtr);
            if (nStatus != 0)
            	new DB2eError((int)0, nStatus, (int)0, (int)-1, null);

        	try {
        		allocEnvHandle(this);

        		// If the connection handle cannot be allocated, the environment reference just
        		// taken is given back before the error is rethrown.
        		try {
        			nDbc = this._SQLAllocHandle(2, nEnv, 1);    // Connection handle
        		}
        		catch (SQLException e) {
        			try {
        				freeEnvHandle(this);
        			}
        			catch (SQLException e1) {}
        			throw e;
        		}
        	}
        	catch (SQLException e) {
        		// Any failure in the allocation steps also releases the cached IDs, so a failed
        		// constructor leaves no native state behind.
        		this.freeIDs(pIDs);
        		throw e;
            }

            /*
    	 	 * With no encoding given, use UTF8 if the native default asks for it.
    	 	 * The NONE option means no encoding is used.
    	 	 */
    		if (encoding == null || encoding.length() == 0) {
    			// A native default of 1 selects UTF8, and anything else leaves the encoding null.
    			// "none" in any letter case also gives null, and any other name is kept as given.
    			if (this.getDefaultEncoding() == 1)
    				this.strEncoding = "UTF8";
    			else
    				this.strEncoding = null;
    		}
    		else   			
    			if (encoding.equalsIgnoreCase("NONE"))
    				this.strEncoding = null;
    			else
    				this.strEncoding = encoding;

    		// No encoding at wrapper level 1
    		if (DB2eUtil.jclXtr == 1)
    			this.strEncoding = null;
    		
            // A timeout of zero or less leaves the login timeout unset. These calls go straight to
            // the native method, so their status is not checked.
            if (timeout > 0) {
                if (checkCaller) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    new Throwable().printStackTrace(pw);
                    String strStack = sw.toString();
                    // The current stack is rendered to text and searched for the DriverManager
                    // entry point; the timeout is set only when that frame is absent, that is,
                    // when checkCaller is true and the caller did not come through
                    // DriverManager.getConnection.
                    if (strStack.indexOf("DriverManager.getConnection", 0)  == -1) {
                        this.SQLSetConnectAttr(nDbc, 103, timeout, 0);    // Login timeout
                    }
                }
                else {
                    this.SQLSetConnectAttr(nDbc, 103, timeout, 0);    // Login timeout
                }
            }
        }
    }

    // Connect to the database
    void connect(String url, String dataSource, String user, String password) throws SQLException {
        synchronized (DB2eUtil.lock) {
            // URL and user are recorded before the connect attempt, so they are already set even
            // if the connect fails.
            this.url = url;     // URL for this connection
            this.user = user;   // user of this connection
        }
        // Not inside this method's locks; _SQLConnect takes the shared lock itself.
        _SQLConnect(dataSource, user, password);
        synchronized (DB2eUtil.lock) {
            isClosed = false;   // Set the Connection as being open (not closed)
            // Set the encoding on the connection
            if (strEncoding != null) {
    			// Any name other than UTF8 leaves encodingValue at its initial -1, and that value
    			// is what is passed to attribute 205.
    			if (strEncoding.equals("UTF8")) encodingValue = 1208;    // CCSID of UTF-8
    			// Runs only after a successful connect, because _SQLConnect raises its error
    			// before control gets here.
    			this.SQLSetConnectAttr(nDbc, 205, encodingValue, 0);
    		}
        }
    }

    /**
     * Gives an unclosed connection the same cleanup as an explicit close; close does nothing if
     * the connection is already closed.
     */
    protected void finalize() throws SQLException {
        synchronized (DB2eUtil.lock) {
            close();
        }
    }

    public void clearWarnings() throws SQLException {
        synchronized (DB2eUtil.lock) {
            warnings = null;
        }
    }

    public void close() throws SQLException {
        synchronized (DB2eUtil.lock) {
            int nStmts;
            int i;
            Statement stmt;

            // A closed connection skips all cleanup, so calling close again does nothing.
            if (isClosed == false) {
                nStmts = stmts.size();  // Get the number of associated statements
                // Failures closing individual statements are ignored, so one bad statement does
                // not stop the others or the release of native handles.
                for (i=0; i < nStmts; ++i) {
                    stmt = (Statement)stmts.elementAt(i);
                    try {
                        stmt.close();
                    }
                    catch (SQLException e) {
                        // Ignore the exception
                    }
                }
                stmts.removeAllElements();                 // Clear the Vector of any statements now they have all been closed
                if (dbMD != null) {                        // Is there a dbMetaData?
                    // The metadata object's own statement is not registered in stmts, so it is
                    // closed separately here.
                    if (dbMD.aStmt != null) {              //   Is there an application Statement off it?
                        dbMD.aStmt.close();                //     If so, then close it
                    }
                }
                freeEnvironment();
                // Set only after freeEnvironment returns, so if freeing throws, the connection
                // still reports itself open.
                isClosed = true;
            }
        }
    }

    public void commit() throws SQLException {
        _SQLEndTran(0);    // Commit
    }

    public Statement createStatement() throws SQLException {
        synchronized (DB2eUtil.lock) {
            DB2eStatement stmt;
            stmt = new DB2eStatement(this,
                                     ResultSet.TYPE_FORWARD_ONLY,
                                     ResultSet.CONCUR_READ_ONLY);
            // Registering the statement lets close close it along with the connection.
            stmts.addElement(stmt);
            return stmt;
        }
    }

    public Statement createStatement(int resultSetType,
                                     int resultSetConcurrency) throws SQLException {
        synchronized (DB2eUtil.lock) {
            DB2eStatement stmt;
            stmt = new DB2eStatement(this,
                                     resultSetType,
                                     resultSetConcurrency);
            stmts.addElement(stmt);
            return stmt;
        }
    }

    public boolean getAutoCommit() throws SQLException {
        synchronized (DB2eUtil.lock) {
            // Reports the cached mode set by setAutoCommit, defaulting to 1, rather than querying
            // the native layer.
            if (autoCommitMode == 1)  {
                return(true);
            }
            else {
                return(false);
            }
        }
    }

    public String getCatalog() throws SQLException {
        return null;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        synchronized (DB2eUtil.lock) {
            // Created on first request and reused afterwards, so every caller shares one metadata
            // object and close can reach its statement.
            if (dbMD == null) {
                dbMD = new DB2eDatabaseMetaData(this);
            }
            return(dbMD);
        }
    }

    public int getTransactionIsolation() throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public Map getTypeMap() throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public SQLWarning getWarnings() throws SQLException {
        // Returns whatever is held in warnings; clearWarnings resets it to null.
        return(this.warnings);
    }

    public boolean isClosed() throws SQLException {
        return(isClosed);
    }

    public boolean isReadOnly() throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public String nativeSQL(String sql) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        synchronized (DB2eUtil.lock) {
            DB2eCallableStatement cStmt;

            cStmt = new DB2eCallableStatement(this,
                                     ResultSet.TYPE_FORWARD_ONLY,
                                     ResultSet.CONCUR_READ_ONLY,
                                     sql);
            // Callable statements are registered like plain ones so close also closes them.
            stmts.addElement(cStmt);
            return cStmt;
        }
    }

    public CallableStatement prepareCall(String sql,
                                         int resultSetType,
                                         int resultSetConcurrency) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    /*
     * Prepare a Prepared statement. At this point, a DB2ePreparedStatement
     * object can be created and held as a warm statement.
     */
    public PreparedStatement prepareStatement(String str) throws SQLException {
        synchronized (DB2eUtil.lock) {
            DB2ePreparedStatement ps;

            ps = new DB2ePreparedStatement(this,
                                     ResultSet.TYPE_FORWARD_ONLY,
                                     ResultSet.CONCUR_READ_ONLY,
                                     str);
            stmts.addElement(ps);
            return ps;
        }
    }

    public PreparedStatement prepareStatement(String str,
                                              int type,
                                              int concurrency) throws SQLException {
        synchronized (DB2eUtil.lock) {
            DB2ePreparedStatement ps;

            ps = new DB2ePreparedStatement(this, type, concurrency, str);
            stmts.addElement(ps);
            return ps;
        }
    }

    public void rollback() throws SQLException {
        _SQLEndTran(1);    // Rollback
    }

    // Set the autocommit mode of the connection
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        synchronized (DB2eUtil.lock) {
        	int mode;
            // The native autocommit attribute is set first, and autoCommitMode is recorded only
            // after that call returns.
            if (autoCommit) {
                mode = 1;
            }
            else {
                mode = 0;
            }

            // Perform a native set connect attribute (autocommit)
            this._SQLSetConnectAttr(102, mode);
            // Record the new autocommit mode
            autoCommitMode = mode;
        }
    }

    public void setCatalog(String catalog) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void setTransactionIsolation(int level) throws SQLException {
    	// Accepted without effect
    }

    public void setTypeMap(Map map) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

	 /////////////////////////////////////////////////////////////////////////////////////
	 //////////                       JDBC3 methods                              /////////
	 /////////////////////////////////////////////////////////////////////////////////////

	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException
	{
		// Every JDBC 3 method in this block throws the unsupported-operation exception without
		// touching the native layer.
		throw new DB2eUnsupportedOperationException();
	}

	public int getHoldability() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void releaseSavepoint(Savepoint arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void rollback(Savepoint arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setHoldability(int arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public Savepoint setSavepoint(String arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	// Attribute 204 controls the 8.3 filename format
	public void enableFilenameFormat83(boolean flag) throws SQLException
	{
		// Passes 1 to enable the format and 0 to disable it.
		if(flag)
			this._SQLSetConnectAttr(204,1);
		else
			this._SQLSetConnectAttr(204,0);
	}
	
	public boolean isEnabledFilenameFormat83() throws SQLException
	{
		// Any nonzero attribute value counts as enabled.
		if(this._SQLGetConnectAttr(204) != 0 )
			return true;
		else
			return false;
	}
}
