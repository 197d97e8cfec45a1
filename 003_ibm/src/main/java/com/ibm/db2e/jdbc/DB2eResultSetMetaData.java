package com.ibm.db2e.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Column metadata for one DB2eResultSet. Column descriptors are read from the result set's arCol
 * array and are described lazily, on the first request for that column.
 */
public class DB2eResultSetMetaData extends DB2eBase implements ResultSetMetaData
{

   private DB2eResultSet aResultSet;
   private int nCol;

   /**
    * nc is the column count of the executed statement. Every accessor range-checks against this
    * value, not against the length of arCol, so the two must agree.
    */
   DB2eResultSetMetaData(int nc, DB2eResultSet rs)
   {
      aResultSet = rs;
      nCol = nc;
   }


   /**
    * Translates a driver column type code into the value getColumnType reports. For example, -350
    * becomes -99 in the switch and then Types.LONGVARCHAR. The codes -97, -96 and -95 become
    * LONGVARCHAR, VARCHAR and CHAR. The code -98 passes the switch unchanged and becomes
    * Types.BLOB, or Types.LONGVARBINARY on Java 1.0.x or 1.1.x. Any other code is returned as it
    * is.
    */
   int adjust(int sqlType)
   {
    int ret = sqlType;

    // maps the driver's graphic and LOB type codes to java.sql.Types values
    switch (sqlType)
      {
         case -350 :
           ret = -99;
           break;

         case -97 :
           ret = Types.LONGVARCHAR;
           break;

         case -96 :
           ret = Types.VARCHAR;
           break;

         case -95 :
           ret = Types.CHAR;
           break;

         default:
           break;

      }
    // This check runs after the switch, so both a -350 input and a direct -99 input end up as
    // LONGVARCHAR.
    if (ret == -99)
           ret = Types.LONGVARCHAR;
    if (ret == -98)
      {
        if (DB2eUtil.isJDBCVersion20OrHigher())
          ret = Types.BLOB;
        else
          ret = Types.LONGVARBINARY;
      }
      
    return ret;
   }

   /**
   * Returns the number of columns in this <code>ResultSet</code> 
   * object.
   *
   * @return the number of columns
   *
   * @exception SQLException if a database access error occurs
   */
   public int getColumnCount() throws java.sql.SQLException
   {
     return nCol;
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isAutoIncrement(int column) throws java.sql.SQLException
   {
      throw new DB2eUnsupportedOperationException();
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isCaseSensitive(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isSearchable(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isCurrency(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Indicates the nullability of values in the designated column.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return the nullability status of the given column; one of <code>columnNoNulls</code>,
   *         <code>columnNullable</code> or <code>columnNullableUnknown</code>
   *
   * @exception SQLException if a database access error occurs
   */

   public int isNullable(int column) throws java.sql.SQLException
   {
     // Columns are numbered from 1 and arCol is indexed from 0, hence column-1.
     if (column > 0 && column <= nCol)
        {
           // A null colName marks a descriptor that has not been filled yet. init describes the
           // column from the statement handle, and the field read below comes from that call.
           // Later calls for the same column reuse the cached descriptor.
           if (aResultSet.arCol[column-1].colName == null)
              aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           return aResultSet.arCol[column-1].colNullable;
        }
        else
           aResultSet.getColMsg(column);
           
        // For a column outside 1..nCol, getColMsg is called instead. If it returns without
        // throwing, 999 is handed back as the value.
        return 999;
   }



   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isSigned(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Indicates the designated column's normal maximum width in characters.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return the normal maximum number of characters allowed as the width
   *         of the designated column
   *
   * @exception SQLException if a database access error occurs
   */
   public int getColumnDisplaySize(int column) throws java.sql.SQLException
   {
      if (column > 0 && column <= nCol)
        {
           if (aResultSet.arCol[column-1].colName == null)
              aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           return aResultSet.arCol[column-1].colSize;
        }
      else
           aResultSet.getColMsg(column);
           
      return 999; 
   }


   /**
   * Get the designated column's label, which is always its name.
   */
   public String getColumnLabel(int column) throws java.sql.SQLException
   {
     // The label is always the column name, including null for an out-of-range column.
     return (getColumnName(column));
   }


   /**
   * Get the designated column's name.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return column name
   *
   * @exception SQLException if a database access error occurs
   */
   public String getColumnName(int column) throws java.sql.SQLException
   {
      if (column > 0 && column <= nCol)
        {
           if (aResultSet.arCol[column-1].colName == null)
           aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           return aResultSet.arCol[column-1].colName;
        }
      else 
           aResultSet.getColMsg(column);
           
      // Out of range, this method returns null where the numeric accessors return 999.
      return null;  
   }


   /**
   * Get the designated column's schema, always the empty string.
   */
   public String getSchemaName(int column) throws java.sql.SQLException
   {
     // For a valid column the schema is always the empty string, as is the catalog below.
     if (column <= 0 || column > nCol)
        aResultSet.getColMsg(column);
     return("");
   }


   /**
   * Get the designated column's number of decimal digits.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return precision
   *
   * @exception SQLException if a database access error occurs
   */
   public int getPrecision(int column) throws java.sql.SQLException
   {
      if (column > 0 && column <= nCol)
        {
           if (aResultSet.arCol[column-1].colName == null)
              aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           // Precision comes from colSize, the same field getColumnDisplaySize returns, so both
           // report the same number for a column.
           return aResultSet.arCol[column-1].colSize;
        }
      else
           aResultSet.getColMsg(column);  
           
        return 999;		 		 	    
   }


   /**
   * Gets the designated column's number of digits to right of the decimal point.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return scale
   *
   * @exception SQLException if a database access error occurs
   */
   public int getScale(int column) throws java.sql.SQLException
   {
      if (column > 0 && column <= nCol)
        {
           if (aResultSet.arCol[column-1].colName == null)
              aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           return aResultSet.arCol[column-1].colDecimal;
        }
      else
           aResultSet.getColMsg(column);
           
      return 999;
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public String getTableName(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Get the designated column's catalog, always the empty string.
   */
   public String getCatalogName(int column) throws java.sql.SQLException
   {
     if (column <= 0 || column > nCol)
        aResultSet.getColMsg(column);
     return("");
   }


   /**
   * Retrieves the designated column's SQL type.
   *
   * @param column the first column is 1, the second is 2
   *
   * @return SQL type from java.sql.Types
   *
   * @exception SQLException if a database access error occurs
   */
   public int getColumnType(int column) throws java.sql.SQLException
   {
      if (column > 0 && column <= nCol)
        {
           if (aResultSet.arCol[column-1].colName == null)
              aResultSet.arCol[column-1].init(aResultSet.nStmt, (short)column, aResultSet.aStmt.dbMD_rsType);
           // The raw colType always goes through adjust, so callers never see the codes -350, -97,
           // -96, -95, -98 or -99.
           return adjust(aResultSet.arCol[column-1].colType);
        }
      else
           aResultSet.getColMsg(column);
           
           return 999;
   }


   /**
   * Retrieves the designated column's database-specific type name.
   */
   public String getColumnTypeName(int column) throws java.sql.SQLException
   {
		String type = null;
		// An out-of-range column can give 999 here, which falls to the default case and yields
		// null.
		int		columnType = getColumnType(column);
		
		switch (columnType) {
			case Types.VARCHAR:
				type = "VARCHAR";
				break;
			case Types.CHAR:
				type = "CHAR";
				break;
			// The -98 native type arrives as LONGVARBINARY on JDBC 1 and as Types.BLOB on later
			// versions. Both are named "BLOB".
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
			default:
				// Other types, LONGVARCHAR among them, leave type null.
				if (DB2eUtil.isJDBCVersion20OrHigher() && columnType == Types.BLOB) {
					type = "BLOB";
				}
				break;
		}

		return (type);
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isReadOnly(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }


   /**
   * Every valid column is reported as not writable.
   */
   public boolean isWritable(int column) throws java.sql.SQLException
   {
     if (column <= 0 || column > nCol)
        aResultSet.getColMsg(column);
     return (false);
   }


   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public boolean isDefinitelyWritable(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }

   /**
   * Not supported; always throws DB2eUnsupportedOperationException.
   */
   public String getColumnClassName(int column) throws java.sql.SQLException
   {
     throw new DB2eUnsupportedOperationException();
   }

}
