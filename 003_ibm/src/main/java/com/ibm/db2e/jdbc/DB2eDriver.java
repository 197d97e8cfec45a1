package com.ibm.db2e.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/*
*  This is the main driver.
*/
// The Driver Class
//
// Implemented methods:
//	Connection connect(String, Properties) 
//	boolean acceptsURL(String url) 
//	int getMajorVersion() 
//	int getMinorVersion() 
//	boolean jdbcCompliant() 
//
// Static Block
//	Registration of the driver takes place in the static block.
//
// Constructors:
//	<default>
//
public class DB2eDriver extends DB2eBase implements Driver {

	/**
	 * -1 means no environment handle has been allocated for this driver.
	 */
	int nEnv = -1;
	int nError;

	/**
	 * The driver the static block registers; DB2eConnection.getConnection takes its environment.
	 */
	static DB2eDriver driver;

	//
	// Boilerplate methods for allocating and freeing handles
	// 
	public int SQLAllocHandle(int nHandleType, int inputHandle) {
		try{
			return DB2eBridge.SQLAllocHandle(nHandleType, inputHandle);
		}catch(Exception e){
			// Any bridge exception is turned into -1, which _SQLAllocHandle reports as an error.
			return(-1);
		}
	}

	public int SQLFreeHandle(int nHandleType, int type) {
		return DB2eBridge.SQLFreeHandle(nHandleType, type);
	}

	/**
	 * A result of -1 raises through DB2eError, with errorType as its handle type. With inputHandle
	 * 0, DB2eError keeps the code -1 and reads no diagnostics.
	 */
	int _SQLAllocHandle(int nHandleType, int inputHandle, int errorType) throws SQLException{
		int h = SQLAllocHandle(nHandleType, inputHandle);
		if( ( h == -1) ){ 
			new DB2eError( -1, errorType, inputHandle );
		}
		return h;
	}
	void _SQLFreeHandle(int nHandleType, int type) throws SQLException{
		int rc = SQLFreeHandle(nHandleType, type);
		// Any result other than SQL_SUCCESS raises.
		if( rc != SQL_SUCCESS){
			new DB2eError( rc, nHandleType, type );
		}
	}

    static {
        try{
            // Runs when the class loads. The constructor allocates an environment handle, so
            // loading the class allocates one.
            driver = new DB2eDriver();
            DriverManager.registerDriver(driver);
        }catch( SQLException e){
            // A registration failure is only printed, so class loading still completes.
            DB2eUtil.printSQLMsg(e);
        }
    }
	//
	// Default Ctor
	//
	public DB2eDriver() throws SQLException {
		if( nEnv == -1){	
			// Alloc Environment handle
			nEnv = _SQLAllocHandle(SQL_HANDLE_ENV, 0,1);
		}
	}

	/**
	 * The result of freeing the handle is ignored.
	 */
	protected void finalize(){
		// Free Env Handle
		SQLFreeHandle(SQL_HANDLE_ENV, nEnv);
	}
	
	//
	// This method connects to the database and instantiates
	// a connection object.
	//
	public Connection connect( String url, Properties info) throws SQLException {
		// Returning null for an unknown URL follows the Driver contract and lets DriverManager try
		// other drivers.
		if( !acceptsURL(url) ) return null; 		//Null will signal that we don't understand the URL
		
		//
		// Get session URL info (everything after the second colon)
		//
		// Chop off the url header substring
		//
		String nextURL = url.substring(url.indexOf(":", url.indexOf(":", 0) + 1) + 1); 	

		// Alloc Connection handle
		int hDbc = _SQLAllocHandle(SQL_HANDLE_DBC, nEnv,1);
		// Instantiate a new connection object.
		DB2eConnection connection = new DB2eConnection(this, hDbc);

		// A null info table or a missing entry gives an empty user or password.
		String usr = "";
		String pwd = "";
		if(info != null){
			// A value that is not a String raises ClassCastException.
			usr = (String)info.get("user");
			if(usr == null) usr = "";
			pwd = (String)info.get("password");
			if(pwd == null) pwd = "";
		}
		
		connection.connect(url, nextURL, usr, pwd);
		
		return connection;
	}

	//
	// Does the driver support this URL?
	//
	public boolean acceptsURL(String url) throws SQLException {
		if (url == null) return false;
		String protocol = "";
		String subprotocol = "";
		int colon1 = url.indexOf(":", 0);
		if (colon1 != -1) {
			protocol = url.substring(0, colon1);
			int colon2 = url.indexOf(':', colon1+1);
			if (colon2 != -1) {
				subprotocol = url.substring(colon1+1, colon2);
			}
		}
		// The comparison ignores case, so "JDBC:DB2E:x" is accepted. "jdbc:db2e" with no second
		// colon has an empty subprotocol and is rejected.
		if (protocol.toLowerCase().equals("jdbc".toLowerCase()) &&
			subprotocol.toLowerCase().equals("db2e".toLowerCase())) {
			return true;
		}
		else {
			return false;
		}
    }
	//
	// Get all the properties for this environment
	// 
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		throw new DB2eUnsupportedOperationException();
    }
	//
	// Driver Version : Major
	//
	public int getMajorVersion() {
		return 8;
    }
	//
	// Driver Version : Minor
	//
	public int getMinorVersion() {
		return 1;
    }
	//
	// Return TRUE if jdbc compliant; FALSE if not.
	//
	public boolean jdbcCompliant() {
		return false;
	}

	public java.util.logging.Logger getParentLogger() {
		throw new DB2eUnsupportedOperationException();
	}
}
