package com.ibm.db2e.jdbc;

import java.sql.SQLException;

//
//  JDBC Error Handling class
//
//  Implemented methods:
//	int SQLGetDiagRec(int nHandleType, int nHandle) 
//
public class DB2eError {
	String strSQLSTATE;
	String strSQLMSG;
	int nSQLCODE;

	//
	// SQLGetDiagRec
	//
	public int SQLGetDiagRec(int nHandleType, int nHandle) {
		try{
			// Only the first diagnostic record is read.
			DB2eBridge.SQLDiagRec diagInfo =  DB2eBridge.SQLGetDiagRec((short)nHandleType, nHandle, (short)1);
			strSQLSTATE = diagInfo.sqlState;
			strSQLMSG = diagInfo.errorMsg;
			nSQLCODE = diagInfo.nativeError;
			return 0;
		}catch(Exception e){
			// On failure the message and state fields stay null.
			return(-1);
		}
	}

    //
    //	Constructor: collects the error details and throws them
    //	as an SQLException unless nError is 1
    //
    DB2eError(int nError, int nHandleType, int nHandle ) throws SQLException {
		
        // With no handle there are no diagnostics, so message and state stay null.
        if (nHandle == 0) {
			//
            // No handle to query: keep the given code
            //
			nSQLCODE = nError;
        }
        else {
			if (nError == 57011){
				// 57011 is reported directly as the SQLSTATE
				strSQLSTATE = new Integer(57011).toString();
				nSQLCODE = 0;
				throw new SQLException(strSQLMSG, strSQLSTATE, nSQLCODE);							
			}
			else{
				// Fetch the diagnostics for the handle
				SQLGetDiagRec(nHandleType, nHandle);
			}
		}
		// An error code of 1 returns normally with the details kept. Any other code throws from
		// the constructor, which is why callers only write "new DB2eError(...)".
		if( nError != 1)
        	throw new SQLException(strSQLMSG, strSQLSTATE, nSQLCODE);
    }

}
