package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * "DB2Everyplace Client Result Set"<br>
 * This class holds a result set built from column information, either a
 * single row or the result of getPrimaryKeys().
 */
final class CRResultSet implements ResultSet {

    /* Local members */
    private SyncDriver driver; // driver
    private String tableName; // table name
    /**
     * For rstype 1 this is always MAX_PK_RS_COLUMNS, not the count passed in.
     */
    private int numCols; // number of columns
    /**
     * For rstype 1 this holds the six key-description columns, whose data next() rewrites for each
     * row.
     */
    private ColumnInfo[] cols; // column info
    private String encoding; // character encoding
    /**
     * Written by the typed getters and read by wasNull().
     */
    private boolean bIsNull; // flag indicating null
    private int rstype;  // 0: normal result set; 1: result set from getPrimaryKeys()
    private CRResultSetMetaData crmd; // meta-data info

    /**
     * 1 for rstype 0; for rstype 1, the number of key columns.
     */
    private int nRows; // number of rows
    /**
     * Used only for rstype 1: the key columns of the input, sorted by name, one per row.
     */
    private ColumnInfo[] data;  // data
    /**
     * Set by the first next() and never cleared; until then every getter throws 24504.
     */
    private boolean bFetched; // flag for fetched row
    private int pos; // current position

    // SQLSTATEs for error messages
    private static final String SQLSTATE_OUT_OF_BOUND = "HY002";  // column index out of bounds
    /**
     * SQLSTATE used when a getter runs before next().
     */
    private static final String SQLSTATE_CURSOR_NOT_POS = "24504";
    /**
     * SQLSTATE used when the stored data has the wrong Java class or holds text that will not
     * parse.
     */
    private static final String SQLSTATE_INVALID_CONV = "07006";
    
    // maximum column # in the result set of getPrimaryKeys()
    private static final int MAX_PK_RS_COLUMNS = 6;
    
    /**
     * Class constructor. 
     */
    CRResultSet(SyncDriver driver, String tableName, int numCols, 
            ColumnInfo[] cols, String encoding, int rstype) {

        this.driver = driver;
        this.tableName = tableName;
        this.encoding = encoding;
        this.rstype = rstype;
        // pos counts rows already returned by next(); 0 puts the cursor before the first row.
        pos = 0;
       
        // An rstype other than 0 or 1 takes neither branch. That leaves numCols at 0, cols null
        // and nRows at 0, so next() returns false at once.
        if (this.rstype == 0) {
            // A normal result set always holds exactly one row, the one described by cols.
            nRows = 1;   
            this.numCols = numCols;
            this.cols = cols;
        } else if (this.rstype == 1) {
            // create column info for result set of rstype = 1
            ColumnInfo[] pkinfo = new ColumnInfo[MAX_PK_RS_COLUMNS];
            // Column order follows the JDBC getPrimaryKeys layout: TABLE_CAT, TABLE_SCHEM,
            // TABLE_NAME, COLUMN_NAME, KEY_SEQ, PK_NAME. next() fills the data by these indexes.
            for (int i=0; i<MAX_PK_RS_COLUMNS; i++) {
                pkinfo[i] = new ColumnInfo();
                switch (i) {
                case 0:
                    pkinfo[i].name = "TABLE_CAT";
                    pkinfo[i].type = Types.VARCHAR;
                    break;
                case 1:
                    pkinfo[i].name = "TABLE_SCHEM";
                    pkinfo[i].type = Types.VARCHAR;
                    break;
                case 2:
                    pkinfo[i].name = "TABLE_NAME";
                    pkinfo[i].type = Types.VARCHAR;
                    break;
                case 3:
                    pkinfo[i].name = "COLUMN_NAME";
                    pkinfo[i].type = Types.VARCHAR;
                    break;
                case 4:
                    pkinfo[i].name = "KEY_SEQ";
                    pkinfo[i].type = Types.SMALLINT;
                    break;
                case 5:
                    pkinfo[i].name = "PK_NAME";
                    pkinfo[i].type = Types.VARCHAR;
                    break;
                default:
                    break;
                }
                // Positions are 1-based, matching the column numbers the getters take.
                pkinfo[i].pos = i+1;
            }
            
            // create data from input cols[]:
            // get how many primary keys are in the input cursor, and sort 
            // the column names in the new data array
            int i, np;
            // The first pass only counts key columns so that data can be sized exactly. A column
            // counts when its pkseq is above zero.
            for (i=0, np=0; i<numCols; i++) {
                if (cols[i].pkseq > 0) {
                    np++;
                }
            }
            data = new ColumnInfo[np];
            // The second pass stores references to the key columns in input order, so data shares
            // objects with the caller's cols array.
            for (i=0, np=0; i<numCols; i++) {
                if (cols[i].pkseq > 0) {
                    data[np] = cols[i];
                    np++;
                }
            }
            // Rows come out ordered by column name, not by key sequence. Example: input B (pkseq
            // 1), A (pkseq 2), C (pkseq 0) gives data [A, B], so the first row has COLUMN_NAME A
            // and KEY_SEQ 2.
            bsort(data);
            
            // reset number-of-rows and number-of-columns according 
            // to rstype
            nRows = np;
            // From here on the visible columns are the fixed six-column layout. The input columns
            // are reachable only through data.
            this.numCols = MAX_PK_RS_COLUMNS;
            this.cols = pkinfo;
        }
        
        // create a meta-data class for this result set 
        crmd = new CRResultSetMetaData(this.tableName, this.numCols, 
                this.cols, this.encoding);
    }

    // ////////////////////////////////
    // Unimplemented methods
    // ////////////////////////////////

    /**
     * ** This method is not implemented 
     * Moves the cursor to the given row number in this ResultSet object.
     */
    public boolean absolute(int row) throws SQLException {
        // Unsupported JDBC methods throw DB2eISyncUnsupportedOperationException; the cursor moves
        // only forward through next().
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the end of this ResultSet object, just after the last row.
     */
    public void afterLast() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the front of this ResultSet object, just before the first row.
     */
    public void beforeFirst() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Sort an array of ColumnInfo by 'name'
     */
    private static void bsort(ColumnInfo[] arr) {
        ColumnInfo tmp = null;
        // This is a bubble sort done in place, ascending by String.compareTo. Names therefore
        // compare case-sensitively by char value, and uppercase sorts before lowercase. Arrays of
        // length 0 or 1 skip the outer loop entirely.
        for (int i=0; i<arr.length-1; i++) {
            // After pass i the last i+1 slots hold their final values, so the inner bound shrinks
            // by one each pass.
            for (int j=0; j<arr.length-i-1; j++) {
                // Only strictly greater pairs swap, so equal names keep their input order. A null
                // name throws NullPointerException here.
                if (arr[j].name.compareTo(arr[j+1].name) > 0) {
                    tmp = arr[j];
                    arr[j] = arr[j+1];
                    arr[j+1] = tmp;
                }
            }
        }
    }
    
    /**
     * ** This method is not implemented 
     * Cancels the updates made to the current row in this ResultSet object.
     */
    public void cancelRowUpdates() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Clears all warnings reported on this ResultSet object.
     */
    public void clearWarnings() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Releases this ResultSet object's database and JDBC resources
     */
    public void close() throws SQLException {
    	// Only the row position is reset. bFetched stays set and the data is kept, so a later
    	// next() walks the rows again from the first.
    	this.pos = 0;
    }

    /**
     * ** This method is not implemented 
     * Deletes the current row from this ResultSet object and from the underlying database.
     */
    public void deleteRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Maps the given ResultSet column label to its ResultSet column index.
     */
    public int findColumn(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the first row in this ResultSet object.
     */
    public boolean first() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns an Array object in the Java programming language that represents the SQL ARRAY value stored in this ResultSet object's current row
     */
    public Array getArray(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns an Array object in the Java programming language that represents the SQL ARRAY value stored in this ResultSet object's current row
     */
    public Array getArray(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream of ASCII characters.
     */
    public InputStream getAsciiStream(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream of ASCII characters.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * <p>Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.math.BigDecimal value. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value (full precision); null if the value is SQL NULL
     */
    public final BigDecimal getBigDecimal(int column)
            throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		// The index is checked before the fetch state, so an out-of-range column reports HY002
    		// even before next() has been called.
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get column data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		// A size of -1 is rejected before the null check, so such a column fails even when its
    		// data is null.
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		// Every typed getter that gets this far writes bIsNull, so wasNull() reflects only the
    		// last such call.
    		this.bIsNull = true;
    		return null;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an BigDecimal (at full precision), and return it
        BigDecimal ret = null;
        try {
        	// The data must be a String. A byte[] or any other object fails the cast and is
        	// reported as 07006.
        	String bigDec = (String)colBind.data;
        	// Full precision and scale are kept: "123.450" gives unscaled value 123450 with scale
        	// 3.
        	ret = new BigDecimal(bigDec);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (NumberFormatException nfe) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a java.math.BigDecimal value.
     */
    public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.math.BigDecimal value. 
     * @param columnLabel is the SQL name of the column
     * @return the column value (full precision); null if the value is SQL NULL
     */
    public final BigDecimal getBigDecimal(String columnLabel)
    	throws SQLException {
    	return this.getBigDecimal(this.indexOf(columnLabel));
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.math.BigDecimal in the Java programming language.
     */
    public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream of uninterpreted bytes.
     */
    public InputStream getBinaryStream(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a stream of uninterpreted bytes.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Blob object in the Java programming language that represents the SQL BLOB value stored in this ResultSet object's current row
     */
    public Blob getBlob(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Blob object in the Java programming language that represents the SQL BLOB value stored in this ResultSet object's current row
     */
    public Blob getBlob(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a boolean value.
     */
    public boolean getBoolean(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a boolean value.
     */
    public boolean getBoolean(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a byte value.
     */
    public byte getByte(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a byte value.
     */
    public byte getByte(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a byte[] value.
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final byte[] getBytes(int column)
            throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
     	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get column data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		return null;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an byte[], and return it
        byte[] ret = null;
        try {
        	// The stored array itself is returned, not a copy, so changes made by the caller show
        	// in later reads of this column.
        	ret = (byte[])colBind.data;
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a byte[] value. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final byte[] getBytes(String columnLabel) 
    	throws SQLException {
    	return this.getBytes(this.indexOf(columnLabel));
    }

    /**
     * Gets the character encoding for byte arrays and streams
     */
    String getCharEncoding() throws ISyncException {
    	return this.encoding;
    }
    
    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.io.Reader object.
     */
    public Reader getCharacterStream(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.io.Reader object.
     */
    public Reader getCharacterStream(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Clob object in the Java programming language that represents the SQL CLOB value stored in this ResultSet object's current row
     */
    public Clob getClob(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Clob object in the Java programming language that represents the SQL CLOB value stored in this ResultSet object's current row
     */
    public Clob getClob(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the concurrency mode of this ResultSet object.
     */
    public int getConcurrency() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the name of the cursor used by this ResultSet object.
     */
    public String getCursorName() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Date object. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Date getDate(int column)
    	throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get column data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		return null;
    	}    		
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an Date, and return it
        Date ret = null;
        try {
        	String dateStr = (String)colBind.data;
        	// Date.valueOf accepts only yyyy-[m]m-[d]d. Any other layout throws
        	// IllegalArgumentException and is reported as 07006.
        	ret = Date.valueOf(dateStr);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (IllegalArgumentException iae) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a java.sql.Date object.
     */
    public Date getDate(int column, Calendar cal) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Date object. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Date getDate(String columnLabel) 
    	throws SQLException {
    	return this.getDate(this.indexOf(columnLabel));
    }

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.sql.Date object.
     */
    public Date getDate(String columnName, Calendar cal) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a double value.
     */
    public double getDouble(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a double value.
     */
    public double getDouble(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the fetch direction for this ResultSet object.
     */
    public int getFetchDirection() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the fetch size for this ResultSet object.
     */
    public int getFetchSize() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a float value.
     */
    public float getFloat(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a float value.
     */
    public float getFloat(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as an int value. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is 0
     */    
    public final int getInt(int column) throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get colBind data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		// SQL NULL reads as 0, so wasNull() is the only way to tell it from a stored zero.
    		return 0;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an int, and return it
        int ret = 0;
        try {
        	String intStr = (String)colBind.data;
        	// parseInt accepts only an optional sign and digits. "-42" gives -42, while " 42",
        	// "4.2" or a value past 2147483647 fail and are reported as 07006.
        	ret = Integer.parseInt(intStr);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (NumberFormatException nfe) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    } 

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as an int value. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is 0
     */
    public final int getInt(String columnLabel) 
    	throws SQLException {
    	return this.getInt(this.indexOf(columnLabel));
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a long value.
     */
    public long getLong(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a long value.
     */
    public long getLong(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Retrieves the number, types and properties of this ResultSet object's columns.
     */
    public synchronized ResultSetMetaData getMetaData() throws SQLException {
        // The meta-data is built once in the constructor from the final column layout, and the
        // same object is returned on every call.
        return this.crmd;
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as an Object. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Object getObject(int column)
    	throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}

    	// 3. Get the object type 
    	int type = this.cols[column-1].type;
    	// data is read directly, so a null value returns null without calling the typed getter.
    	Object data = this.cols[column-1].data;
    	Object ret;
    	// Dispatch goes by the stored SQL type, not by the class of the data. For rstype 1 this
    	// yields String for the VARCHAR columns and Short for KEY_SEQ.
    	switch (type) {
    	case Types.INTEGER:
    		if (data == null) 
    			ret = null;
    		else ret = new Integer(this.getInt(column));
    		break;
    	case Types.SMALLINT:
    		if (data == null) 
    			ret = null;
    		else ret = new Short(this.getShort(column));
    		break;
    	case Types.DECIMAL:
    		if (data == null)
    			ret = null;
    		else ret = this.getBigDecimal(column);
    		break;
    	case Types.BLOB:
    		if (data == null)
    			ret = null;
    		else ret = this.getBytes(column);
    		break;
    	case Types.CHAR:
    	case Types.VARCHAR:
    		if (data == null)
    			ret = null;
    		else ret = this.getString(column);
    		break;
    	case Types.DATE:
    		if (data == null)
    			ret = null;
    		else ret = this.getDate(column);
    		break;
    	case Types.TIME:
    		if (data == null)
    			ret = null;
    		else ret = this.getTime(column);
    		break;
    	case Types.TIMESTAMP:
    		if (data == null)
    			ret = null;
    		else ret = this.getTimestamp(column);
    		break;
    	// Types outside this list, such as DOUBLE or BIGINT, fail with vendor code 1 and an empty
    	// SQLSTATE.
    	default:
    		// throw an exception for unsupported types
    		throw new SQLException("", "", 1);	
    	} 
        
        return ret;
    } 

    /**
     * ** This method is not implemented 
     * Returns the value of the designated column in the current row of this ResultSet object as an Object in the Java programming language.
     */
    public Object getObject(int column, Map map) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as an Object. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Object getObject(String columnLabel) 
    	throws SQLException {
        return this.getObject(this.indexOf(columnLabel));
    }

    /**
     * ** This method is not implemented 
     * Returns the value of the designated column in the current row of this ResultSet object as an Object in the Java programming language.
     */
    public Object getObject(String columnName, Map map) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Ref object in the Java programming language representing an SQL REF value stored in this ResultSet object's current row.
     */
    public Ref getRef(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Returns a Ref object in the Java programming language representing an SQL REF value stored in this ResultSet object's current row.
     */
    public Ref getRef(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the current row number.
     */
    public int getRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a short value. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is 0
     */    
    public final short getShort(int column) throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get colBind data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		// SQL NULL reads as 0; use wasNull() to tell it from a stored zero.
    		return 0;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an short, and return it
        int ret = 0;
        try {
        	String shortStr = (String)colBind.data;
        	// parseShort limits the value to -32768..32767, so "40000" fails and is reported as
        	// 07006.
        	ret = Short.parseShort(shortStr);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (NumberFormatException nfe) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        // The cast cannot change the value, since ret came from parseShort.
        return (short)ret;
    } 
    
    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a short value. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is 0
     */
    public final short getShort(String columnLabel) 
    	throws SQLException {
    	return this.getShort(this.indexOf(columnLabel));
    }

    /**
     * ** This method is not implemented 
     * Returns the Statement object that produced this ResultSet object.
     */
    public Statement getStatement() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a String value. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final String getString(int column) 
    	throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}

    	// get colBind data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		return null;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as a String, and return it
        String ret = null;
        try {
        	ret = (String)colBind.data;
        	// Only TIMESTAMP text is rebuilt; every other type returns the stored String
        	// unchanged.
        	if (colBind.type == Types.TIMESTAMP) {
    	    	// The fixed offsets assume the layout yyyy-mm-dd hh:mm:ss.ffffff, with separators
    	    	// at positions 4, 7, 10, 13, 16 and 19.
    	    	int year   = Integer.parseInt(ret.substring(0, 4));   // xxxx
    	        int month  = Integer.parseInt(ret.substring(5, 7));   // xx
    	        int day    = Integer.parseInt(ret.substring(8, 10));  // xx
    	        int hour   = Integer.parseInt(ret.substring(11, 13)); // xx	    	        
    	        int minute = Integer.parseInt(ret.substring(14, 16)); // xx
    	        int second = Integer.parseInt(ret.substring(17, 19)); // xx
    	        // Everything after position 20 is read as a whole number of microseconds and
    	        // scaled to nanoseconds, so "123456" gives 123456000. The fraction must have six
    	        // digits to mean what it shows: "5" is read as 5 microseconds, not half a second.
    	        int micros = Integer.parseInt(ret.substring(20)) * 1000;
    			// The Timestamp constructor takes the year minus 1900 and a 0-based month, so year
    			// 2000 and month 12 are passed as 100 and 11.
    			Timestamp ts = new Timestamp(year-1900, month-1, day, hour, minute, second, micros);
        		// Timestamp.toString prints up to nine fraction digits with trailing zeros
        		// dropped, so a stored ".100000" comes back as ".1" and ".000000" as ".0".
        		ret = ts.toString();
    		}
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a String value. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final String getString(String columnLabel) 
    	throws SQLException {
    	return this.getString(this.indexOf(columnLabel));
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Time object. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Time getTime(int column) 
    	throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get column data field
    	ColumnInfo colBind = this.cols[column-1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		return null;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as a Time, and return it
        Time ret = null;
        try {
        	String timeStr = (String)colBind.data;
        	// Time.valueOf accepts only hh:mm:ss. A fractional part or any other layout is
        	// reported as 07006.
        	ret = Time.valueOf(timeStr);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (IllegalArgumentException iae) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }    

    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.sql.Time object.
     */
    public Time getTime(int column, Calendar cal) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Time object. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Time getTime(String columnLabel) 
    	throws SQLException {
    	return this.getTime(this.indexOf(columnLabel));
    }


    /**
     * ** This method is not implemented 
     * Retrieves the value of the designated column in the current row of this ResultSet object as a java.sql.Time object.
     */
    public Time getTime(String columnName, Calendar cal) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Timestamp object. 
     * <p>Note that passing in a column index outside of the column range for
     * this ResultSet object's current row throws a SQLException.
     * @param column the first column is 1, the second is 2...
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Timestamp getTimestamp(int column)
    	throws SQLException {
    	
    	// 1. Check column index
    	if (column <= 0 || column > this.numCols) {
    		throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16);
    	}
    	
    	// 2. Check if the row fetched
    	if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
    	
    	// get column data field
    	ColumnInfo colBind = this.cols[column - 1];

    	// 3. Check invalid type conversion
    	if (colBind.size == -1) {
    		throw new SQLException("", "", 19);// TODO Set message and SQL state
    	}
    	
    	// 4. Check null
    	if (colBind.data == null) {
    		this.bIsNull = true;
    		return null;
    	}
    	this.bIsNull = false;
    	
    	// 5. convert the given field as an Timestamp, and return it
        Timestamp ret = null;
        try {
        	String timeStr = (String)colBind.data; // xxxx-xx-xx xx:xx:xx.xxxxxx
        	int year   = Integer.parseInt(timeStr.substring(0, 4));   // xxxx
	        int month  = Integer.parseInt(timeStr.substring(5, 7));   // xx
	        int day    = Integer.parseInt(timeStr.substring(8, 10));  // xx
	        int hour   = Integer.parseInt(timeStr.substring(11, 13)); // xx	    	        
	        int minute = Integer.parseInt(timeStr.substring(14, 16)); // xx
	        int second = Integer.parseInt(timeStr.substring(17, 19)); // xx
	        // The fraction is read the same way as in getString: six digits are needed, and the
	        // value is multiplied by 1000 to give nanoseconds.
	        int micros = Integer.parseInt(timeStr.substring(20)) * 1000;
			// The year is passed minus 1900 and the month is 0-based, as in getString.
			ret = new Timestamp(year-1900, month-1, day, hour, minute, second, micros);
        } catch (ClassCastException cce) {
        	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        } catch (IllegalArgumentException iae) {
		    	throw new SQLException("", SQLSTATE_INVALID_CONV, 17);
        }
        
        return ret;
    }
	/**
     * ** This method is not implemented
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a java.sql.Timestamp object. This method uses the
     * given calendar to construct an appropriate millisecond value for the
     * timestamp if the underlying database does not store timezone information.
     * 
     * @param column
     *            the first column is 1, the second is 2,
     * @param cal
     *            the java.util.Calendar object to use in constructing the date
     * @return the column value as a java.sql.Timestamp object
     * @exception SQLException
     *                thrown if a database access error occurs
     * @see java.util.Calendar
     */
    public java.sql.Timestamp getTimestamp(int column, java.util.Calendar cal) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Gets the value of the designated column in the current row of this 
     * ResultSet object as a java.sql.Timestamp object. 
     * @param columnLabel is the SQL name of the column
     * @return the column value; if the value is SQL NULL, the value returned
     *  is null
     */
    public final Timestamp getTimestamp(String columnLabel) 
    	throws SQLException {
    	return this.getTimestamp(this.indexOf(columnLabel));
    }

	/**
     * ** This method is not implemented
     * Retrieves the value of the designated column in the current row of this
     * ResultSet object as a java.sql.Timestamp object. This method uses the
     * given calendar to construct an appropriate millisecond value for the
     * timestamp if the underlying database does not store timezone information.
     * 
     * @param columnName
     *            - the SQL name of the column
     * @param cal
     *            the java.util.Calendar object to use in constructing the date
     * @return the column value as a java.sql.Timestamp object 
     * @exception SQLException
     *                thrown if a database access error occurs
     * @see java.util.Calendar
     */
	public java.sql.Timestamp getTimestamp(String columnName, java.util.Calendar cal)
			throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
	}

    /**
     * ** This method is not implemented 
     * Retrieves the type of this ResultSet object.
     */
    public int getType() throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a stream of two-byte Unicode characters.
     */
    public InputStream getUnicodeStream(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gets the value of the designated column in the current row of this ResultSet object as a stream of two-byte Unicode characters.
     */
    public InputStream getUnicodeStream(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves the first warning reported by calls on this ResultSet object.
     */
    public SQLWarning getWarnings() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }


    /**
     * Return column index given column label.
     */
    private int indexOf(String labelName) 
    	throws SQLException {
    	// An unknown label falls through to the same HY002 error as an out-of-range index.
    	for (int i=0; i<this.numCols; i++) {
    		// Matching ignores case and the first matching column wins. Labels that differ only in
    		// case can therefore reach only the earlier column.
    		if (labelName.equalsIgnoreCase(this.cols[i].name)) {
    			// Returns the 1-based index the int getters expect.
    			return i+1;
    		}
    	}
    	// Use SQLSTATE_OUT_OF_BOUND ... TODO Set message
        throw new SQLException("", SQLSTATE_OUT_OF_BOUND, 16); 
    }

    
    /**
     * ** This method is not implemented 
     * Inserts the contents of the insert row into this ResultSet object and into the database.
     */
    public void insertRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the cursor is after the last row in this ResultSet object.
     */
    public boolean isAfterLast() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the cursor is before the first row in this ResultSet object.
     */
    public boolean isBeforeFirst() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the cursor is on the first row of this ResultSet object.
     */
    public boolean isFirst() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the cursor is on the last row of this ResultSet object.
     */
    public boolean isLast() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the last row in this ResultSet object.
     */
    public boolean last() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the current row.
     */
    public void moveToCurrentRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the insert row.
     */
    public void moveToInsertRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Moves the cursor down one row from its current position.
     */
    public boolean next() throws SQLException {  	
        // bFetched is set even when no row is left, so once next() has been called the getters no
        // longer throw 24504, also after next() has returned false.
        this.bFetched = true;
        // nRows is 1 for a normal result set, so the second call returns false. For rstype 1 it is
        // the number of key columns, and with no key columns the first call already returns false.
        if ((this.nRows - this.pos) > 0) {
            // create data for rstype == 1
            if (this.rstype == 1) {
                // The six pkinfo objects are shared by every row. Each call overwrites the data of
                // TABLE_NAME, COLUMN_NAME and KEY_SEQ in place. TABLE_CAT, TABLE_SCHEM and PK_NAME
                // never get data, so they always read back as SQL NULL.
                for (int i=0; i<MAX_PK_RS_COLUMNS; i++) {
                    switch (i) {
                    case 2:
                        this.cols[i].data = this.tableName;
                        break;
                    case 3:
                        // data is indexed from 0 while pos counts rows already returned, so
                        // data[pos] is the row being delivered now. pos is advanced only after the
                        // columns are filled.
                        this.cols[i].data = data[this.pos].name;
                        break;
                    case 4:
                        // KEY_SEQ is stored as text because getShort and getString both cast the
                        // data to String; pkseq 2 becomes "2". The cast to short keeps only the
                        // low 16 bits of pkseq.
                        Short shortval = new Short((short)data[this.pos].pkseq);
                        this.cols[i].data = shortval.toString();
                        break;
                    case 5:
                        // Only the type of PK_NAME is set here; its data stays null.
                        this.cols[i].type = Types.VARCHAR;
                        break;
                    default:
                        break;
                    }
                }
            }           
            // pos moves only when a row is delivered, so it never exceeds nRows.
            this.pos++;
            return true;
        } else {
            // pos stays at nRows, so every later call also returns false until close() resets it.
            return false;
        }
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor to the previous row in this ResultSet object.
     */
    public boolean previous() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Refreshes the current row with its most recent value in the database.
     */
    public void refreshRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Moves the cursor a relative number of rows, either positive or negative.
     */
    public boolean relative(int rows) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether a row has been deleted.
     */
    public boolean rowDeleted() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the current row has had an insertion.
     */
    public boolean rowInserted() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Retrieves whether the current row has been updated.
     */
    public boolean rowUpdated() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gives a hint as to the direction in which the rows in this ResultSet object will be processed.
     */
    public void setFetchDirection(int direction) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Gives the JDBC driver a hint as to the number of rows that should be fetched from the database when more rows are needed for this ResultSet object.
     */
    public void setFetchSize(int rows) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an ascii stream value.
     */
    public void updateAsciiStream(int column, InputStream x, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an ascii stream value.
     */
    public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.math.BigDecimal value.
     */
    public void updateBigDecimal(int column, BigDecimal x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.math.BigDecimal value.
     */
    public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a binary stream value.
     */
    public void updateBinaryStream(int column, InputStream x, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a binary stream value.
     */
    public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a boolean value.
     */
    public void updateBoolean(int column, boolean x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a boolean value.
     */
    public void updateBoolean(String columnName, boolean x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a byte value.
     */
    public void updateByte(int column, byte x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a byte value.
     */
    public void updateByte(String columnName, byte x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a byte array value.
     */
    public void updateBytes(int column, byte[] x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a byte array value.
     */
    public void updateBytes(String columnName, byte[] x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a character stream value.
     */
    public void updateCharacterStream(int column, Reader reader, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a character stream value.
     */
    public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Date value.
     */
    public void updateDate(int column, Date x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Date value.
     */
    public void updateDate(String columnName, Date x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a double value.
     */
    public void updateDouble(int column, double x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a double value.
     */
    public void updateDouble(String columnName, double x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a float value.
     */
    public void updateFloat(int column, float x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a float value.
     */
    public void updateFloat(String columnName, float x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an int value.
     */
    public void updateInt(int column, int x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an int value.
     */
    public void updateInt(String columnName, int x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a long value.
     */
    public void updateLong(int column, long x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a long value.
     */
    public void updateLong(String columnName, long x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a null value.
     */
    public void updateNull(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a null value.
     */
    public void updateNull(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an Object value.
     */
    public void updateObject(int column, Object x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an Object value.
     */
    public void updateObject(int column, Object x, int scale) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an Object value.
     */
    public void updateObject(String columnName, Object x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with an Object value.
     */
    public void updateObject(String columnName, Object x, int scale) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the underlying database with the new contents of the current row of this ResultSet object.
     */
    public void updateRow() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a short value.
     */
    public void updateShort(int column, short x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a short value.
     */
    public void updateShort(String columnName, short x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a String value.
     */
    public void updateString(int column, String x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a String value.
     */
    public void updateString(String columnName, String x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Time value.
     */
    public void updateTime(int column, Time x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Time value.
     */
    public void updateTime(String columnName, Time x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Timestamp value.
     */
    public void updateTimestamp(int column, Timestamp x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * ** This method is not implemented 
     * Updates the designated column with a java.sql.Timestamp value.
     */
    public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    /**
     * Reports whether the designated column's value is SQL NULL or not. 
     * The method accessors doesn't affect the reported SQL NULL state
     * @return true if the most recent column accessor read a SQL NULL value; 
     *  false otherwise
     */
    public boolean wasNull() throws SQLException {
        // Before the first next() this throws instead of returning the flag.
        if (!this.bFetched) {
    		throw new SQLException("", SQLSTATE_CURSOR_NOT_POS, 19);
    	}
        // Returns the flag left by the last typed getter that reached its null check. Calls that
        // failed earlier leave it unchanged.
        return this.bIsNull;
    }

    // ////////////////////////////////
    // Later java.sql.ResultSet methods, not implemented
    // ////////////////////////////////

    public URL getURL(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateRef(int column, Ref x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateArray(int column, Array x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(int column, Blob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(int column, Clob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public RowId getRowId(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateRowId(int column, RowId x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public String getNString(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNString(int column, String x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public NClob getNClob(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(int column, NClob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public SQLXML getSQLXML(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateSQLXML(int column, SQLXML x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public Reader getNCharacterStream(int column) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public <T> T getObject(int column, Class<T> type) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public URL getURL(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public RowId getRowId(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateRowId(String columnName, RowId x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public String getNString(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNString(String columnName, String x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public NClob getNClob(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(String columnName, NClob x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public SQLXML getSQLXML(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateSQLXML(String columnName, SQLXML x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public Reader getNCharacterStream(String columnName) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public <T> T getObject(String columnName, Class<T> type) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateAsciiStream(int column, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateAsciiStream(int column, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBinaryStream(int column, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBinaryStream(int column, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateCharacterStream(int column, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateCharacterStream(int column, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNCharacterStream(int column, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNCharacterStream(int column, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(int column, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(int column, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(int column, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(int column, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(int column, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(int column, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateAsciiStream(String columnName, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateAsciiStream(String columnName, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBinaryStream(String columnName, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBinaryStream(String columnName, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateCharacterStream(String columnName, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateCharacterStream(String columnName, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNCharacterStream(String columnName, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNCharacterStream(String columnName, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(String columnName, InputStream x) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateBlob(String columnName, InputStream x, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(String columnName, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateClob(String columnName, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(String columnName, Reader reader) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public void updateNClob(String columnName, Reader reader, long length) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public int getHoldability() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public boolean isClosed() throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new DB2eISyncUnsupportedOperationException();
    }

}
