/*
 * Implements java.sql.ResultSet over a native statement handle. Cursor moves go through
 * _SQLFetchScroll to the native SQLFetchScroll. Each getter calls a native SQLGet...Data method,
 * which leaves its value in an instance field (strData, nInt, sShort, lLong, dDouble) and the
 * value's length in nRetSize; the getter then reads that field. Column descriptors in arCol are
 * filled lazily on first use, and findColumn maps names to 1-based indexes for the String
 * overloads. Date, time and timestamp values are fetched as text and parsed by character position.
 * Row updates, streams, Calendar variants and several other operations throw
 * DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

/**
 * One instance wraps one statement handle. nCol is fixed at construction and bounds every 1-based
 * column index, and the shared value fields make each getter's result valid only until the next
 * native read.
 */
public class DB2eResultSet extends DB2eBase implements java.sql.ResultSet
{
  int nStmt; // Statement Handle associated with ResultSet
  /**
   * Number of result columns. Valid column indexes run from 1 to nCol, and arCol is indexed from
   * 0, so column n lives at arCol[n - 1].
   */
  int nCol;
  /**
   * Cached row count. It stays -1 until first read from aStmt._SQLRowCount() and is reused after
   * that, so isLast, afterLast and the emptiness check all compare against the count seen on first
   * use.
   */
  int nRow = -1;
  DB2eCol arCol[]; // Column descriptors, one per result column
  DB2eResultSetMetaData aMetaData;
  DB2eStatement aStmt; //DB2eStatement associated with the ResultSet
  /**
   * Text written by the native SQLGetStringData. getString returns it, getBigDecimal parses it as
   * a number, and the date and time getters slice it by position.
   */
  String strData;
  int nInt;
  short sShort;
  long lLong;  // ResultSet data returned by native methods 
  /**
   * Length reported by the last native read. -1 marks SQL NULL, which wasNull tests. 0 is a
   * zero-length value, which getString turns into an empty string, and getBytes uses this length
   * to trim its buffer.
   */
  int nRetSize;
  double dDouble;
  /**
   * Scratch fields for parsed date and time parts. Each date, time or timestamp getter overwrites
   * them, so they only hold the parts of the most recent parse.
   */
  int year,month,date,hour,minute,second,nano;

  public native int SQLFetch(int hStmt);

  /**
   * Each SQLGet...Data native returns a status code, which the callers treat as success only when
   * it is 0, and stores the fetched value in the field that matches its type.
   */
  public native int SQLGetStringData(int hStmt, int sCol, int nCapacity, String strEncoding);

  public native int SQLGetIntData(int hStmt, int sCol);

  public native int SQLGetShortData(int hStmt, int sCol);

  public native int SQLGetLongData(int hStmt, int sCol);

  public native int SQLGetByteData(int hStmt, int sCol, byte arbyte[], int nCapacity);

  public native int SQLGetDoubleData(int hStmt, int sCol);

  public native int SQLGetTimestampData(int hStmt, int sCol);

  public native int SQLGetTimeData(int hStmt, int sCol);

  public native int SQLGetDateData(int hStmt, int sCol);

  public native int SQLFetchScroll(int hStmt, int nOrientation, int nOffset);

  /**
   * Fetches column sCol as text of at most nCapacity characters into strData and nRetSize. Any
   * nonzero status is handed to DB2eError with the statement handle and encoding.
   */
  void _SQLGetStringData(int sCol, int nCapacity) throws SQLException
  {
    // The statement's encoding is passed down so the native side can convert the column bytes into
    // the Java string it stores in strData.
    int rc = SQLGetStringData(nStmt, sCol, nCapacity, aStmt.getEncoding());
    if (rc != 0)
    {
      new DB2eError(rc, 3, nStmt, aStmt.getEncoding());
    }
  }

  // Orientation codes: 1 next, 2 first, 3 last, 4 prior, 5 absolute, 6 relative.
  boolean _SQLFetchScroll(int nOrientation, int nOffset) throws SQLException
  {
    // Forward-only result sets may only fetch the next row
    if (aStmt.rsType == java.sql.ResultSet.TYPE_FORWARD_ONLY && nOrientation != 1)
    {
       // A TYPE_FORWARD_ONLY result set rejects every orientation except 1 (next). It raises
       // SQLState HY106 with a null reason, before any native call is made.
       throw new SQLException(null, "HY106");
    }

    int nRetCode = SQLFetchScroll(nStmt, nOrientation, nOffset);
    // A return code of 100 is the only one mapped to false. Every other code, whether 0 or an
    // error code handed to DB2eError, leads to true.
    if (nRetCode != 100)
    {
      if (nRetCode != 0)
      {
        new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());
      }
      return true;
    }
    else 
    {
      // absolute(0) that lands on no row raises an exception with this exact message. beforeFirst
      // catches it by comparing the message text, so the two strings must stay identical.
      if (nOrientation == 5 && nOffset == 0)
        throw new SQLException("java.sql.ResultSet absolute(0)");
      else
        return false;
    }
  }

  /**
   * Sizes arCol to the column count reported for the statement. It does no native work, because
   * descriptors are only initialised when a column is first touched.
   */
  DB2eResultSet(int hStmt, int nCol, DB2eStatement aStmt)
  {
    nStmt = hStmt;
    this.nCol = nCol;
    this.aStmt = aStmt;
    arCol = new DB2eCol[nCol];
    for (int i = 0; i < this.nCol; i++)
    {
      // Every descriptor starts with a null colName. Getters test colName == null to decide
      // whether to call init and load the column's type and size from the native handle.
      arCol[i] = new DB2eCol(aStmt.getEncoding());
    }
  }

  // Reports an invalid column index through the driver's diagnostics
  void getColMsg(int nCol) throws SQLException
  {
    new DB2eCol(aStmt.getEncoding()).init(nStmt, (short) nCol, aStmt.dbMD_rsType);
    new DB2eError(0, 3, nStmt, aStmt.getEncoding());
  }

  /**
   * Returns true only when the cached row count is 0. The first call fills nRow from
   * aStmt._SQLRowCount(), and later calls reuse that value.
   */
  private boolean isScrollableAndEmpty() throws SQLException
  {
    if (nRow == - 1)
    {
      nRow = aStmt._SQLRowCount();
    }
    if (nRow == 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

   // Maps the engine's native column type codes to java.sql.Types values.
   // With JDBC 2.0 or higher, LONGVARBINARY is reported as BLOB.

  short ibdbSql2Sql( short nSQLType)
  {
    // Codes with no case pass through unchanged, so an unmapped native code such as 6 is returned
    // as 6.
    short sSQLType = nSQLType;
    switch(nSQLType)
    {
      case 1:
        sSQLType =  Types.INTEGER;
        break;

      case 2:
        sSQLType =  Types.VARCHAR;
        break;

      case 3:
        sSQLType =  Types.LONGVARBINARY;
        break;

      case 4:
        sSQLType =  Types.DECIMAL;
        break;

      case 5:
        sSQLType =  Types.CHAR;
        break;

      case 7:
        sSQLType =  Types.SMALLINT;
        break;

      case 8:
        sSQLType =  Types.DATE;
        break;

      case 9:
        sSQLType =  Types.TIME;
        break;

      case 10:
        sSQLType =  Types.TIMESTAMP;
        break;
    }

    // Example: native code 3 maps to Types.LONGVARBINARY. When DB2eUtil reports JDBC 2.0 or
    // higher, it is reported as Types.BLOB instead, to match getObject returning a Blob for binary
    // columns.
    if((sSQLType == Types.LONGVARBINARY) && (DB2eUtil.isJDBCVersion20OrHigher()))
      sSQLType = Types.BLOB;

    return sSQLType;
  }

  public boolean next() throws SQLException
  {
    // Orientation 1 is next. Its offset is ignored, and the method returns false once the native
    // fetch reports 100 after the last row.
    return _SQLFetchScroll(1, 0);
  }

  public void close() throws SQLException
  {
    // Closing delegates to the statement's close, so the statement handle shared by this result
    // set is what gets released.
    aStmt._SQLCloseStmt();
  }

  public boolean wasNull() throws SQLException
  {
    // Depends only on nRetSize as left by the most recent native read, so it must be called right
    // after the getter whose value it describes.
    if (nRetSize == -1)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public String getString(int nCol) throws SQLException
  {
    int nCapacity = 0;
    if (nCol <= 0 || nCol > this.nCol)
    {
      getColMsg(nCol);
    }
    if (arCol[nCol - 1].colName == null)
    {
      arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);
    }
    // The buffer size starts from the declared column size. Numeric columns are widened because
    // their text form can need more characters than colSize. For example, an INTEGER with colSize
    // 10 gets 11, and a DECIMAL with colSize 5 gets 7.
    nCapacity = arCol[nCol - 1].colSize;
    if ((arCol[nCol - 1].colType == Types.INTEGER) || (arCol[nCol - 1].colType == Types.SMALLINT))
    {
      nCapacity++;
    }
    else if (arCol[nCol - 1].colType == Types.DECIMAL)
    {
      nCapacity = nCapacity + 2;
    }
    // The native call sets both strData and nRetSize. The null test below must come after it,
    // because nRetSize still holds the previous read's length until then.
    _SQLGetStringData(nCol, nCapacity);
    if (wasNull())
    {
      return null;
    }
    else
    {
      // A zero-length value returns a fresh empty string rather than whatever strData held before.
      if (nRetSize == 0)
      {
        strData = new String();
      }
      return strData;
    }
  }

  public boolean getBoolean(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public byte getByte(int nCol) throws SQLException
  {
     // Narrowing keeps only the low 8 bits, so a stored 300 comes back as 44.
     return (byte) getShort(nCol);
  }

  public short getShort(int nCol) throws SQLException
  {
    // The value lands in sShort. Any nonzero status goes to DB2eError before sShort is read.
    int nRetCode = SQLGetShortData(nStmt, nCol);
    if (nRetCode != 0)
    {
      new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());
    }

    // Column 5 of this metadata result set holds a native type code
    if (aStmt.dbMD_rsType == 103)
    {
      // Example: when column 5 holds native code 7, ibdbSql2Sql turns it into Types.SMALLINT (5).
      // Other columns are returned as stored.
      if(nCol == 5)
        return ibdbSql2Sql(sShort);
      else
        return sShort;
    }
    else
      return sShort;
  }

  public int getInt(int nCol) throws SQLException
  {
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    // The value lands in nInt, which is read below once the status check has run.
    int nRetCode = SQLGetIntData(nStmt, nCol);
    if (nRetCode != 0)
      new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());

    // Column 5 of this metadata result set holds a native type code
    if (aStmt.dbMD_rsType == 103)
    {
      // Example: native code 1 read from column 5 becomes Types.INTEGER (4).
      if (nCol == 5)
        return ibdbSql2Sql((short)nInt);
      else
        return nInt;
    }
    else
        return nInt;
  }

  public long getLong(int nCol) throws SQLException
  {
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    // The native call fills lLong, which is returned as is after the status check.
    int nRetCode = SQLGetLongData(nStmt, nCol);
    if (nRetCode != 0)
      new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());

    return lLong;
  }

  public float getFloat(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public double getDouble(int nCol) throws SQLException
  {
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    // The native call fills dDouble, which is returned as is after the status check.
    int nRetCode = SQLGetDoubleData(nStmt, nCol);
    if (nRetCode != 0)
      new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());

    return dDouble;
  }

  public BigDecimal getBigDecimal(int nCol, int nScale) throws SQLException
  {
    int nRetCode = 0;

    // Reads the value as text with a fixed 100-character capacity. A value that is not numeric
    // makes the BigDecimal constructor throw NumberFormatException.
    _SQLGetStringData(nCol, 100);
    if (wasNull()) 
      return null;
    // setScale without a rounding mode throws ArithmeticException when digits would be lost. For
    // example, text 1.25 with nScale 1 throws, while nScale 3 gives 1.250.
    return new BigDecimal(strData).setScale(nScale);
  }

  public byte[] getBytes(int nCol) throws SQLException
  {
    int nCapacity = 0;
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    if (arCol[nCol - 1].colName == null)
      arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);

    nCapacity = arCol[nCol - 1].colSize;

    // The buffer is sized to the declared column size, and the native call reports the real length
    // in nRetSize.
    byte arbyte [] = new byte[nCapacity];

    int nRetCode = SQLGetByteData(nStmt, nCol, arbyte, nCapacity);
    if (nRetCode != 0)
      new DB2eError(nRetCode, 3, nStmt, aStmt.getEncoding());

    if (wasNull()) 
    {
        return null;
    }
    else
    {
      // Example: with colSize 8 and nRetSize 3, a new 3-byte array receives the first 3 bytes.
      // When the full size was used, the original buffer is returned without copying.
      if(nRetSize < nCapacity) // Truncate the byte array
      {
        byte newarbyte [] = new byte[nRetSize];
        System.arraycopy(arbyte, 0, newarbyte, 0, nRetSize);
        return newarbyte;
      }
      else
        return arbyte;
    }
  }

  public java.sql.Date getDate(int nCol) throws SQLException
  {
    int nCapacity = 0;
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    if (arCol[nCol - 1].colName == null)
      arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);

    nCapacity = arCol[nCol - 1].colSize;

    // Dates arrive as text and are parsed here rather than through the unused SQLGetDateData
    // native.
    _SQLGetStringData(nCol, nCapacity);

    if (wasNull())
      return null;
    else
    {
      if (nRetSize == 0) 
        strData = new String();
    }

    // Parses a yyyy-mm-dd layout: characters 0–3 hold the year, 5–6 the month and 8–9 the day. Any
    // text shorter than 10 characters throws StringIndexOutOfBoundsException.
    year  = Integer.parseInt(strData.substring(0, 4));
    month = Integer.parseInt(strData.substring(5, 7));
    date  = Integer.parseInt(strData.substring(8, 10));

    // GregorianCalendar months are zero-based, hence month - 1. The calendar uses the default time
    // zone at midnight.
    java.util.Calendar cal = new java.util.GregorianCalendar(year, month - 1, date);
    java.sql.Date returnDate = new java.sql.Date(cal.getTime().getTime());

    return returnDate;
  }
  public java.sql.Time getTime(int nCol) throws SQLException
  {
    int nCapacity = 0;
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    if (arCol[nCol - 1].colName == null)
      arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);
    nCapacity = arCol[nCol - 1].colSize;

    _SQLGetStringData(nCol, nCapacity);

    if (wasNull()) 
      return null;
    else
    {
      if (nRetSize == 0) 
        strData = new String();
    }

    // Parses an hh:mm:ss layout from characters 0–1, 3–4 and 6–7.
    hour   = Integer.parseInt(strData.substring(0, 2));
    minute = Integer.parseInt(strData.substring(3, 5));
    second = Integer.parseInt(strData.substring(6, 8));
    return new java.sql.Time(hour, minute, second);
  }

  public java.sql.Timestamp getTimestamp(int nCol) throws SQLException
  {
    int nCapacity = 0;
    if (nCol <= 0 || nCol > this.nCol)
      getColMsg(nCol);

    if (arCol[nCol - 1].colName == null)
      arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);

    nCapacity = arCol[nCol - 1].colSize;

    _SQLGetStringData(nCol, nCapacity);

    if (wasNull()) 
      return null;
    else
    {
      if (nRetSize == 0) 
        strData = new String();
    }

    // Parses the date part like getDate, then the time part from characters 11–12, 14–15 and
    // 17–18.
    year  = Integer.parseInt(strData.substring(0, 4));
    month = Integer.parseInt(strData.substring(5, 7));
    date  = Integer.parseInt(strData.substring(8, 10));

    hour   = Integer.parseInt(strData.substring(11, 13));
    minute = Integer.parseInt(strData.substring(14, 16));
    second = Integer.parseInt(strData.substring(17, 19));
    // Everything after character 20 is read as a microsecond count and scaled to nanoseconds. For
    // example, the fraction 123456 becomes 123456000.
    nano = 1000 * Integer.parseInt(strData.substring(20));

    java.util.Calendar cal =  new java.util.GregorianCalendar(year, month - 1, date, hour, minute, second);

    java.sql.Timestamp aTimestamp = new java.sql.Timestamp(cal.getTime().getTime());
    // The calendar carries whole seconds only, so the fraction is applied afterwards. setNanos
    // replaces the Timestamp's fractional part entirely.
    aTimestamp.setNanos(nano);

    return aTimestamp;
  }

  public InputStream getAsciiStream(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public InputStream getUnicodeStream(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public InputStream getBinaryStream(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public String getString(String sCol) throws SQLException
  {
    // Name-based getters resolve through findColumn. An unknown name becomes index 0, which the
    // getters that range-check send to getColMsg.
    return (this.getString(findColumn(sCol)));
  }

  public boolean getBoolean(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public byte getByte(String sCol) throws SQLException
  {
    // Goes through getShort by name, so it gets the same low-8-bit narrowing as getByte by index.
    return (byte) getShort(sCol);
  }

  public short getShort(String sCol) throws SQLException
  {
    return (this.getShort(findColumn(sCol)));
  }

  public int getInt(String sCol) throws SQLException
  {
    return (this.getInt(findColumn(sCol)));
  }

  public long getLong(String sCol) throws SQLException
  {
    return (this.getLong(findColumn(sCol)));
  }

  public float getFloat(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public double getDouble(String sCol) throws SQLException
  {
    return (this.getDouble(findColumn(sCol)));
  }

  public BigDecimal getBigDecimal(String sCol, int nScale) throws SQLException
  {
    return (this.getBigDecimal(findColumn(sCol), nScale));
  }

  public byte[] getBytes(String sCol) throws SQLException
  {
    return (this.getBytes(findColumn(sCol)));
  }
  public java.sql.Date getDate(String sCol) throws SQLException
  {
    return (this.getDate(findColumn(sCol)));
  }

  public java.sql.Time getTime(String sCol) throws SQLException
  {
    return (this.getTime(findColumn(sCol)));
  }
  public java.sql.Timestamp getTimestamp(String sCol) throws SQLException
  {
    return (this.getTimestamp(findColumn(sCol)));
  }

  public InputStream getAsciiStream(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public InputStream getUnicodeStream(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public InputStream getBinaryStream(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public SQLWarning getWarnings() throws SQLException
  {
    // Warnings are never collected, so this always returns null and clearWarnings has nothing to
    // clear.
    return (SQLWarning) null;
  }

  public void clearWarnings() throws SQLException
  {
  }

  public String getCursorName() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSetMetaData getMetaData() throws SQLException
  {
    // The metadata object is built once, on first request, and the same instance is returned after
    // that.
    if (aMetaData == null)
    {
      aMetaData = new DB2eResultSetMetaData(nCol, this);
    }
    return (ResultSetMetaData) aMetaData;
  }

  public Object getObject(int nCol) throws SQLException
  {
    // If the column name is null, fill the DB2eCol for this column into the array
    if (nCol <= 0 || nCol > this.nCol)
       getColMsg(nCol);
    if (arCol[nCol - 1].colName == null)
       arCol[nCol - 1].init(nStmt, (short) nCol, aStmt.dbMD_rsType);

    Object aObject = null;

    // Dispatches on the column's java.sql.Types code, which init loaded into the descriptor.
    switch (arCol[nCol - 1].colType)
    {
      case Types.CHAR:
      case Types.VARCHAR:
        aObject = this.getString(nCol);
        break;

      case Types.INTEGER:
        aObject = new Integer(this.getInt(nCol));
        // getInt returns a primitive that cannot carry NULL, so wasNull decides whether the boxed
        // value is replaced by null.
        if (this.wasNull())
          aObject = null;
        break;

      case Types.SMALLINT:
        aObject = new Short(this.getShort(nCol));
        if (this.wasNull())
          aObject = null;
        break;

      case Types.DECIMAL:
        // Uses the scale-free overload, so the BigDecimal keeps whatever scale its text had.
        aObject = this.getBigDecimal(nCol);
        break;

      // Binary columns are returned as a Blob under JDBC 2.0 or higher, consistent with
      // ibdbSql2Sql reporting BLOB, and as a byte array otherwise.
      case -98: // binary column
        if (DB2eUtil.isJDBCVersion20OrHigher())
          aObject = this.getBlob(nCol);
        else
          aObject = this.getBytes(nCol);
        break;

      case Types.DATE:
        aObject = this.getDate(nCol);
        break;

      case Types.TIME:
        aObject = this.getTime(nCol);
        break;

      case Types.TIMESTAMP:
        aObject = this.getTimestamp(nCol);
        break;

      default:
        // Any type code without a case, including types the getters above could read, is refused
        // here.
        throw new DB2eUnsupportedOperationException();
    }
    return aObject;
  }

  public Object getObject(String sCol) throws SQLException
  {
    return (this.getObject(findColumn(sCol)));
  }

  // Returns the 1-based index of the named column, or 0 if there is none
  public int findColumn(String sCol) throws SQLException
  {
    // Scans the columns in order, initialising each descriptor it inspects. The match ignores
    // case, and the first matching column wins when names repeat.
    int nCol = 0;
    int nReturn = 0 ;

    for (nCol  = 0; nCol < this.nCol; nCol++)
    {
      if (arCol[nCol].colName == null)
        arCol[nCol].init(nStmt, (short) (nCol + 1), aStmt.dbMD_rsType);

      // A null sCol throws NullPointerException here as soon as there is at least one column.
      if (sCol.equalsIgnoreCase(arCol[nCol].colName))
      {
        nReturn = nCol + 1;
        break;
      }
    }
    // Stays 0 when nothing matched, which is below the valid range of 1 to nCol.
    return nReturn;
  }

  public java.io.Reader getCharacterStream(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public java.io.Reader getCharacterStream(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();  // Not supported
  }

  public BigDecimal getBigDecimal(int nCol) throws SQLException
  {
    int nRetCode = 0;

    // Same text read as the scaled overload, with a 100-character capacity, but the scale comes
    // from the text itself.
    _SQLGetStringData(nCol, 100);
    if (wasNull()) 
      return null;
    return new BigDecimal(strData);
  }

  public BigDecimal getBigDecimal(String sCol) throws SQLException
  {
    return (this.getBigDecimal(findColumn(sCol)));
  }

  public boolean isBeforeFirst() throws SQLException
  {
    // An empty result has no before-first position, so this answers false without asking the
    // native layer.
    if (isScrollableAndEmpty())
      return false;
    int nRow;
    nRow = aStmt._SQLGetStmtAttr(204);
    // Statement attribute 204 reading -1 is the only value taken to mean before the first row.
    if (nRow == -1)
      return true;
    else
      return false;
  }

  public boolean isAfterLast() throws SQLException
  {
    if (isScrollableAndEmpty())
      return false;
    int nRow;
    nRow = aStmt._SQLGetStmtAttr(204);
    // Statement attribute 204 reading -2 is the only value taken to mean after the last row.
    if (nRow == -2)
      return true;
    else
      return false;
  }

  public boolean isFirst() throws SQLException
  {
    if (isScrollableAndEmpty())
      return false;
    int nRow;
    nRow = aStmt._SQLGetStmtAttr(14);
    // Attribute 14 is the same value getRow reports, so a reading of 1 means the cursor is on the
    // first row.
    if (nRow == 1)
      return true;
    else
      return false;
  }

  public boolean isLast() throws SQLException
  {
    int nRow;
    // Forward-only result sets refuse this check outright instead of answering false.
    if (aStmt.rsType == java.sql.ResultSet.TYPE_FORWARD_ONLY)
    {
      throw new DB2eUnsupportedOperationException();
    }
    if (this.nRow == -1)
    {
       this.nRow = aStmt._SQLRowCount();
    }
    if (isScrollableAndEmpty()) { return false;}
    nRow = aStmt._SQLGetStmtAttr(14);
    // Example: with a cached count of 5, the cursor is last when attribute 14 reads 5.
    if (nRow == this.nRow)
    {
       return true;
    }
    else
       return false;
  }

  public void beforeFirst() throws SQLException
  {
    if (aStmt.rsType == java.sql.ResultSet.TYPE_FORWARD_ONLY)
    {
       throw new SQLException(null, "HY106");
    }
    // An empty result needs no move, so the method returns without calling absolute.
    if (isScrollableAndEmpty())  // Need to check for an empty ResultSet

      return;
    try
    {
      // absolute(0) lands on no row, and _SQLFetchScroll raises its absolute(0) message. The catch
      // below swallows exactly that message and rethrows anything else.
      this.absolute(0);
    }
    catch (SQLException e)
    {
      String errMsg = e.getMessage();
      if ((errMsg != null) && (errMsg.equals("java.sql.ResultSet absolute(0)")))
        return;
      else
     throw e;
    }
  }

  public void afterLast() throws SQLException
  {
    if (aStmt.rsType == java.sql.ResultSet.TYPE_FORWARD_ONLY)
    {
       throw new SQLException(null, "HY106");
    }
    if (this.nRow == -1)
    {
      this.nRow = aStmt._SQLRowCount();
    }
    if (isScrollableAndEmpty())
      return;
    // Moves one past the cached count. For example, 5 rows gives absolute(6), and the false result
    // of that fetch is ignored.
    this.absolute(this.nRow + 1);
  }

  public boolean first() throws SQLException
  {
    // first, last, absolute, relative and previous map to orientations 2, 3, 5, 6 and 4. On a
    // forward-only result set, every one of them raises HY106.
    return _SQLFetchScroll(2, 0);
  }

  public boolean last() throws SQLException
  {
    return _SQLFetchScroll(3, 0);
  }

  public int getRow() throws SQLException
  {
    // Returns statement attribute 14 directly, with no range check or emptiness check.
    return aStmt._SQLGetStmtAttr(14);
  }

  public boolean absolute(int nRow) throws SQLException
  {
    return _SQLFetchScroll(5, nRow);
  }

  public boolean relative(int nRow) throws SQLException
  {
    return _SQLFetchScroll(6, nRow);
  }

  public boolean previous() throws SQLException
  {
    return _SQLFetchScroll(4, 0);
  }

  public void setFetchDirection(int nDirection) throws SQLException
  {
    // Fetch direction and fetch size are fixed by the native layer, so all four accessors throw.
    throw new DB2eUnsupportedOperationException();
  }

  public int getFetchDirection() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void setFetchSize(int nRows) throws SQLException
  {
      throw new DB2eUnsupportedOperationException();
  }

  public int getFetchSize() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public int getType() throws SQLException
  {
    // Type and concurrency are read from the owning statement, so they reflect the values that
    // statement was created with.
    return aStmt.rsType;
  }

  public int getConcurrency() throws SQLException
  {
    return aStmt.rsConcurrency;
  }

  public boolean rowUpdated() throws SQLException
  {
    // Row-state queries throw as well, so callers cannot probe for update support this way.
    throw new DB2eUnsupportedOperationException(); // DB2E doesn't support row updates
  }

  public boolean rowInserted() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public boolean rowDeleted() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateNull(int nCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBoolean(int nCol, boolean bBool) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateByte(int nCol, byte bByte) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateShort(int nCol, short sShort) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateInt(int nCol, int nInt) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateLong(int nCol, long lLong) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateFloat(int nCol, float fFloat) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateDouble(int nCol, double dDouble) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBigDecimal(int nCol, BigDecimal aBigDecimal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateString(int nCol, String sString) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBytes(int nCol, byte arbyte []) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateDate(int nCol, java.sql.Date aDate) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateTime(int nCol, java.sql.Time aTime) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateTimestamp(int nCol, java.sql.Timestamp aTimestamp) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateAsciiStream(int nCol, java.io.InputStream aInputStream, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBinaryStream(int nCol, java.io.InputStream aInputStream, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateCharacterStream(int nCol, java.io.Reader aReader, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateObject(int nCol, Object oObject, int nScale) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateObject(int nCol, Object oObject) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateNull(String sCol) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBoolean(String sCol, boolean bBool) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateByte(String sCol, byte bByte) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateShort(String sCol, short sShort) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateInt(String sCol, int nInt) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateLong(String sCol, long lLong) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateFloat(String sCol, float f) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateDouble(String sCol, double d) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBigDecimal(String sCol, BigDecimal aBigDecimal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateString(String sCol, String sString) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBytes(String sCol, byte arbyte []) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateDate(String sCol, java.sql.Date aDate) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateTime(String sCol, java.sql.Time aTime) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateTimestamp(String sCol, java.sql.Timestamp aTimestamp) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateAsciiStream(String sCol, java.io.InputStream aInputStream, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateBinaryStream(String sCol, java.io.InputStream aInputStream, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateCharacterStream(String sCol, java.io.Reader aReader, int nLength) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateObject(String sCol, Object oObject, int nScale) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void updateObject(String sCol, Object oObject) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();   // DB2e doesn't support row updates
  }

  public void insertRow() throws SQLException
  {
    // Row mutation and insert-row navigation are all refused, like the update methods above.
    throw new DB2eUnsupportedOperationException();
  }

  public void updateRow() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void deleteRow() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void refreshRow() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void cancelRowUpdates() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void moveToInsertRow() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public void moveToCurrentRow() throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  // Return the Statement object associated with the ResultSet
  public java.sql.Statement getStatement() throws SQLException
  {
    return (java.sql.Statement) aStmt;
  }

  public Object getObject(int colIndex, java.util.Map map) throws SQLException
  {
    // Map-based type mapping, Ref, Clob and Array are not handled, by index or by name.
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Ref getRef(int colIndex) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Blob getBlob(int colIndex) throws SQLException
  {
    byte newarbyte [] = null;

    // Reads through getBytes, so range checking, lazy descriptor loading and truncation to the
    // returned length all apply.
    newarbyte = this.getBytes(colIndex);
    if (wasNull())
        return null;
    else
        return (java.sql.Blob) new DB2eBlob(newarbyte);
  }

  public java.sql.Clob getClob(int colIndex) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Array getArray(int colIndex) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public Object getObject(String colName, java.util.Map map) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Ref getRef(String colName) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Blob getBlob(String colName) throws SQLException
  {
    // An unknown name resolves to index 0 and goes through getBytes' range check.
    return getBlob(findColumn(colName));
  }

  public java.sql.Clob getClob(String colName) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Array getArray(String colName) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Date getDate(int colIndex, java.util.Calendar cal) throws SQLException
  {
    // The Calendar overloads throw. Only the default-zone parsing of the plain getters is
    // available.
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Date getDate(String colName, java.util.Calendar cal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Time getTime(int colIndex, java.util.Calendar cal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Time getTime(String colName, java.util.Calendar cal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Timestamp getTimestamp(int colIndex, java.util.Calendar cal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }

  public java.sql.Timestamp getTimestamp(String colName, java.util.Calendar cal) throws SQLException
  {
    throw new DB2eUnsupportedOperationException();
  }


}
