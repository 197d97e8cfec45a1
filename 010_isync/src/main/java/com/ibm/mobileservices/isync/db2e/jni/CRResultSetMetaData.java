package com.ibm.mobileservices.isync.db2e.jni;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/*
 * This implements the ResultSetMetaData interface to provide metadata about
 * a ResultSet.
 */
final class CRResultSetMetaData implements ResultSetMetaData {

	////////////
	// Fields //
	////////////
	/** Name of the table from which columns of this result set are from.
	 */
	private String tableName;
	/** information on columns
	 */
	private ColumnInfo[] cols;
	/** number of columns
	 */
	private int numCols;
	/** Char encoding used.
	 */
	private String encoding;
	

	///////////////////
	// Constructors. //
	///////////////////
	CRResultSetMetaData(String tableName, int numCols, ColumnInfo[] cols, String encoding) {
		this.tableName = tableName;
		this.numCols = numCols;
		// The array is stored as passed, so changes the caller makes to it later show through
		// here.
		this.cols = cols;
		this.encoding = encoding;
	}
	
	
	/////////////////////////////////////////////
	// Methods from java.sql.ResultSetMetaData //
	/////////////////////////////////////////////
	
    /*
     * not supported
     */
    public String getCatalogName(int column) throws SQLException {
    	// Unsupported methods throw an unchecked exception rather than SQLException, so callers
    	// that catch only SQLException won't catch it.
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
	public String getColumnClassName(int column) throws SQLException {
		throw new DB2eISyncUnsupportedOperationException();
	}
	
    /*
     * This returns the index of the last column in the set represented by this
     * ResultSetMetaData object.
     */
    public int getColumnCount() throws SQLException {
    	// The count comes from numCols, not cols.length. numCols must not exceed the array length,
    	// or column numbers that pass the range checks below index past its end.
    	return this.numCols;
    }
    
    /*
     * not supported
     */
    public int getColumnDisplaySize(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public String getColumnLabel(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * This returns the name of the specified column.
     */
    public final String getColumnName(int column) throws SQLException {
		// Columns are numbered from 1 as in JDBC: column 1 reads cols[0] and column numCols reads
		// cols[numCols-1]. Zero, negative or larger numbers get an SQLException with an empty
		// message, SQLState HY002 and vendor code 16, the same value as ISync.EXC_OUT_OF_BOUNDS.
		if (column > 0 && column <= this.numCols)
			return this.cols[column-1].name;
		else
			throw new SQLException("", "HY002", 16);    	
    }
    
    /*
     * This returns the type of the specified column.
     */
    public final int getColumnType(int column) throws SQLException {
		if (column > 0 && column <= this.numCols)
			return this.cols[column-1].type;
		else
			throw new SQLException("", "HY002", 16);
    }
    
    /*
     * not supported
     */
    public String getColumnTypeName(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public int getPrecision(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public int getScale(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public String getSchemaName(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * This method always returns what's passed in to the constructor
     * regardless of the column supplied.
     */
    public String getTableName(int column) throws SQLException {
    	return this.tableName;
    }
    
    /*
     * not supported
     */
    public boolean isAutoIncrement(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isCaseSensitive(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isCurrency(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isDefinitelyWritable(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public int isNullable(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isReadOnly(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isSearchable(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isSigned(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isWritable(int column) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }
    
    /*
     * not supported
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

    /*
     * not supported
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
    	throw new DB2eISyncUnsupportedOperationException();
    }

}
