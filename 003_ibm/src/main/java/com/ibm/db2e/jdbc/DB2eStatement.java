package com.ibm.db2e.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Runs SQL directly on one statement handle, nStmt, and caches the row and column counts of the
 * last execution. Before a new execution, the cursor of the previous result is closed.
 */
public class DB2eStatement extends DB2eBase implements Statement
{

	int nStmt;
	int nError;
	/**
	 * A value of -1 means the row count is not known; _SQLRowCount asks the bridge again only in
	 * that case.
	 */
	int nRow;
	int nCol;
	/**
	 * Passed to each column's init when result set metadata is described.
	 */
	int dbMD_rsType = -1;
	/**
	 * Fixed as forward-only and read-only. Nothing in this class changes them, so getResultSetType
	 * and getResultSetConcurrency always report these values.
	 */
	int rsType = ResultSet.TYPE_FORWARD_ONLY;
	int rsConcurrency = ResultSet.CONCUR_READ_ONLY;
	boolean rsFlag = false;
	int intAttrVal;

        DB2eConnection con;

	DB2eResultSet rs;

        /**
         * The counts are read only when execution succeeds. If either count query throws, the call
         * reports SQL_ERROR with nRow -1 and nCol 0, so no partly read counts remain. For any
         * other return code, the counts keep the values the caller set beforehand.
         */
        public int SQLExecDirect(int nStmt, String sql)
        {

        int rc = DB2eBridge.SQLExecDirect(nStmt, sql);

             if (rc == SQL_SUCCESS || rc == SQL_SUCCESS_WITH_INFO)
             {
             try
               {
           	 nRow = DB2eBridge.SQLRowCount(nStmt);
           	 nCol = DB2eBridge.SQLNumResultCols(nStmt);
           	 }
           	 catch (Exception ex) 
                   {
                   rc = SQL_ERROR;
                   nRow = -1;
                   nCol = 0;
                   }
             }

           return rc;
         }


        // frees this statement's own handle; the argument is not used
        public int  SQLFreeStmt(int stmtHandle)
        {
           return(DB2eBridge.SQLFreeHandle(SQL_HANDLE_STMT, nStmt));
        }


        /**
         * SQL_CLOSE closes the open cursor but keeps the handle, so the statement can be executed
         * again. close() frees the handle instead.
         */
        public int SQLCloseStmt(int nStmt)
        {
          return (DB2eBridge.SQLFreeStmt(nStmt, SQL_CLOSE));
        }

	void _SQLFreeStmt() throws java.sql.SQLException
	{
    	    int rc = SQLFreeStmt(nStmt);
    	    if (rc != SQL_SUCCESS)
               new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
        }

	void _SQLCloseStmt() throws java.sql.SQLException
	{
	    int rc = SQLCloseStmt(nStmt);
    	    if (rc != SQL_SUCCESS)
               new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
	}

	public int _SQLGetStmtIntAttr(int intAttr) throws java.sql.SQLException
	{
            try
            {
               intAttrVal = DB2eBridge.SQLGetStmtIntAttr(nStmt,intAttr);
            }
            catch (Exception ex)
            {
               new DB2eError(SQL_ERROR, SQL_HANDLE_STMT, nStmt);
            }
	    return intAttrVal;
	}

	void _SQLSetStmtAttr(int intAttr, int intAttrVal) throws java.sql.SQLException
	{
	    int rc = DB2eBridge.SQLSetStmtAttr(nStmt, intAttr, intAttrVal);
            if (rc != SQL_SUCCESS)
               new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
	}

	/**
	 * Returns the cached count when it is known. A failed bridge query leaves the count at -1.
	 */
	int _SQLRowCount() throws java.sql.SQLException
	{
	   if (nRow == -1)
	   {
	      try 
	      {
	         nRow = DB2eBridge.SQLRowCount(nStmt);
	      }   
	      catch (Exception ex) 
	      {
	         nRow = -1;
	         new DB2eError(SQL_ERROR, SQL_HANDLE_STMT, nStmt);
	      }
	   }
	   return nRow;
	
	}


	/**
	 * This constructor leaves nRow at 0, not -1, so _SQLRowCount does not query until an execute
	 * resets it.
	 */
	DB2eStatement(int ns)
	{
		nStmt = ns;
	}

	DB2eStatement(int ns, DB2eConnection dbConn)
	{
		nStmt = ns;
		con = dbConn;
                nRow= -1; 
	}


	/**
	 * When rsFlag is set, each call builds a new DB2eResultSet over the current handle and nCol.
	 * Otherwise rs becomes null, which also means the next execute will not close a cursor first.
	 */
	void initResultSet()
	{
		if (rsFlag)
		{
			rs = new DB2eResultSet(nStmt, nCol, this);
		}
		else
			rs = null;
	}


	/**
	 * Execute a SQL statement that returns a single ResultSet.
	 * 
	 * @param sql
	 *            typically this is a static SQL SELECT statement
	 * @return a ResulSet that contains the data produced by the query; never
	 *         null
	 * @exception SQLException
	 */

	public java.sql.ResultSet executeQuery(String sql) throws java.sql.SQLException
	{
		// The previous result's cursor is closed before the handle runs new SQL. The return code
		// of the close is not checked.
		if (rs != null)
			SQLCloseStmt(nStmt);
		
		// Reset before running, so a failed execution leaves no counts from the previous
		// statement.
		nRow = -1;
		nCol = 0;
		int rc;
		rc = SQLExecDirect(nStmt, sql);
		
		// Return codes 0, 1 and 100 are accepted; 100 leaves no columns and an unknown row count.
		if (rc == 100)
		{
			nRow = -1;
			nCol = 0;
		}
		else 
               	  if (!(rc == 0 || rc == 1))
			new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
			
		// rsFlag is set even when nCol is 0, so a result set is always returned, possibly with no
		// columns.
		rsFlag = true;	
		initResultSet();
		return rs;
		
	}

	/**
	 * Execute an INSERT, UPDATE or DELETE statement, or a statement that
	 * returns nothing.
	 * 
	 * @param sql
	 *            any SQL statement
	 * @return either the row count for INSERT, UPDATE or DELETE; or 0 for SQL
	 *         statements that return nothing
	 * @exception SQLException
	 */

	public int executeUpdate(String sql) throws java.sql.SQLException
	{
		if (rs != null)
			SQLCloseStmt(nStmt);
		
		nRow = -1;
		nCol = 0;
		int rc;
		rc = SQLExecDirect(nStmt, sql);
		// Unlike executeQuery, 100 is accepted here alongside 0 and 1 in a single check.
		if (!(rc == 0 || rc == 1 || rc== 100))
		  {
		    new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
		  }
		
		// A row count that stays -1, for example after a return of 100, is reported as 0.
		_SQLRowCount();        	
        	if (nRow == -1)
			return 0;	
		
		else
			return nRow;
	}

	/**
	 * Frees the statement handle.
	 */

	public void close() throws java.sql.SQLException
	{
		_SQLFreeStmt();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public int getMaxFieldSize() throws java.sql.SQLException
	{
	  throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setMaxFieldSize(int max) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public int getMaxRows() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setMaxRows(int max) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setEscapeProcessing(boolean enable) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public int getQueryTimeout() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setQueryTimeout(int seconds) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

		public void cancel() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * No warnings are reported.
	 * 
	 * @return always null
	 * @exception SQLException
	 */

	public SQLWarning getWarnings() throws java.sql.SQLException
	{
		return null;
	}


	/**
	* Does nothing, as no warnings are reported.
	*
	* @exception SQLException
	*/
	public void clearWarnings() throws java.sql.SQLException{
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setCursorName(String name) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * @param sql
	 *            any SQL statement
	 * @return true if the statement produced result columns; false otherwise
	 * @exception SQLException
	 */

	public boolean execute(String sql) throws java.sql.SQLException
	{
		if (rs != null)
			SQLCloseStmt(nStmt);
		
		nRow = -1;
		nCol = 0;	
		int rc;
	
		rc = SQLExecDirect(nStmt, sql);

		if (rc == 100)
		{
			nRow = -1;
			nCol = 0;
		}
		else 
               	   if (!(rc == 0 || rc == 1))
			new DB2eError(rc, SQL_HANDLE_STMT, nStmt);
			
		// Whether a result exists depends only on nCol. The result set itself is built later, by
		// getResultSet.
		if (nCol == 0)
		{
			rsFlag = false;
			return false;
		}
		rsFlag = true;	
		return true;		
	}

	/**
	 * Return the current Result so it can be used.
	 * 
	 * @return the current result as a ResultSet; null if the result is an
	 *         update count
	 * @exception SQLException
	 */

	public java.sql.ResultSet getResultSet() throws java.sql.SQLException
	{
		// When rsFlag is set, each call builds a fresh result set over the same handle.
		initResultSet();
		return rs;
	}


	/**
	 * @return -1 if the current result is a ResultSet; otherwise the row
	 *         count, or 0 if it is not known
	 * @exception SQLException
	 */

	public int getUpdateCount() throws java.sql.SQLException
	{
		// After an execution with result columns, -1 tells the caller to use getResultSet instead.
		if (rsFlag)
			return -1;
		_SQLRowCount();
        	if (nRow == -1)
			return 0;	
		
		else
			return nRow;
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public boolean getMoreResults() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setFetchDirection(int direction) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public int getFetchDirection() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public void setFetchSize(int rows) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */

	public int getFetchSize() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	/**
	 * Return the current Result Concurrency so it can be used.
	 * @return the current resultset concurrency
	 * @exception SQLException
	 */
	public int getResultSetConcurrency() throws java.sql.SQLException
	{
		return rsConcurrency;
	}
	
	/**
	 * Return the current Result Type so it can be used.
	 * @return the current resultset type
	 * @exception SQLException
	 */
	public int getResultSetType() throws java.sql.SQLException
	{
		return rsType;
	}
		
	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */
	
	public void	addBatch(String sql) throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	
	/** 
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */
		
	public void	clearBatch() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	/**
	 * Not supported; always throws DB2eUnsupportedOperationException.
	 */
		
	public int[] executeBatch() throws java.sql.SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	/**
	 * Return the Connection used to produce this Statement.
	 * 
	 * @return the connection of this statement
	 * @exception SQLException
	 */
	
	public Connection getConnection() throws java.sql.SQLException{
		return con;
	}

	/**
	* Enables or disables delete physical remove.
	* If enabled, active and pseudo-deleted rows 
	* to which this cursor is positioned will be 
	* removed (physically deleted) under certain 
	* circumstances by the Initiate Data Access 
	* operation. 
	* If disable, pseudo deleted rows will not be
	* physically deleted
	*
	* @param enableDeletePhysicalRemove true enables, false disables
	* @exception SQLException
	*/
		public void enableDeletePhysicalRemove(boolean enableDeletePhysicalRemove) throws java.sql.SQLException{
   
                   if (enableDeletePhysicalRemove){
		           _SQLSetStmtAttr(SQL_ATTR_DELETE_MODE, SQL_DELETE_PHYSICAL_REMOVE);
		   }else{
		           _SQLSetStmtAttr(SQL_ATTR_DELETE_MODE, SQL_DELETE_MARK_ONLY);
		   }

				
		}


	/**
	* Enables or disables dirty bit set by application.
	* If enabled, the application can clear and read the dirty bit for 
	* a row in a direct update cursor. If disabled,
	* the dirty bit cannot be cleared.
	*
	* @param enableDirtyBitSetByApplication true enables, false disables
	* @exception SQLException
	*/

		public void enableDirtyBitSetByApplication(boolean enableDirtyBitSetByApplication) throws java.sql.SQLException{

                   if (enableDirtyBitSetByApplication){
		           // Enabling writes 4 rather than 1. isEnabledDirtyBitSetByApplication treats any
		           // non-zero value as enabled.
		           _SQLSetStmtAttr(SQL_ATTR_DIRTYBIT_SET_MODE, SQL_DIRTYBIT_SET_BY_APPLICATION);
		   }else{
			_SQLSetStmtAttr(SQL_ATTR_DIRTYBIT_SET_MODE, SQL_DIRTYBIT_SET_BY_SYSTEM);
		   }
		}


	/**
	* Enables or disables read including marked delete.
	* If this attribute is enabled, 
	* pseudo-deleted rows can be returned
	* in a result set. If the attribute is disabled, 
	* pseudo-deleted rows will not be returned.
	*
	* @param enableReadIncludeMarkedDelete true enables, false disables
	* @exception SQLException
	*/
		public void enableReadIncludeMarkedDelete(boolean enableReadIncludeMarkedDelete) throws java.sql.SQLException{

                   if (enableReadIncludeMarkedDelete){
		           // Enabling writes 2. isEnabledReadIncludeMarkedDelete treats any non-zero value
		           // as enabled.
		           _SQLSetStmtAttr(SQL_ATTR_READ_MODE, SQL_READ_INCLUDE_MARKED_DELETE);
		   }else{
			_SQLSetStmtAttr(SQL_ATTR_READ_MODE, SQL_READ_EXCLUDE_MARKED_DELETE);
		   }
		}



	/**
	* Enables or disables reorganization as best effort.
	*
	* @param enableReorg true enables, false disables
	* @exception SQLException
	*/
	    public void enableReorg(boolean enableReorg) throws java.sql.SQLException{

                   // Reorg uses inverted values: 0 enables it and 32 disables it. isEnabledReorg
                   // reads 0 as enabled, so the setter and getter must change together.
                   if (enableReorg){
		        _SQLSetStmtAttr(SQL_ATTR_REORG_MODE, SQL_REORG_ENABLED);
		   }else{
			_SQLSetStmtAttr(SQL_ATTR_REORG_MODE, SQL_REORG_DISABLED);
		   }
	    }

	/**
	* Get the Enable Delete Physical Remove statement attribute
	* @return a boolean that indicates whether the Enable Delete Physical Remove is enabled or disabled.
	* @exception SQLException */
		public boolean isEnabledDeletePhysicalRemove() throws java.sql.SQLException{
		        // Any non-zero value counts as enabled, not only the 1 that
		        // enableDeletePhysicalRemove writes.
		        int intAttrVal  = this._SQLGetStmtIntAttr(SQL_ATTR_DELETE_MODE);
			if (intAttrVal !=0){
			      return true;
			}
			else{
			   return false;
			}
		}

	/**
	* Get the Enable Dirty Bit Set By Application statement attribute
	* @return a boolean that indicates whether the Enable Dirty Bit Set By Application is enabled or disabled.
	* @exception SQLException 
	*/

		public boolean isEnabledDirtyBitSetByApplication() throws java.sql.SQLException{
		        int intAttrVal  = this._SQLGetStmtIntAttr(SQL_ATTR_DIRTYBIT_SET_MODE);
			if (intAttrVal !=0){
			      return true;
			}
			else{
			   	return false;
			}
		}

		/**
		* Get the Enable Read Include Marked Delete statement attribute
		* @return a boolean that indicates whether the Enable Read Include Marked Delete is enabled or disabled.
		* @exception SQLException
		*/
		public boolean isEnabledReadIncludeMarkedDelete() throws java.sql.SQLException{
		        int intAttrVal  = this._SQLGetStmtIntAttr(SQL_ATTR_READ_MODE);
			if (intAttrVal !=0){
			      return true;
			}
			else{
			   	return false;
			}
		}

	/**
	* Get the Enable Reorg specified as best effort attribute
	* @return a boolean that indicates whether the Enable Reorg is enabled or disabled.
	* @exception SQLException
	*/
		public boolean isEnabledReorg() throws java.sql.SQLException{
		        int intAttrVal  = this._SQLGetStmtIntAttr(SQL_ATTR_REORG_MODE);
			if (intAttrVal ==0){
			      return true;
			}
			else{
			   	return false;
			}
		}

	/**
	 * Enables or disables insensitive cursor. 
	 * 
	 * @param enableInsensitiveCursor true enables, false disables
	 * @exception SQLException
	 */
	
	        public void enableInsensitiveCursor(boolean enableInsensitiveCursor) throws java.sql.SQLException{
   
                   if (enableInsensitiveCursor){
		           _SQLSetStmtAttr(SQL_ATTR_CURSOR_SENSITIVITY, SQL_INSENSITIVE);
		   }else{
		           _SQLSetStmtAttr(SQL_ATTR_CURSOR_SENSITIVITY, SQL_UNSPECIFIED);
		   }
		}

	
	public boolean isEnabledInsensitiveCursor() throws java.sql.SQLException{
	        int intAttrVal  = this._SQLGetStmtIntAttr(SQL_ATTR_CURSOR_SENSITIVITY);
		if (intAttrVal !=0){
		      return true;
		}
		else{
		   	return false;
		}
	}

	// Members of later JDBC versions

	public boolean execute(String arg0, String[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean execute(String arg0, int arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean getMoreResults(int arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean isClosed() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean isPoolable() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getResultSetHoldability() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getGeneratedKeys() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void closeOnCompletion() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setPoolable(boolean arg0) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
}
