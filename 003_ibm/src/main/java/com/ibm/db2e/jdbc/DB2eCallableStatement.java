/*
 * Adds stored-procedure output parameters to the prepared statement and reads them back by index
 * through one native call that leaves its result in this object's fields. registerOutParameter
 * changes a marker's direction and binds an empty value of the requested type through the parent's
 * setters. Each supported getter checks index, direction and type with chkParameter, calls
 * DB2eGetData with a type code, tests nRetSize for SQL NULL and returns the matching field.
 * Because all getters share those result fields, wasNull only describes the latest fetch. Access
 * by parameter name, and the types not handled below, throw DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Types;

// +----------------------------------------------------------------------------------------------+
// + everything not explicitely implemented is unsupported.
// +----------------------------------------------------------------------------------------------+

public  class DB2eCallableStatement extends DB2ePreparedStatement implements CallableStatement 
{
  /**
   * A value of -1 after a fetch means SQL NULL; wasNull tests exactly that value, so any other
   * value counts as non-null.
   */
  int nRetSize;
  /**
   * Result slots for a fetch; each getter reads its slot right after DB2eGetData, and no Java
   * method in this class assigns them, so they hold whatever the last fetch left.
   */
  String strData;
  int nInt;
  short sShort;
  double dDouble;
  long lLong;
  byte[] baData;
  /**
   * Date and time parts: getDate reads year, month and date, getTime reads hour, minute and
   * second, and getTimestamp reads all seven including fraction.
   */
  int year;
  int month;
  int date;
  int hour;
  int minute;
  int second;
  int fraction;
  

  /**
   * Takes the connection handle, the 1-based parameter number, the statement's work area, a type
   * code and the encoding; each getter passes the code of the value it wants, then reads the
   * matching field.
   */
  public native int DB2eGetData(int sHandle, int nColNumber, int[] sWorkArea, int nSourceType, String strEncoding);
  
  /**
   * Passes every argument straight to DB2ePreparedStatement; no marker counts as output until
   * registerOutParameter is called.
   */
  DB2eCallableStatement(DB2eConnection con, int wConcurrency, int wCursorHold, String strEncoding) throws java.sql.SQLException
  {
    super(con, wConcurrency, wCursorHold, strEncoding);
  }

  /**
   * Shared guard for the index-based getters. Example with nMarkers 3: index 4 gives HY093; an In
   * or unregistered marker gives S1010; marker 2 registered as INTEGER and read through getString
   * (VARCHAR) gives 22005.
   */
  void chkParameter(int parameterIndex, int javaType) throws SQLException
  {
    
    // Runs first, so both arrays below are indexed only with values from 0 to nMarkers - 1.
    if (parameterIndex < 1 || parameterIndex > nMarkers)
      throw new SQLException((String)null, "HY093");
    
    // Only Out and InOut markers can be read, and only they get the type comparison.
    if (    aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeOut 
         || aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeInOut)
    {
      // a javaType of 0 accepts any registered SQL type
      if (javaType != aSQLType[parameterIndex - 1] && javaType != 0)
      {
        throw new SQLException((String)null, "22005");
      }      
    }
    else
    {
      throw new SQLException((String)null, "S1010");
    } 
  }

  /**
   * Records that a marker supplies input: Out becomes InOut, Unknown becomes In, and In or InOut
   * stay as they are. Returns true only when the mode actually changed.
   */
  protected boolean setInputOuputType(int parameterIndex)
  {
    boolean modified = false;
    
    if (aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeOut)
    {
      aInputOutputType[parameterIndex - 1] = DB2eParameterMetaData.parameterModeInOut; ;
      modified = true;
    }
    else if ( aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeUnknown )
    {
      aInputOutputType[parameterIndex - 1] = DB2eParameterMetaData.parameterModeIn ;
      modified = true;      
    } 
    return modified;
  }
  
  /**
   * Adds the output direction to the marker's mode: In becomes InOut and Unknown becomes Out. A
   * marker that is already Out or InOut makes the call return early with no new binding, so
   * registering the same index twice leaves the first binding in place.
   */
  public void registerOutParameter(int parameterIndex, int javaType) throws SQLException
  {
    int nNullInclicator = 0;
    
    // Same range check as chkParameter, needed before the mode array is indexed.
    if (parameterIndex < 1 || parameterIndex > nMarkers)
      throw new SQLException((String)null, "HY093");

    if ( aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeIn )
      aInputOutputType[parameterIndex - 1] = DB2eParameterMetaData.parameterModeInOut;
    else if ( aInputOutputType[parameterIndex - 1] == DB2eParameterMetaData.parameterModeUnknown )
      aInputOutputType[parameterIndex - 1] = DB2eParameterMetaData.parameterModeOut;
    else
      return;

    // Binds an empty value of the requested type through the parent's overloads that take a
    // trailing 1. BIT and TINYINT share the short binding, the three character types share the
    // string binding, and LONGVARBINARY and BLOB share the byte binding.
    switch (javaType)
    {
      case Types.BIT:
      case Types.TINYINT:
      case Types.SMALLINT:
        setShort(parameterIndex, (short)0, -1, 1);
        break;
      case Types.INTEGER:
        setInt(parameterIndex, 0, -1, 1);;
        break;
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:	
        setString(parameterIndex, (String)null, 1);
        break;
      case Types.LONGVARBINARY:
      case Types.BLOB:
        setBytes(parameterIndex, (byte[])null, 1);
        break;
      case Types.DATE:
        setDate(parameterIndex, (java.sql.Date)null, 1);            
        break;
      case Types.TIME:
        setTime(parameterIndex, (java.sql.Time)null, 1);            
        break;
      case Types.TIMESTAMP:
        setTimestamp(parameterIndex, (java.sql.Timestamp)null, 1);            
        break;
      // Types such as DOUBLE or DECIMAL land here after the mode change above has already been
      // stored, and that change stays in place.
      default:
        throw new DB2eUnsupportedOperationException(); 
    }
  }
  
  /**
   * Registration with a scale is not supported.
   */
  public void registerOutParameter(int parameterIndex, int javaType, int scale) throws SQLException
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * Reflects only the most recent DB2eGetData call from any getter, so call it right after the
   * getter whose value it qualifies. Before any fetch, nRetSize is the default 0 and this returns
   * false.
   */
  public boolean wasNull()  throws SQLException
  {
    if (nRetSize == -1)
	    return true;
    else
	    return false;	
  }

  public String getString(int parameterIndex)  throws SQLException
  {
    int nError = 0;
    
    // The code 12 equals Types.VARCHAR; the string arrives in strData.
    chkParameter(parameterIndex, Types.VARCHAR);
    nError = DB2eGetData(con.pIDs, 
       parameterIndex, 
       aWorkArea,
       12, 
       getEncoding());
    
    // SQL NULL comes back as a Java null.
    if (wasNull())
    {	
      return null;
    }	   
    else	
      return strData;
    
  }

  /**
   * Boolean, byte, long, float, double and BigDecimal getters by index all throw; only short, int,
   * string, bytes, date, time, timestamp, Object and Blob are readable.
   */
  public boolean getBoolean(int parameterIndex)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public byte getByte(int parameterIndex)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public short getShort(int parameterIndex)  throws SQLException 
  {
    int nError = 0;
    
    // The code 5 passed below equals Types.SMALLINT; the value arrives in sShort.
    chkParameter(parameterIndex, Types.SMALLINT); 
    nError = DB2eGetData(con.pIDs, 
      parameterIndex, 
      aWorkArea,
      5,
      getEncoding());

    // SQL NULL returns 0, which looks like a real 0 unless wasNull is checked.
    if (wasNull())
    {	
      return 0;
    }	   
    else	    
      return sShort;
  }

  public int getInt(int parameterIndex)  throws SQLException 
  {
    int nError = 0;
    
    // The code 4 passed below equals Types.INTEGER; the value arrives in nInt.
    chkParameter(parameterIndex, Types.INTEGER);    
    nError = DB2eGetData(con.pIDs, 
       parameterIndex, 
       aWorkArea,
       4, 
       getEncoding());
    
    // As with getShort, SQL NULL yields 0 and only wasNull tells the two apart.
    if (wasNull())
    {	
      return 0;
    }	   
    else	   
      return nInt;
  }
  public long getLong(int parameterIndex)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public float getFloat(int parameterIndex)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public double getDouble(int parameterIndex)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public BigDecimal getBigDecimal(int parameterIndex, int scale)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public byte[] getBytes(int parameterIndex)  throws SQLException
  {
    int nError = 0;
    
    // The bytes arrive in baData; SQL NULL returns null rather than an empty array.
    chkParameter(parameterIndex, Types.BINARY );
    nError = DB2eGetData(con.pIDs, 
      parameterIndex, 
      aWorkArea,
  	 -98, 
      getEncoding());;
    if (wasNull())
    {	
      return null;
    }	   
    else	   
      return baData;
  }
   
  public java.sql.Date getDate(int parameterIndex)  throws SQLException 
  {
    int  nError = 0;

    // The code 91 passed below equals Types.DATE; the result is built from year, month and date by
    // DB2eUtil.getDate.
    chkParameter(parameterIndex, Types.DATE);
    nError = DB2eGetData(con.pIDs, 
       parameterIndex, 
       aWorkArea,
       91, 
       getEncoding());
    
    if (wasNull())
    {	
      return null;
    }	   
    else	   
      return DB2eUtil.getDate(year,  month, date);
  }
  
  public java.sql.Time getTime(int parameterIndex)  throws SQLException 
  {
    int  nError = 0;

    // The code 92 equals Types.TIME; only hour, minute and second are passed on, so fraction is
    // not part of the returned Time.
    chkParameter(parameterIndex, Types.TIME);
    nError = DB2eGetData(con.pIDs, 
       parameterIndex, 
       aWorkArea,
       92, 
       getEncoding());
    
    if (wasNull())
    {	
      return null;
    }	   
    else	   
      return DB2eUtil.getTime(hour, minute, second);
  }
  public java.sql.Timestamp getTimestamp(int parameterIndex)  throws SQLException  
  {
    int nError = 0;
    
    // The code 93 equals Types.TIMESTAMP; all seven date and time fields go to
    // DB2eUtil.getTimestamp.
    chkParameter(parameterIndex, Types.TIMESTAMP);
    nError = DB2eGetData(con.pIDs, 
       parameterIndex, 
       aWorkArea,
       93, 
       getEncoding());

    if (wasNull())
    {	
      return null;
    }	   
    else	   
      return DB2eUtil.getTimestamp(year, month, date, hour, minute, second, fraction);
  }
  
  /**
   * Passing 0 to chkParameter accepts any registered type; the switch then picks the typed getter
   * by the registered SQL type, and that getter runs its own check. Example: marker 1 registered
   * as INTEGER with value 7 returns Integer 7, while SQL NULL there returns Integer 0, not null,
   * because getInt maps NULL to 0.
   */
  public Object getObject(int parameterIndex)  throws SQLException 
  {
    Object oRet = null;
    
    chkParameter(parameterIndex, 0);
    switch (aSQLType[parameterIndex - 1])
    {
      // The three small integer types all come back boxed as Short.
      case Types.BIT:
      case Types.TINYINT:
      case Types.SMALLINT:
        oRet = new Short(getShort(parameterIndex));
        break;
      case Types.INTEGER:
        oRet = new Integer(getInt(parameterIndex));
		break;	
      case Types.CHAR:
      case Types.VARCHAR:
      case Types.LONGVARCHAR:	
        oRet = getString(parameterIndex);
        break;
      case Types.LONGVARBINARY:
        oRet = getBytes(parameterIndex);
        break;
      case Types.DATE:
        oRet = getDate(parameterIndex); 
        break;
      case Types.TIME:
        oRet = getTime(parameterIndex); 
        break;
      case Types.TIMESTAMP:   
        oRet = getTimestamp(parameterIndex); 
        break;
      // BLOB values come back as a Blob wrapper, not a byte array.
      case Types.BLOB:   
        oRet = getBlob(parameterIndex); 
        break;
      default:
        throw new DB2eUnsupportedOperationException(); 
    }
    return oRet;
  }
  
  public BigDecimal getBigDecimal(int parameterIndex)  throws SQLException
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * Type maps, Ref, Clob and Array results are not supported.
   */
  public Object getObject(int i, java.util.Map a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Ref getRef(int i)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * Goes through getBytes, so the same checks and fetch apply; the local baData hides the field of
   * the same name. SQL NULL returns null rather than an empty Blob.
   */
  public Blob getBlob(int parameterIndex)  throws SQLException 
  {
    Blob retValue = null;
    byte[] baData = getBytes(parameterIndex); 
    if (wasNull())
    {	
      return null;
    }	
    retValue = new DB2eBlob(baData);
    return retValue;
  }
  public Clob getClob(int i)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException();
  }
  public Array getArray(int i)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
    
    
  /**
   * Calendar variants throw; the plain getDate, getTime and getTimestamp are the supported forms.
   */
  public java.sql.Date getDate(int i, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public java.sql.Time getTime(int i, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public java.sql.Timestamp getTimestamp(int i, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  /**
   * Registration with a type name throws, and so does every method from here to the end that takes
   * a parameter name instead of an index.
   */
  public void registerOutParameter(int i, int a, String b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void registerOutParameter(String a, int b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void registerOutParameter(String a, int b, int c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void registerOutParameter(String a, int b, String c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * Name-based setters throw; inputs can only be bound by index through the inherited setters.
   */
  public void setURL(String a, URL b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
    
  public void setNull(String a, int b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setBoolean(String a, boolean b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setByte(String a, byte b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setShort(String a, short b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setInt(String a, int b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setLong(String a, long b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setFloat(String a, float b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setDouble(String a, double b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setBigDecimal(String a, BigDecimal b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setString(String a, String b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setBytes(String a, byte[] b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setDate(String a, java.sql.Date b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setTime(String a, java.sql.Time b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setTimestamp(String a, java.sql.Timestamp b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setAsciiStream(String a, java.io.InputStream b, int c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setBinaryStream(String a, java.io.InputStream b, int c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setObject(String a, Object b, int c, int d)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setObject(String a, Object b, int c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setObject(String a, Object b)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public void setCharacterStream(String a, java.io.Reader b, int c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setDate(String a, java.sql.Date b, java.util.Calendar c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setTime(String a, java.sql.Time b, java.util.Calendar c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setTimestamp(String a, java.sql.Timestamp b, java.util.Calendar c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public void setNull(String a, int b, String c)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * Name-based getters throw as well; read by index instead.
   */
  public String getString(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public boolean getBoolean(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public byte getByte(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public short getShort(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public int getInt(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public long getLong(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public float getFloat(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public double getDouble(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public byte[] getBytes(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public java.sql.Date getDate(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public java.sql.Time getTime(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public java.sql.Timestamp getTimestamp(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public Object getObject(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public BigDecimal getBigDecimal(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Object getObject(String i, java.util.Map a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Ref getRef(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Blob getBlob(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Clob getClob(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public Array getArray(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public java.sql.Date getDate(String a, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public java.sql.Time getTime(String a, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
  public java.sql.Timestamp getTimestamp(String a, java.util.Calendar cal)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  /**
   * URL values cannot be read, neither by index nor by name.
   */
  public URL getURL(int i)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  public URL getURL(String a)  throws SQLException 
  {
    throw new DB2eUnsupportedOperationException(); 
  }
  
} // End Class DB2eCallableStatement
