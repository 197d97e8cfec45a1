/*
 * Implements a JDBC PreparedStatement over a native statement handle reached through static
 * DB2eBridge calls. Each setter records a java.sql.Types code for its 1-based marker in aSQLType,
 * then asks the bridge to bind the value, passing the per-marker address, length and indicator
 * arrays and a flag saying whether the marker's type differs from the one last recorded. A null
 * value is sent as the text "A" or four zero bytes, with indicator -1. The execute methods run the
 * handle through SQLExecute, which refreshes the inherited nRow and nCol. clearParameters and
 * close free the bound buffers and reset the recorded types.
 */
package com.ibm.db2e.jdbc;

import java.io.InputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The inherited nStmt handle is the one bound and executed here; rs, rsFlag, nRow and nCol are
 * inherited state that the execute methods reset and update.
 */
public class DB2ePreparedStatement extends DB2eStatement
	implements PreparedStatement
{	
	// db2e parameter marker address
	int[] aAddress;
	// db2e parameter length
	int[] aLength;
	// db2e parameter sql type
	int[] aSQLType;
	// number of markers
	int		 nMarkers;
	// db2e parameter indicator
	int[] aIndicator;
	
	// convenience method
	public int SQLExecute(int hStmt)
	{
		int rc = DB2eBridge.SQLExecute(hStmt);
		// Row and column counts are fetched only on return codes 0 and 1; any other code leaves
		// nRow and nCol as they were, which is why each caller resets them before calling.
		if (rc == 0 || rc == 1) {
			try {
				nRow = DB2eBridge.SQLRowCount(hStmt);
				nCol = DB2eBridge.SQLNumResultCols(hStmt);
			} catch (Exception e) {
				// If either count call throws, the statement is reported as having no result
				// columns: nRow -1, nCol 0.
				nRow = -1;
				nCol = 0;
			}
		}
		return rc;
	}
	
	// binds a string parameter and reports bind errors
	void _SQLBindParamString(
		int nParam, String sValue, 
		int[] aAddress, int[] aLength, int[] aIndicator, 
		boolean bChangeSQLType, int nSQLIndicator, 
		boolean bBigDecimal)
		throws SQLException
	{
		// bChangeSQLType comes from the caller's comparison with aSQLType; bBigDecimal is true
		// only when called from setBigDecimalHelper.
		int rc = DB2eBridge.SQLBindParamString(
			nStmt, nParam, sValue, 
			aAddress, aLength, aIndicator,
			bChangeSQLType, nSQLIndicator,
			bBigDecimal);
		if (rc != 0) {
			new DB2eError(rc, 3, nStmt);
		}
	}	

	// package use
	DB2ePreparedStatement(int hStmt, short nMarkers)
	{
		super(hStmt);
		// nMarkers must be assigned before init, because init sizes the four marker arrays from
		// it; the short parameter widens to int.
		this.nMarkers = nMarkers;
		init();
	}
	
	// package use
	DB2ePreparedStatement(int hStmt, DB2eConnection oConnection, short nMarkers)
	{
		super(hStmt, oConnection);
		this.nMarkers = nMarkers;
		init();
	}
	
	// common code to initialise arrays
	void init()
	{
		// Marker n, counted from 1, lives at index n-1, so a parameter index of 0 or above
		// nMarkers throws ArrayIndexOutOfBoundsException in any setter that reads aSQLType.
		aAddress = new int[nMarkers];
		aLength = new int[nMarkers];
		aSQLType = new int[nMarkers];
		aIndicator = new int[nMarkers];
	}
	
	// set parameters to null in the marker array
	// and free up the buffer memory
	protected void cleanUp()
	{
		// clean up the buffers; with no type recorded, the next set of a marker binds anew
		DB2eBridge.SQLClear(nMarkers, aAddress, aLength, aIndicator);
		// Types.NULL is zero, a code no setter stores, so the next comparison in any setter sees a
		// change and passes true to the bridge.
		java.util.Arrays.fill(aSQLType, 0);
	}
	
	// helper method
	protected void setInt(int nParam, int nValue, int nSQLIndicator)
		throws SQLException
	{
		boolean bModified = false;
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != Types.INTEGER) {
			// True on a marker's first bind, after cleanUp, or when the marker last held another
			// type, e.g. setString followed by setInt on the same marker.
			bModified = true;
		}
		aSQLType[nParam - 1] = Types.INTEGER;
		
		// nSQLIndicator is 0 from the public setInt and -1 from setNull, which sends the value 0
		// alongside it.
		int rc = DB2eBridge.SQLBindParamInt(
			nStmt, nParam, nValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator);
		if (rc != 0) {
			new DB2eError(rc, 3, nStmt);
		}
	}

	// helper method
	protected void setShort(int nParam, short nValue, int nSQLIndicator)
		throws SQLException
	{
		boolean bModified = false;
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != Types.SMALLINT) {
			bModified = true;
		}
		aSQLType[nParam - 1] = Types.SMALLINT;
		
		// As in setInt, setNull reaches this path with -1 for BIT, TINYINT and SMALLINT, and
		// setBoolean with 0 and a value of 1 or 0.
		int rc = DB2eBridge.SQLBindParamSmallInt(
			nStmt, nParam, nValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator);
		if (rc != 0) {
			new DB2eError(rc, 3, nStmt);
		}
	}	

	// helper method
	protected void setLong(int nParam, long lValue, int nSQLIndicator)
		throws SQLException
	{
		boolean bModified = false;
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != Types.BIGINT) {
			bModified = true;
		}
		aSQLType[nParam - 1] = Types.BIGINT;
		
		// Indicator 0 comes from the public setLong and -1 from setNull for BIGINT.
		int rc = DB2eBridge.SQLBindParamBigInt(
			nStmt, nParam, lValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator);
		if (rc != 0) {
			new DB2eError(rc, 3, nStmt);
		}
	}	

	// helper method
	public void setDouble(int nParam, double dValue, int nSQLIndicator)
		throws SQLException
	{
		// Every double path, including setFloat and the FLOAT and DOUBLE cases of setNull, ends
		// here and throws.
		throw new DB2eUnsupportedOperationException();
	}	

	public void close()
		throws SQLException
	{
		cleanUp();
		super.close();
	}
	
	public ResultSet executeQuery()
		throws SQLException
	{
		// shouldn't generate an exception
		// for closing a previous ResultSet object
		if (rs != null) {
			// A result set from an earlier execution is closed on the handle before the statement
			// runs again.
			SQLCloseStmt(nStmt);
		}
		// set non-resultset values
		nRow = -1;
		nCol = 0;
		
		int rc = SQLExecute(nStmt);
		// Code 100 is not an error here: the query still builds a result set, with nRow -1 and
		// nCol 0.
		if (rc == 100) {
			// no data: keep the non-resultset values
			nRow = -1;
			nCol = 0;
		} else if (rc != 0 && 
			rc != 1) {
				new DB2eError(rc, 3, nStmt);
		}
		// rsFlag is set whatever the column count, unlike execute, which derives it from nCol.
		rsFlag = true;
		initResultSet();
		return rs;
	}

	public int executeUpdate()
		throws SQLException
	{
		// for non select statements
		nRow = -1;
		nCol = 0;
		
		int rc = SQLExecute(nStmt);
		// Code 100 is accepted along with 0 and 1, so an update that finds no data does not raise
		// an error.
		if (rc != 0 && 
			rc != 1 &&
			rc != 100) {
				new DB2eError(rc, 3, nStmt);
		}
		// get the row count
		_SQLRowCount();
		// Example: a row count of -1 is returned as 0, while 3 is returned as 3.
		return (nRow == -1) ? 0 : nRow;		
	}

	public void setNull(int nParam, int nType)
		throws SQLException
	{
		// Character types bind a null string, LONGVARBINARY null bytes and DECIMAL a null decimal
		// string; BIT, TINYINT and SMALLINT all bind smallint 0 with indicator -1.
		switch (nType) {
			case Types.CHAR: // fall through
			case Types.VARCHAR: // fall through
		    case Types.LONGVARCHAR: // fall through
		    	setString(nParam, null);
		    	break;
		    case Types.LONGVARBINARY:
		    	setBytes(nParam, null);
		    	break;
		    case Types.DECIMAL:
		    	setBigDecimalHelper(nParam, null);		    
		    	break;
			case Types.BIT:
				setShort(nParam, (short)0, -1);
				break;
			case Types.TINYINT:
				setShort(nParam, (short)0, -1);
				break;
			case Types.SMALLINT:
				setShort(nParam, (short)0, -1);
				break;
			case Types.INTEGER: 
				setInt(nParam, 0, -1);
				break;
			case Types.BIGINT:
           		setLong(nParam, 0, -1);
           		break;
	        case Types.FLOAT: // fall through
    		case Types.DOUBLE:
			    setDouble(nParam, (double)0, -1);
			    break;
           case Types.DATE:
           		setDate(nParam, null);
           		break;
           case Types.TIME:
           		setTime(nParam, null);
           		break;
           case Types.TIMESTAMP:
				setTimestamp(nParam, null);
				break;
           // ARRAY, CLOB and any type not listed, such as BINARY or NUMERIC, throw
           // DB2eUnsupportedOperationException.
           case Types.ARRAY:
				throw new DB2eUnsupportedOperationException();
			case Types.BLOB:
				setBlob(nParam, (Blob) null);
				break;
			case Types.CLOB:
				throw new DB2eUnsupportedOperationException();
	       default:
				throw new DB2eUnsupportedOperationException();
        }			        	
	}

	public void setBoolean(int nParam, boolean bFlag)
		throws SQLException
	{
		// SQL doesn't have a boolean value,
		// so it is bound as a smallint 1 or 0
		if (bFlag) {
			setShort(nParam, (short)1);
		} else {
			setShort(nParam, (short)0);
		}
	}

	public void setByte(int nParam, byte byteValue)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setShort(int nParam, short nValue)
		throws SQLException
	{
		setShort(nParam, nValue, 0);
	}

	public void setInt(int nParam, int nValue)
		throws SQLException
	{
		setInt(nParam, nValue, 0);
	}

	public void setLong(int nParam, long lValue)
		throws SQLException
	{
		setLong(nParam, lValue, 0);
	}

	public void setFloat(int nParam, float fValue)
		throws SQLException
	{
	    // The float widens to double, and setDouble throws, so setFloat is unsupported as well.
	    setDouble(nParam, fValue);
	}

	public void setDouble(int nParam, double dValue)
		throws SQLException
	{
		setDouble(nParam, dValue, 0);
	}

	// not part of the jdbc interface
	// helper method
	private void setBigDecimalHelper(int nParam, String sValue)
		throws SQLException
	{
		boolean bModified = false;
		// -3 is the indicator sent with a present value here and in setString, setDate, setTime
		// and setTimestamp; null switches it to -1 and sends "A" as the value.
		int		nSQLIndicator = -3;
		if (sValue == null) {
			sValue = "A";
			nSQLIndicator = -1;
		}
		
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != Types.DECIMAL) {
			bModified = true;
		}
		aSQLType[nParam - 1] = Types.DECIMAL;
		
		_SQLBindParamString(
			nParam, sValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator,
			true);	
	}
	
	public void setString(int nParam, String sValue)
		throws SQLException
	{
		boolean bModified = false;
		int		nSQLIndicator = -3;
		if (sValue == null) {
			sValue = "A";
			nSQLIndicator = -1;
		}
		
		// find out if we need to bind a LOB marker
		int nDataType = Types.VARCHAR;
		// Length counts chars: a 3999-char string records VARCHAR and a 4000-char string
		// LONGVARCHAR, so moving a marker across this boundary passes a type change to the bridge;
		// a null value becomes "A" and records VARCHAR.
		if (sValue.length() >= 4000) {
			nDataType = Types.LONGVARCHAR;
		}
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != nDataType) {
			bModified = true;
		}
		aSQLType[nParam - 1] = nDataType;
		
		_SQLBindParamString(
			nParam, sValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator,
			false);	
	}
	
	public void setBytes(int nParam, byte[] bytes)
		throws SQLException
	{
		boolean bModified = false;
		int		nSQLIndicator = 0;
		if (bytes == null) {
			bytes = new byte[4];
			nSQLIndicator = -1;
		} else {
			// For present data the indicator carries the byte count, e.g. 10 for a 10-element
			// array, while a null array sends four zero bytes with -1.
			nSQLIndicator = bytes.length;
		}
		
		// check the current type
		// and update it
		if (aSQLType[nParam - 1] != Types.BINARY) {
			bModified = true;
		}
		// setBytes, setBlob, and the LONGVARBINARY cases of setNull and setObject all record
		// BINARY through this method.
		aSQLType[nParam - 1] = Types.BINARY;
		
		int rc = DB2eBridge.SQLBindParamBytes(
			nStmt, nParam, bytes, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator);
		if (rc != 0) {
			new DB2eError(rc, 3, nStmt);
		}
	}

	public void setDate(int nParam, java.sql.Date dateValue)
		throws SQLException
	{
		boolean bModified = false;
		int		nSQLIndicator = -3;
		String sValue = null;		
		if (dateValue == null) {
			sValue = "A";
			nSQLIndicator = -1;
		} else {
			// Date.toString gives yyyy-mm-dd text, which the bridge receives unchanged.
			sValue = dateValue.toString();
		}
		
		// check the current type
		if (aSQLType[nParam - 1] != Types.DATE) {
			bModified = true;
		}
		
		_SQLBindParamString(
			nParam, sValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator, false);
	}

	public void setTime(int nParam, java.sql.Time timeValue)
		throws SQLException
	{
		boolean bModified = false;
		int		nSQLIndicator = -3;
		String sValue = null;		
		if (timeValue == null) {
			sValue = "A";
			nSQLIndicator = -1;
		} else {
			// Time.toString gives hh:mm:ss text, sent unchanged; colons are rewritten only in
			// setTimestamp.
			sValue = timeValue.toString();
		}
		
		// check the current type
		if (aSQLType[nParam - 1] != Types.TIME) {
			bModified = true;
		}
		_SQLBindParamString(
			nParam, sValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator, false);
	}

	public void setTimestamp(int nParam, java.sql.Timestamp timestampValue)
		throws SQLException
	{
		final String sDot = ".";
		int 	idx = 0;
		
		boolean bModified = false;
		int		nSQLIndicator = -3;
		String sValue = null;
		if (timestampValue == null) {
			sValue = "A";
			nSQLIndicator = -1;
		} else {
			// Timestamp.toString yields yyyy-mm-dd hh:mm:ss.f with one to nine fraction digits, so
			// at least 21 chars and never short for the cuts below.
			sValue = timestampValue.toString();
			// The space becomes a dash and six zeros are appended before cutting to 26 chars:
			// yyyy-mm-dd 04:05:06.7 becomes yyyy-mm-dd-04:05:06.700000, and nine fraction digits
			// keep only their first six.
			sValue = sValue.substring(0, 10) +
				"-" + sValue.substring(11) + "000000"; // resolution
			sValue = sValue.substring(0, 26); // resolution
		}
		
		// check the current type
		if (aSQLType[nParam - 1] != Types.TIMESTAMP) {
			bModified = true;
		}
		// replace every colon with a dot
		while ((idx = sValue.indexOf(":", idx + 1)) != -1) {
			sValue = sValue.substring(0, idx) + sDot + sValue.substring(idx + 1); 
		}
		_SQLBindParamString(
			nParam, sValue, 
			aAddress, aLength, aIndicator,
			bModified, nSQLIndicator, false);
	}

	public void setAsciiStream(int nParam, InputStream instream, int nLen)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
	
	public void setUnicodeStream(int nParam, InputStream instream, int nLen)
		throws SQLException{
			throw new DB2eUnsupportedOperationException();
		}
	
	public void setBinaryStream(int nParam, InputStream instream, int nLen)
		throws SQLException{
			throw new DB2eUnsupportedOperationException();
	}

	public void clearParameters()
		throws SQLException
	{
		// clean up the memory
		cleanUp();
	}

	public void setObject(int nParam, Object oValue, int nType, int nScale)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	// note: the casts fail if the object does not match the given jdbc type
	public void setObject(int nParam, Object oObject, int nType)
		throws SQLException
	{
		// Types handled in the switch leave bProcessed true; the rest fall through to the BLOB
		// check below.
		boolean bProcessed = true;
		switch (nType) {
			case Types.CHAR: // fall through
			case Types.VARCHAR:
		    	setString(nParam, (String)oObject); 
		    	break;
		    case Types.LONGVARBINARY:
		    	setBytes(nParam, (byte[]) oObject);
		    	break;
		    case Types.DECIMAL:
		    	// DECIMAL expects the decimal already as a String here; a BigDecimal object fails
		    	// the cast, while setBigDecimal converts one to text.
		    	setBigDecimalHelper(nParam, (String)oObject);		    
		    	break;
			case Types.SMALLINT:
				// A null object fails with NullPointerException on shortValue or intValue, whereas
				// null for the String, byte[] and date types binds SQL NULL.
				setShort(nParam, ((Short)oObject).shortValue());
				break;
			case Types.INTEGER: 
				setInt(nParam, ((Integer)oObject).intValue());
				break;
           case Types.DATE:
           		setDate(nParam, (java.sql.Date) oObject);
           		break;
           case Types.TIME:
           		setTime(nParam, (java.sql.Time) oObject);
           		break;
           case Types.TIMESTAMP:
				setTimestamp(nParam, (java.sql.Timestamp) oObject);
				break;
	       default:
				bProcessed = false;
        }
        if (bProcessed == false) {
			// BLOB is accepted only when DB2eUtil reports JDBC 2.0 or later; otherwise, and for
			// every other unlisted type, the call throws.
			if (DB2eUtil.isJDBCVersion20OrHigher() && 
				nType == Types.BLOB) {
					setBlob(nParam, (java.sql.Blob)oObject);
			} else {				
				throw new DB2eUnsupportedOperationException();
			}
        }					        	
	}
	
	public void setObject(int nParam, Object oObject)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean execute()
		throws SQLException
	{
		if (rs != null) {
			SQLCloseStmt(nStmt);
		}
		// set non-resultset values
		nRow = -1;
		nCol = 0;
		
		int rc = SQLExecute(nStmt);
		if (rc == 100) {
			// no data: keep the non-resultset values
			nRow = -1;
			nCol = 0;
		} else if (rc != 0 && 
			rc != 1) {
				new DB2eError(rc, 3, nStmt);
		}
		// Code 100 forces nCol to 0, so that case returns false; rsFlag always matches the
		// returned value.
		if (nCol == 0) {
			rsFlag = false;
			return false;
		} else {
			rsFlag = true;
			return true;
		}
	}

	public void addBatch()
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setRef(int nParam, Ref refValue)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setBlob(int nParam, Blob blobValue)
		throws SQLException
	{
		// the blob content is bound as bytes
		if (blobValue == null) {
			setBytes(nParam, null);
		} else {
			// Blob positions start at 1, so this reads the whole content; the long length is cast
			// to int before the read.
			setBytes(nParam, blobValue.getBytes(1, (int)blobValue.length()));
		}
	}

	public void setClob(int nParam, Clob clobValue)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setArray(int nParam, Array arrayValue)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSetMetaData getMetaData()
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNull(int nValue, int nType, String sName)
		throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	// Members of later JDBC versions

	public void setBigDecimal(int nParam, java.math.BigDecimal bdValue)
		throws SQLException
	{
		// bound as its text, like a DECIMAL set through setObject; null binds NULL
		setBigDecimalHelper(nParam, bdValue == null ? null : bdValue.toString());
	}

	/**
	 * Each method from here to the end of the class throws DB2eUnsupportedOperationException
	 * without touching the marker arrays or recorded types.
	 */
	public java.sql.ParameterMetaData getParameterMetaData() throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setBlob(int arg0, java.io.InputStream arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setClob(int arg0, java.io.Reader arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setDate(int arg0, java.sql.Date arg1, java.util.Calendar arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNClob(int arg0, java.io.Reader arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNClob(int arg0, java.sql.NClob arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setNString(int arg0, String arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setRowId(int arg0, java.sql.RowId arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setSQLXML(int arg0, java.sql.SQLXML arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setTime(int arg0, java.sql.Time arg1, java.util.Calendar arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setTimestamp(int arg0, java.sql.Timestamp arg1, java.util.Calendar arg2) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}

	public void setURL(int arg0, java.net.URL arg1) throws SQLException
	{
		throw new DB2eUnsupportedOperationException();
	}
}
