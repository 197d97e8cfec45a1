/*
 * Serves the rows of one executed statement through the JDBC ResultSet interface by calling the
 * native DB2eBridge for each cursor move and each column read. Every typed getter runs a
 * SQLGetXXXData helper. The helper stores the value in a shared field and sets nRetSize, which
 * wasNull then reads, so wasNull reflects the last successful read. Cursor moves all funnel into
 * _SQLFetchScroll with a numeric fetch type, and position queries read statement attributes
 * through the owning DB2eStatement. Column descriptors in arCol are filled lazily on first use,
 * and the row count is cached in nRow once it is asked for. The update, stream and later-JDBC
 * members throw DB2eUnsupportedOperationException, as do several plain getters such as getBoolean
 * and getFloat.
 */
package com.ibm.db2e.jdbc;

import java.io.InputStream;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * DB2e ResultSet implementation, backed by the native DB2eBridge calls.
 */

public class DB2eResultSet extends DB2eBase implements ResultSet 
{

    /**
     * Native statement handle; the public getters pass it to the bridge helpers as hStmt, and it
     * also goes to DB2eError and to each column init.
     */
    int nStmt;
    /**
     * Number of result columns; valid column indexes run from 1 to nCol, and arCol has exactly
     * nCol entries.
     */
    int nCol;
    /**
     * Cached row count, -1 until it is first read from aStmt._SQLRowCount(); once loaded, 0 marks
     * an empty result for isScrollableAndEmpty.
     */
    int nRow = -1;
    /**
     * Per-column descriptors indexed by columnIndex - 1; an entry whose colName is still null has
     * not been described yet and gets init on first use.
     */
    DB2eCol arCol[];
    /**
     * Built on the first getMetaData call and returned again on later calls.
     */
    DB2eResultSetMetaData aMetaData;
    /**
     * Owning statement; it supplies the result type and concurrency, the row count, the statement
     * attributes and the close call.
     */
    DB2eStatement aStmt;

// DB2eBridge.SQLGetXXXData start
    String strData;
    int    nInt;
    short  sShort;
    long   lLong;
    byte[] baData;
    int    nRetSize; // -1 marks SQL NULL for wasNull()
    double dDouble;
    Date   dt;
    Time   tm;
    Timestamp ts;
    int    year;
    int    month;
    int    date;
    int    hour;
    int    minute;
    int    second;
    int    nano;
    
    /**
     * Reads column nCol as text with a buffer of len, or null on SQL NULL. Returns 0 on success
     * and -1 if the bridge throws; in that case strData is null and nRetSize keeps the value from
     * the previous read.
     */
    public int SQLGetStringData(int hStmt, int nCol, int len)
    {
        int rc = 0;

        // Cleared first, so a failed call does not leave the previous column's text in strData.
        strData = null;

        try
        {
            strData = DB2eBridge.SQLGetStringData(
                              hStmt, (short)nCol, len );

            // A null from the bridge is SQL NULL. Otherwise nRetSize is the character count, e.g.
            // 5 for a five-letter value, and any value but -1 makes wasNull false.
            if (strData == null)
            {
                nRetSize = -1;
            }
            else
            {
                nRetSize = strData.length();
            }
        }
        catch (Exception e)
        {
            strData = null;
            rc = -1;
        }
        return(rc);
    }

    /**
     * Wraps SQLGetStringData for this statement's handle and passes a nonzero code, with the
     * handle, to DB2eError. getString and both index-based getBigDecimal overloads read through
     * here.
     */
    void _SQLGetStringData(int nCol, int len) throws SQLException
    {
        int rc;
        rc = SQLGetStringData(nStmt, nCol, len);
        if (rc != 0)
        {
           new DB2eError(rc, 3, nStmt);
        }
        return;
    }

    /**
     * Byte counterpart of SQLGetStringData: baData holds the column bytes or null, and nRetSize
     * holds their length or -1 on SQL NULL. The return code is -1 only when the bridge throws.
     */
    public int SQLGetByteData(int hStmt, int nCol, int len)
    {
        int rc = 0;

        baData = null;

        try
        {
            baData = DB2eBridge.SQLGetByteData(
                              nStmt, (short)nCol, len );

            if (baData == null)
            {
                nRetSize = -1;
            }
            else
            {
                nRetSize = baData.length;
            }
        }
        catch (Exception e)
        {
            baData = null;
            rc = -1;
        }
        return(rc);
    }

    /**
     * Fills dt from the bridge. A null date sets nRetSize to -1; any other date sets a fixed
     * positive size, so wasNull reports false.
     */
    public int SQLGetDateData(int hStmt, int nCol )
    {
        int rc = 0;

        dt = null;

        try
        {
            dt = DB2eBridge.SQLGetDateData(
                              nStmt, (short)nCol);

            if (dt == null)
            {
                nRetSize = -1;
            }
            else
            {
                nRetSize = 6;
            }
        }
        catch (Exception e)
        {
            dt = null; 
            rc = -1;
        }
        return(rc);
    }

    /**
     * Same pattern as SQLGetDateData, for a Time value held in tm.
     */
    public int SQLGetTimeData(int hStmt, int nCol )
    {
        int rc = 0;

        tm = null;

        try
        {
            tm = DB2eBridge.SQLGetTimeData(
                              nStmt, (short)nCol);

            if (tm == null)
            {
                nRetSize = -1;
            }
            else
            {
                nRetSize = 6;
            }
        }
        catch (Exception e)
        {
            tm = null;
            rc = -1;
        }
        return(rc);
    }

    /**
     * Same pattern for a Timestamp held in ts, with its own fixed size when the value is not null.
     */
    public int SQLGetTimestampData(int hStmt, int nCol )
    {
        int rc = 0;

        ts = null;

        try
        {
            ts = DB2eBridge.SQLGetTimestampData(
                              nStmt, (short)nCol);

            if (ts == null)
            {
                nRetSize = -1;
            }
            else
            {
                nRetSize = 16;
            }
        }
        catch (Exception e)
        {
            ts = null; 
            rc = -1;
        }
        return(rc);
    }
    
    /**
     * Reads the column through the bridge's long call and narrows it into nInt. Unlike the text,
     * byte and date helpers, the catch block here must tell a NULL read apart from a real failure,
     * and only a real failure returns -1.
     */
    public int SQLGetIntData(int hStmt, int nCol)
    {
        int rc = 0;
        try
        {
            // The int cast keeps the low 32 bits of the long the bridge returns.
            nInt = (int)DB2eBridge.SQLGetLongData(hStmt,
                                                  (short)nCol);
            nRetSize = 4;
        }
        catch (Exception e)
        {
            // the bridge reports a NULL value by an exception with message "-1"
            String errMsg = e.getMessage();
            // The null check comes first because an exception may carry no message. Comparing with
            // Integer.toString(-1) matches the text "-1" exactly, so "-10" or a longer message
            // counts as a failure.
            if ( (errMsg != null) &&
                  errMsg.equals(Integer.toString(-1)))
            {
                // On SQL NULL nInt is 0, and wasNull tells it from a stored 0.
                nInt = 0;
                nRetSize = -1;
            }
            else
            {
                // Real failure: nInt and nRetSize keep whatever the previous read left in them.
                rc = -1;
            }
        }
        return(rc);
    }

    /**
     * Short variant of SQLGetIntData. It uses the bridge's short call, with the same
     * NULL-by-exception handling and nRetSize 2 on success.
     */
    public int SQLGetShortData(int hStmt, int nCol)
    {
        int rc = 0;
        try
        {
            sShort = (short)DB2eBridge.SQLGetShortData(hStmt,
                                                  (short)nCol);
            nRetSize = 2;
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            if ( (errMsg != null) &&
                  errMsg.equals(Integer.toString(-1)))
            {
                // As with the int path, sShort is 0 on SQL NULL.
                sShort = 0;
                nRetSize = -1;
            }
            else
            {
                rc = -1;
            }
        }
        return(rc);
    }

    /**
     * Long variant with the same NULL-by-exception handling; lLong receives the bridge value
     * without narrowing, and nRetSize becomes 8.
     */
    public int SQLGetLongData(int hStmt, int nCol)
    {
        int rc = 0;
        try
        {
            lLong = DB2eBridge.SQLGetLongData(hStmt,
                                                (short)nCol);
            nRetSize = 8;
        }
        catch (Exception e)
        {
            String errMsg = e.getMessage();
            if ( (errMsg != null) &&
                  errMsg.equals(Integer.toString(-1)))
            {
                // As with the int path, lLong is 0 on SQL NULL.
                lLong = 0;
                nRetSize = -1;
            }
            else
            {
                rc = -1;
            }
        }
        return(rc);
    }

    public int SQLGetDoubleData(int hStmt, int nCol)
    {
        int rc = 0;
        rc = -1;

        return(rc);
    }

    /**
     * Passes the fetch type and row straight to the bridge and returns its code unchanged;
     * _SQLFetchScroll interprets that code.
     */
    public int SQLFetchScroll(int hStmt, int nType, int nRow )
    {
        return DB2eBridge.SQLFetchScroll(hStmt, nType, nRow);
    }


// DB2eBridge.SQLGetXXXData end
    
    boolean _SQLFetchScroll(int nType, int nRow) throws SQLException
    {
    int rc;

        // The fetch types used in this class are 1 next, 2 first, 3 last, 4 previous, 5 absolute
        // and 6 relative. A forward-only result accepts only type 1, and any other move fails with
        // SQLState HY106 before the bridge is called.
        if  ((aStmt.rsType == TYPE_FORWARD_ONLY) && (nType != 1) )
        {
                throw new SQLException(null, "HY106");
        }
        rc = SQLFetchScroll(nStmt, nType, nRow);
        // 100: no more data
        if (rc == 100)
        {
            // On no data, absolute(0) becomes an exception whose fixed message beforeFirst matches
            // exactly, so changing this text breaks beforeFirst. Every other no-data case returns
            // false, e.g. next() past the last row.
            if ((nType == 5) && (nRow == 0))
            {
                throw new SQLException("java.sql.ResultSet absolute(0)");
            }
            else
            {
            return false;
            }
        }
        else if (rc != 0)
        {
            // Any other nonzero code is passed to DB2eError together with the statement handle.
            new DB2eError(rc, 3, nStmt);
        }
        return true;
    }

    /**
     * Creates one empty descriptor per column up front so that arCol entries are not null; each
     * column is described later by init on first access.
     */
    DB2eResultSet(int nStatement, int nColumns, DB2eStatement s) {
        nStmt = nStatement;
        nCol  = nColumns;
        aStmt = s;
        arCol = new DB2eCol[nCol];
        for (int i = 0; i < nCol; i++) arCol[i] = new DB2eCol();
    }

    /**
     * Used by the getters when columnIndex is outside 1..nCol. It runs init on a fresh descriptor
     * for that index, then creates a DB2eError with code 0 for the statement, and leaves arCol
     * untouched.
     */
    void getColMsg(int colidx) throws SQLException
    {
        DB2eCol aCol = new DB2eCol();
        aCol.init(nStmt, (short)colidx, aStmt.dbMD_rsType);
        new DB2eError(0, 3, nStmt);
    }    

  // Helper Methods

    private boolean isScrollableAndEmpty()  throws SQLException
    {
        // Loads and caches the row count on the first call and reuses nRow afterwards. A count of
        // 0 makes the position queries, beforeFirst and afterLast treat the result as empty.
        if ( nRow == -1 )
        {
            nRow = aStmt._SQLRowCount();
        }
        if ( nRow == 0 )
        {
            return(true);
        }
        return(false);
    }
    
  // ResultSet Interface

    public boolean next() throws SQLException {
        // Fetch type 1; returns false once the bridge reports no more data.
        return _SQLFetchScroll(1, 0);
    }

    public void close() throws SQLException {
        // Closing is delegated to the statement; this class holds no open or closed flag of its
        // own.
        aStmt._SQLCloseStmt();
    }

    public boolean wasNull() throws SQLException {
        // nRetSize is shared by all getters, so this answers for whichever read set it last. For
        // example, getInt on a NULL column followed by wasNull gives true, even though getInt
        // returned 0.
        if ((nRetSize == -1)) 
        {
             return true;
        }
        return false;
    }

    public String getString(int columnIndex) throws SQLException {
        int size = 0;
        
        // For a valid index, the buffer size comes from the column descriptor, which is described
        // on first use.
        if (columnIndex > 0 && columnIndex <= nCol) {
            if ( arCol[columnIndex - 1].colName == null )
                 arCol[columnIndex - 1].init(nStmt, (short)columnIndex,
                                                     aStmt.dbMD_rsType);
            size = arCol[columnIndex - 1].colSize;
            // Numeric columns get room beyond colSize: an INTEGER or SMALLINT with colSize 10 asks
            // for 11, and a DECIMAL with colSize 10 asks for 12. Other types use colSize as it is.
            if ((arCol[columnIndex - 1].colType == Types.INTEGER) || (arCol[columnIndex - 1].colType == Types.SMALLINT))
            {
              size++;
            }
            else if (arCol[columnIndex - 1].colType == Types.DECIMAL)
            {
              size = size + 2;
            }
        }
        else
        {
            // Out of range: getColMsg handles the index, and size stays 0 for the read below if
            // control returns here.
            getColMsg(columnIndex);
        }
        _SQLGetStringData(columnIndex, size);
        return strData;
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public byte getByte(int columnIndex) throws SQLException {
        // Narrows the short to its low 8 bits, e.g. 300 becomes 44; NULL reads as 0, as it does in
        // getShort.
        return (byte)getShort(columnIndex);       
    }

    public short getShort(int columnIndex) throws SQLException {
	    int rc;
        rc = SQLGetShortData(nStmt,columnIndex);
        if (rc != 0)
        {
           new DB2eError(rc, 3, nStmt);
        }
        // sShort is 0 on NULL; callers tell it apart from a stored 0 with wasNull.
        return sShort;
    }

    public int getInt(int columnIndex) throws SQLException {
	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }
        rc = SQLGetIntData(nStmt,columnIndex);
        if (rc != 0)
        {
           new DB2eError(rc, 3, nStmt);
        }
        // nInt is 0 on NULL; check wasNull before reading the value as a stored zero.
        return nInt;
    }

    public long getLong(int columnIndex) throws SQLException {
	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }
        rc = SQLGetLongData(nStmt,columnIndex);
        if (rc != 0)
        {
           new DB2eError(rc, 3, nStmt);
        }
        // lLong is 0 on NULL, with wasNull as the way to tell the two apart.
        return lLong;
    }

    public float getFloat(int columnIndex) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public double getDouble(int columnIndex) throws SQLException {
	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }
        rc = SQLGetDoubleData(nStmt,columnIndex);
        if (rc != 0)
        {
           new DB2eError(rc, 3, nStmt);
        }
        return dDouble;
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        int size = 0;
	    int rc;
        // As in getString, the buffer size is the descriptor's colSize, but here with no
        // adjustment for the column type.
        if (columnIndex > 0 && columnIndex <= nCol)
        {
            if ( arCol[columnIndex - 1].colName == null )
                 arCol[columnIndex - 1].init(nStmt, (short)columnIndex,
                                                     aStmt.dbMD_rsType);
            size = arCol[columnIndex - 1].colSize;
        }
        else
        {
            getColMsg(columnIndex);
        }

        // On SQL NULL, baData is null and nRetSize is -1; getBlob relies on both.
        rc = SQLGetByteData(nStmt, columnIndex, size);
        if (rc != 0)
        {
            new DB2eError(rc, 3, nStmt);
        }
        return baData;
    }

    public Date getDate(int columnIndex) throws SQLException {
	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }
        rc = SQLGetDateData(nStmt,columnIndex);
        if (rc != 0)
        {
            new DB2eError(rc, 3, nStmt);
        }

        // dt is null on SQL NULL, so callers can test the returned value directly.
        return dt;
    }

    public Time getTime(int columnIndex) throws SQLException {
 	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }        

        rc = SQLGetTimeData(nStmt,columnIndex);
        if (rc != 0)
        {
            new DB2eError(rc, 3, nStmt);
        }

        // tm is null on SQL NULL, as with getDate.
        return tm;
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
	    int rc;
        if (columnIndex <= 0 || columnIndex > nCol)
        {
            getColMsg(columnIndex);
        }
        rc = SQLGetTimestampData(nStmt,columnIndex);
        if (rc != 0)
        {
            new DB2eError(rc, 3, nStmt);
        }

        // ts is null on SQL NULL, as with getDate.
        return ts;
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public String getString(String columnName) throws SQLException {
        // Name lookups resolve through findColumn. An unknown name gives index 0, which this int
        // overload then sends to getColMsg as out of range.
        return getString(findColumn(columnName));
    }

    public boolean getBoolean(String columnName) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public byte getByte(String columnName) throws SQLException {
        // Same narrowing to the low 8 bits as getByte(int), after the name lookup.
        return (byte)getShort(columnName);       
    }

    public short getShort(String columnName) throws SQLException {
        return getShort(findColumn(columnName));
    }

    public int getInt(String columnName) throws SQLException {
        return getInt(findColumn(columnName));
    }

    public long getLong(String columnName) throws SQLException {
        return getLong(findColumn(columnName));
    }
    
    public float getFloat(String columnName) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public double getDouble(String columnName) throws SQLException {
        return getDouble(findColumn(columnName));
    }

    public byte[] getBytes(String columnName) throws SQLException {
        return getBytes(findColumn(columnName));
    }

    public java.sql.Date getDate(String columnName) throws SQLException {
        return getDate(findColumn(columnName));
    }

    public Time getTime(String columnName) throws SQLException {
        return getTime(findColumn(columnName));
    }

    public java.sql.Timestamp getTimestamp(String columnName) throws SQLException {
        return getTimestamp(findColumn(columnName));
    }

    public InputStream getAsciiStream(String columnName) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public InputStream getUnicodeStream(String columnName) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public InputStream getBinaryStream(String columnName) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public SQLWarning getWarnings() throws SQLException {
        // No warnings are collected here, so this returns null, and clearWarnings has nothing to
        // clear.
        return null;
    }
    
    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
      	throw new DB2eUnsupportedOperationException();
    }
    
    public ResultSetMetaData getMetaData() throws SQLException {
        // Built lazily once, from the column count and this ResultSet, then cached in aMetaData.
        if (aMetaData == null)
            aMetaData = new DB2eResultSetMetaData(nCol, this);
        return aMetaData;
    }

    public Object getObject(int columnIndex) throws SQLException {

        // The column is described first so that colType is known for the switch below.
        if (columnIndex > 0 && columnIndex <= nCol)
        {
            if ( arCol[columnIndex - 1].colName == null )
                 arCol[columnIndex - 1].init(nStmt, (short)columnIndex,
                                                 aStmt.dbMD_rsType);
        }
        else
        {
            getColMsg(columnIndex);
        }
        Object rc = null;

        // Dispatches on the descriptor's JDBC type: CHAR and VARCHAR become String, SMALLINT and
        // INTEGER become boxed values, and DECIMAL becomes BigDecimal. DATE, TIME and TIMESTAMP
        // become their java.sql classes, -98 becomes a Blob or a byte array, and any other type
        // throws.
        switch (arCol[columnIndex - 1].colType) {
        case Types.CHAR:
        case Types.VARCHAR:
            // strData is already null on SQL NULL, so text needs no wasNull check.
            rc = getString(columnIndex);
            break;
        case Types.SMALLINT:
            // The wrapper is built first and then dropped on SQL NULL, where the primitive reads
            // 0.
            rc = new Short(getShort(columnIndex));
            if (wasNull()) rc = null;
            break;
        case Types.INTEGER:
            // Same boxing, and the same drop to null on SQL NULL, as the SMALLINT case.
            rc = new Integer(getInt(columnIndex));
            if (wasNull()) rc = null;
            break;
        case Types.DECIMAL:
            // getBigDecimal returns null itself on SQL NULL.
            rc = this.getBigDecimal(columnIndex);
            break;
        case Types.DATE:
            // The date and time getters return null themselves on SQL NULL.
            rc = getDate(columnIndex);
            break;
        case Types.TIME:
            rc = getTime(columnIndex);
            break;
        case Types.TIMESTAMP:
            rc = getTimestamp(columnIndex);
            break;
        case -98: // BLOB column
            // A JDBC 2.0 or later runtime gets a Blob wrapper and an older one gets the raw bytes;
            // both come back null on SQL NULL.
            if (DB2eUtil.isJDBCVersion20OrHigher() == true)
                rc = getBlob(columnIndex);
            else
                rc = getBytes(columnIndex);
            break;
        default:
            throw new DB2eUnsupportedOperationException();
        }

        return rc;
    }
        
    public Object getObject(String columnName) throws SQLException {
        return getObject(findColumn(columnName));
    }

    public int findColumn(String columnName) throws SQLException 
    {
        // Scans the columns in order, describing any that are not yet described, and returns the
        // first 1-based index whose name matches ignoring case, e.g. "id" matches a column named
        // ID. Returns 0 when nothing matches; with at least one column, a null columnName throws
        // NullPointerException.
        int rc = 0;
        for (int i = 0; i < nCol; i++) {
            if ( arCol[i].colName == null )
                 arCol[i].init(nStmt, (short)(i + 1), aStmt.dbMD_rsType);
            if (columnName.toLowerCase().equals(
                arCol[i].colName.toLowerCase())) {
                // The break makes a duplicate name resolve to its first column.
                rc = i + 1;
                break;
            }
        }
        return rc;
    }
   
  // JDBC 2.0
  // Scrollable resultsets 	
    public boolean isBeforeFirst() throws SQLException {
	    // An empty result reports false here before the row attribute is read.
	    if (isScrollableAndEmpty() == true)
	        return(false);
        // This reports true only when SQL_ATTR_DB2e_ROW_NUMBER reads -1.
        if(aStmt._SQLGetStmtIntAttr(SQL_ATTR_DB2e_ROW_NUMBER) == -1)
	        return(true);
        return(false);
    }	

    public boolean isAfterLast() throws SQLException {
	// Same empty-result short cut as isBeforeFirst.
	if (isScrollableAndEmpty() == true)
	        return(false);
        // This reports true only when SQL_ATTR_DB2e_ROW_NUMBER reads -2.
        if(aStmt._SQLGetStmtIntAttr(SQL_ATTR_DB2e_ROW_NUMBER) == -2)
            return(true);
        return(false);
    }

    public boolean isFirst() throws SQLException {
    	// An empty result has no first row, so this reports false.
    	if (isScrollableAndEmpty() == true)
		return(false);
        // This reports true only when SQL_ATTR_ROW_NUMBER, the getRow value, is 1.
        if(aStmt._SQLGetStmtIntAttr(SQL_ATTR_ROW_NUMBER) == 1)
		return(true);
        return(false);	
    }

    public boolean isLast() throws SQLException {
	
	// Unlike the other position queries, this one rejects forward-only results.
	if (aStmt.rsType == TYPE_FORWARD_ONLY) 
	    throw new DB2eUnsupportedOperationException();

	// The row count is loaded before the empty check so that nRow holds it for the comparison
	// below; isScrollableAndEmpty would load it otherwise.
	if (nRow == -1)
	nRow = aStmt._SQLRowCount();

	if (isScrollableAndEmpty() == true)
		return(false);
        // SQL_ATTR_ROW_NUMBER is the same value getRow returns. The cursor is last when it equals the
        // cached row count.
        if(aStmt._SQLGetStmtIntAttr(SQL_ATTR_ROW_NUMBER) == nRow)
		return(true);
   	return(false);
    }

    public void beforeFirst() throws SQLException {
    	
	// Forward-only results cannot be repositioned; HY106 is the same SQLState that _SQLFetchScroll
	// uses.
	if (aStmt.rsType == TYPE_FORWARD_ONLY)
		throw new SQLException(null, "HY106");		

	// Empty result: there is nothing to move, and absolute(0) is not attempted.
	if (isScrollableAndEmpty() == true)
		return;

	try {
		// Only the exception carrying the absolute(0) message from _SQLFetchScroll is swallowed;
		// any other SQLException reaches the caller.
		absolute(0);	
	}
	catch(SQLException e)
	{
	    // absolute(0) ends up before the first row and reports it with this message
        String str = e.getMessage();
		if (str == null || !str.equals("java.sql.ResultSet absolute(0)"))
			throw e;
	}
	return;
    }

    public void afterLast() throws SQLException 
    {
    	if (aStmt.rsType == TYPE_FORWARD_ONLY)
		    throw new SQLException(null, "HY106");		

	    // The row count is needed for the target row below.
	    if (nRow == -1)
		nRow = aStmt._SQLRowCount();

	    if (isScrollableAndEmpty() == true)
		    return;

	    // Moves one row past the last, e.g. 5 rows gives absolute(6). If the bridge reports no
	    // data, _SQLFetchScroll returns false rather than throwing, because the row is not 0.
	    absolute(nRow + 1);
    	return;
    }

    public boolean first() throws SQLException  
    {
        // Fetch type 2; _SQLFetchScroll rejects it on forward-only results.
        return _SQLFetchScroll(2, 0);
    }


   public boolean last() throws SQLException  
   {
       // Fetch type 3, with the same forward-only restriction.
       return _SQLFetchScroll(3, 0);
   }

   public int getRow() throws SQLException {

	// The row number comes from the statement attribute, not from a counter kept in this class.
	return aStmt._SQLGetStmtIntAttr(SQL_ATTR_ROW_NUMBER);
   }

   public boolean absolute( int nRow) throws SQLException {
       // The parameter shadows the cached row-count field, so this passes the caller's row, not
       // the count. Fetch type 5; when the row is 0 and no data comes back, _SQLFetchScroll
       // throws.
       return _SQLFetchScroll(5, nRow);
   }

   public boolean relative(int nRow) throws SQLException {
       // Fetch type 6; the offset shadows nRow here too and goes to the bridge unchanged.
       return _SQLFetchScroll(6, nRow);
   }

   public boolean previous() throws SQLException {
       // Fetch type 4; rejected on forward-only results.
       return _SQLFetchScroll(4, 0);
   }
        
   public void setFetchDirection(int direction) throws SQLException {
	// The fetch direction and fetch size cannot be changed; all four accessors throw.
	throw new DB2eUnsupportedOperationException();
   }				

   public int getFetchDirection() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void setFetchSize(int rows) throws SQLException {
	throw new DB2eUnsupportedOperationException();	
   }

   public int getFetchSize() throws SQLException {
	throw new DB2eUnsupportedOperationException();	
   }				
	
   public int getType() throws SQLException {

	// Type and concurrency come from the statement that produced this result.
	return(aStmt.rsType);
   }

   public int getConcurrency() throws SQLException {
		return(aStmt.rsConcurrency);
   }		


  // Updatable ResultSets
   public boolean rowUpdated() throws SQLException {
	// Rows cannot be changed through this class: every row-state query and every update method in
	// this group throws DB2eUnsupportedOperationException.
	throw new DB2eUnsupportedOperationException();
   }

   public boolean rowInserted() throws SQLException{
   	throw new DB2eUnsupportedOperationException();
   }

   public boolean rowDeleted() throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateNull(int columnIndex) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateBoolean(int columnIndex, boolean x) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateByte(int columnIndex, byte x) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateShort(int columnIndex, short x) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateInt(int columnIndex, int x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateLong(int columnIndex, long x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateFloat(int columnIndex, float x) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateDouble(int columnIndex, double x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateString(int columnIndex, String x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateBytes(int columnIndex, byte x[]) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateDate(int columnIndex, java.sql.Date x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateTime(int columnIndex, java.sql.Time x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateAsciiStream(int columnIndex, 
		java.io.InputStream x, int length) throws SQLException
	{
	 throw new DB2eUnsupportedOperationException();	
	}

   public void updateBinaryStream(int columnIndex, 
		java.io.InputStream x, int length) throws SQLException
	{
	 throw new DB2eUnsupportedOperationException();
	}

   public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateObject(int columnIndex, Object x) throws SQLException {
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateNull(String columnName) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateBoolean(String columnName, boolean x) throws SQLException{
	 throw new DB2eUnsupportedOperationException();
   }

   public void updateByte(String columnName, byte x) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateShort(String columnName, short x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
   }

   public void updateInt(String columnName, int x) throws SQLException {
	throw new DB2eUnsupportedOperationException();	
   }

   public void updateLong(String columnName, long x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
	} 

   public void updateFloat(String columnName, float x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
   }

   public void updateDouble(String columnName, double x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
   }

   public void updateString(String columnName, String x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
   }

   public void updateBytes(String columnName, byte x[]) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateDate(String columnName, java.sql.Date x) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateTime(String columnName, java.sql.Time x) throws SQLException{
	throw new DB2eUnsupportedOperationException();	
   }

   public void updateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException{
	throw new DB2eUnsupportedOperationException();
   }

   public void updateAsciiStream(String columnName, 
		java.io.InputStream x, int length) throws SQLException
	{
	 throw new DB2eUnsupportedOperationException();	
	}

   public void updateBinaryStream(String columnName, 
		java.io.InputStream x, int length) throws SQLException
	{
	 throw new DB2eUnsupportedOperationException();
	}

   public void updateObject(String columnName, Object x, int scale) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void updateObject(String columnName, Object x) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void insertRow() throws SQLException {
	// Inserting, updating, deleting and refreshing rows, and moving to or from the insert row, all
	// throw as well.
	throw new DB2eUnsupportedOperationException();
   }
	
   public void updateRow() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void deleteRow() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void refreshRow() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void cancelRowUpdates() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void moveToInsertRow() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public void moveToCurrentRow() throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public Statement getStatement() throws SQLException{
	// Returns the owning DB2eStatement given to the constructor.
	return aStmt;
   }

   public Blob getBlob(int columnIndex) throws SQLException {
	byte[] blobData;
	// Reads through getBytes so that the same size lookup and NULL handling apply. wasNull must be
	// checked right after, before another read changes nRetSize.
	blobData = getBytes(columnIndex);
	if (wasNull()){
		return null;
	} else {
		// Wraps the byte array that getBytes returned.
		return (Blob) new DB2eBlob(blobData);
	}
   }

   public Blob getBlob(String columnName) throws SQLException {
	return getBlob(findColumn(columnName));
   }

   public Ref getRef(int i) throws SQLException {
	// Ref, Clob and Array columns are unsupported, by index or by name.
	throw new DB2eUnsupportedOperationException();
   }

   public Clob getClob(int i) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public Array getArray(int i) throws SQLException {
    	throw new DB2eUnsupportedOperationException();	
   }

   public Ref getRef(String colName) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public Clob getClob(String colName) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

   public Array getArray(String colName) throws SQLException {
	throw new DB2eUnsupportedOperationException();
   }

    // Members of later JDBC versions

    public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
        // Each member in this group throws DB2eUnsupportedOperationException, including isClosed
        // and getHoldability.
        throw new DB2eUnsupportedOperationException();
    }

    public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public Object getObject(String arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public Object getObject(int arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public String getNString(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public String getNString(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public boolean isClosed() throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public int getHoldability() throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.io.Reader getCharacterStream(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.io.Reader getCharacterStream(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.io.Reader getNCharacterStream(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.io.Reader getNCharacterStream(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.net.URL getURL(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.net.URL getURL(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Date getDate(String arg0, java.util.Calendar arg1) throws SQLException {
        // The Calendar overloads of the date, time and timestamp reads throw; only the plain
        // getDate, getTime and getTimestamp return values.
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Date getDate(int arg0, java.util.Calendar arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.NClob getNClob(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.NClob getNClob(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.RowId getRowId(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.RowId getRowId(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.SQLXML getSQLXML(String arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.SQLXML getSQLXML(int arg0) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Time getTime(String arg0, java.util.Calendar arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Time getTime(int arg0, java.util.Calendar arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Timestamp getTimestamp(String arg0, java.util.Calendar arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.sql.Timestamp getTimestamp(int arg0, java.util.Calendar arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateArray(String arg0, java.sql.Array arg1) throws SQLException {
        // All the update overloads below, by name or by index, throw like the earlier update
        // group.
        throw new DB2eUnsupportedOperationException();
    }

    public void updateArray(int arg0, java.sql.Array arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateAsciiStream(String arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateAsciiStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBigDecimal(String arg0, java.math.BigDecimal arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBinaryStream(String arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBinaryStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(String arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(String arg0, java.sql.Blob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(int arg0, java.io.InputStream arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateBlob(int arg0, java.sql.Blob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(String arg0, java.io.Reader arg1, int arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(String arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(String arg0, java.sql.Clob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(int arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateClob(int arg0, java.sql.Clob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(String arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(String arg0, java.sql.NClob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(int arg0, java.io.Reader arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNClob(int arg0, java.sql.NClob arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNString(String arg0, String arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateNString(int arg0, String arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateRef(String arg0, java.sql.Ref arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateRef(int arg0, java.sql.Ref arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateRowId(String arg0, java.sql.RowId arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateRowId(int arg0, java.sql.RowId arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateSQLXML(String arg0, java.sql.SQLXML arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public void updateSQLXML(int arg0, java.sql.SQLXML arg1) throws SQLException {
        throw new DB2eUnsupportedOperationException();
    }

    public java.math.BigDecimal getBigDecimal(int nCol, int nScale) throws SQLException
    {
      // Reads the decimal as text with a fixed 100-character buffer instead of the descriptor
      // size, then parses it. The parameter nCol is the column index and shadows the column-count
      // field.
      _SQLGetStringData(nCol, 100);
      if (wasNull()) 
        return null;
      // setScale without a rounding mode throws ArithmeticException when digits would be dropped,
      // e.g. "1.25" to scale 1, while "1.2" to scale 3 gives 1.200. Text that is not a number
      // throws NumberFormatException from the constructor.
      return new java.math.BigDecimal(strData).setScale(nScale);
    }

    public java.math.BigDecimal getBigDecimal(String sCol, int nScale) throws SQLException
    {
      // Resolves the name with findColumn, then does the scaled read.
      return (this.getBigDecimal(findColumn(sCol), nScale));
    }

    public java.math.BigDecimal getBigDecimal(int nCol) throws SQLException
    {
      // Same text read as the scaled overload, with no scale change afterwards.
      _SQLGetStringData(nCol, 100);
      if (wasNull()) 
        return null;
      // The result keeps the scale of the text, e.g. "12.50" has scale 2.
      return new java.math.BigDecimal(strData);
    }

    public java.math.BigDecimal getBigDecimal(String sCol) throws SQLException
    {
      // Resolves the name with findColumn; an unknown name gives index 0, which goes to the index
      // read unchanged.
      return (this.getBigDecimal(findColumn(sCol)));
    }
}
