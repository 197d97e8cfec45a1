/*
 * Answers JDBC column-metadata queries for a result set by reading the per-column descriptors that
 * DB2eResultSet keeps in its arCol array. That array is indexed from zero, while JDBC column
 * numbers start at one. Each per-column lookup holds the shared DB2eUtil.lock, checks the number
 * against nCol, and hands a bad number to the result set's getColMsg before returning a
 * placeholder. Native type codes go through adjust, whose result feeds both getColumnType and
 * getColumnTypeName, so the two agree. Properties the descriptors do not carry throw
 * DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class DB2eResultSetMetaData extends DB2eBase implements ResultSetMetaData {
	/**
	 * Result set whose arCol descriptors supply names, sizes, scales, nullability and type codes.
	 */
	private DB2eResultSet		aResultSet;
	/**
	 * Number of columns; valid column numbers run from 1 to nCol inclusive.
	 */
	private int					nCol;

//  ============================================================================

	DB2eResultSetMetaData ( int nCol, DB2eResultSet aResultSet ) {
		this.aResultSet	= aResultSet;
		this.nCol		= nCol;
	}
	
	// maps the engine's native column types to JDBC types
	int	adjust ( int aType ) {
		// Codes the steps below do not handle pass through unchanged, so a type already reported
		// as a JDBC value, such as Types.INTEGER, comes back as given.
		int	nType = aType;
		
		switch ( aType ) {
			// -350 is first rewritten to -99 and then caught by the -99 check below, ending as
			// LONGVARCHAR.
			case -350:
				nType = -99;
				break;
			case -97:
				nType = Types.LONGVARCHAR;
				break;
			case -96:
				nType = Types.VARCHAR;
				break;
			case -95:
				nType = Types.CHAR;
				break;
		}
		
		if ( nType == -99 ) {
			nType = Types.LONGVARCHAR;
		}
		
		// No case in the switch produces -98, so it only arrives directly from the descriptor. At
		// JDBC level 2 or higher it becomes Types.BLOB, otherwise Types.LONGVARBINARY.
		// getJDBCVersion locks DB2eUtil.lock, which callers already hold; Java monitors are
		// reentrant, so this does not block.
		if ( nType == -98 ) {
			nType = DB2eUtil.getJDBCVersion() >= 2 ? Types.BLOB : Types.LONGVARBINARY;
		}

		return ( nType );	
	}
	
	/**
	 * Used by methods that return a fixed value. With nCol 3, columns 1 to 3 pass, while 0 or 4
	 * are handed to getColMsg to report.
	 */
	void checkColumnNumber ( int column ) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
			}
		}
	}

//  ============================================================================

	public int getColumnCount (
	) throws SQLException {
		// nCol is only assigned in the constructor, so it is read here without taking the lock.
		return (nCol);
	}

//  ============================================================================

	public boolean isAutoIncrement (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public boolean isCaseSensitive (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public boolean isSearchable (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public boolean isCurrency (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public int isNullable (
		int									column
	) throws SQLException {
		// The bounds check and the arCol read both happen under the same monitor that other driver
		// code uses.
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
				// Reached only if getColMsg returns without throwing; 999 is the value handed back
				// for an invalid column.
				return (999);
			}
			// Column n maps to arCol[n - 1]; the descriptor's colNullable value is returned as is.
			return (aResultSet.arCol[column - 1].colNullable);
		}
	}

//  ============================================================================

	public boolean isSigned (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public int getColumnDisplaySize (
		int									column
	) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
				return (999);
			}
			// Display size is the descriptor's colSize, the same field that getPrecision returns.
			return (aResultSet.arCol[column - 1].colSize);
		}
	}

//  ============================================================================

	public String getColumnLabel (
		int									column
	) throws SQLException {
		// Labels are not stored separately, so the label is the column name.
		return (getColumnName(column));
	}
	
//  ============================================================================

	public String getColumnName (
		int									column
	) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
				// When getColMsg returns for an invalid column, null is returned in place of a
				// name.
				return (null);
			}
			return (aResultSet.arCol[column - 1].colName);
		}
	}

//  ============================================================================

	public String getSchemaName (
		int									column
	) throws SQLException {
		// Schema and catalog names are not tracked. The number is still validated, so a bad column
		// is reported rather than quietly answered.
		checkColumnNumber (column);
		return("");
	}

//  ============================================================================

	public int getPrecision (
		int									column
	) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
				return (999);
			}
			return (aResultSet.arCol[column - 1].colSize);
		}
	}

//  ============================================================================

	public int getScale (
		int									column
	) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg(column);
				return(999);
			}
			// Scale comes from the descriptor's colDecimal field.
			return(aResultSet.arCol[column - 1].colDecimal);
		}
	}

//  ============================================================================

	public String getTableName (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public String getCatalogName (
		int									column
	) throws SQLException {
		checkColumnNumber (column);
		return("");
	}

//  ============================================================================

	public int getColumnType (
		int									column
	) throws SQLException {
		synchronized (DB2eUtil.lock) {
			if ( column <= 0 || column > nCol ) {
				aResultSet.getColMsg (column);
				return (999);
			}
			// The stored type code is translated by adjust; for example, native -97 returns
			// Types.LONGVARCHAR.
			return (adjust(aResultSet.arCol[column - 1].colType));
		}
	}

//  ============================================================================

	public String getColumnTypeName (
		int									column
	) throws SQLException {
		String type = null;
		// Goes through getColumnType, so validation and adjust both apply. For an invalid column
		// the 999 placeholder matches no case, and the result is null.
		int		columnType = getColumnType(column);
		
		switch (columnType) {
			case Types.VARCHAR:
				type = "VARCHAR";
				break;
			case Types.CHAR:
				type = "CHAR";
				break;
			// A -98 column under JDBC level 1 adjusts to LONGVARBINARY and is named BLOB here. At
			// level 2 or above it adjusts to Types.BLOB, and the default branch gives the same
			// name.
			case Types.LONGVARBINARY:
				type = "BLOB";
				break;
			case Types.DECIMAL:
				type = "DECIMAL";
				break;
			case Types.INTEGER:
				type = "INTEGER";
				break;
			case Types.SMALLINT:
				type = "SMALLINT";
				break;
			case Types.DATE:
				type = "DATE";
				break;
			case Types.TIME:
				type = "TIME";
				break;
			case Types.TIMESTAMP:
				type = "TIMESTAMP";
				break;
			// Any type code not listed above yields null.
			default:
				if (DB2eUtil.getJDBCVersion () >= 2 && columnType == Types.BLOB) {
					type = "BLOB";
				}
				break;
		}

		return (type);
	}

//  ============================================================================

	public boolean isReadOnly (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================

	public boolean isWritable (
		int									column
	) throws SQLException {
		// Once the number is validated, the column is reported as not writable.
		checkColumnNumber (column);
		return (false);
	}

//  ============================================================================

	public boolean isDefinitelyWritable (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}
	

//  ============================================================================

	public String getColumnClassName (
		int									column
	) throws SQLException {
		throw new DB2eUnsupportedOperationException ();
	}

//  ============================================================================
}
