/*
 * Describes one result column through DB2eBridge.SQLDescribeCol and stores its name, type, size,
 * decimal digits and nullability. init can then replace the name with a standard JDBC metadata
 * label when the result set describes primary or foreign keys.
 */
package com.ibm.db2e.jdbc;

import java.sql.SQLException;

public class DB2eCol 
{

	String	colName;
	short	colType;
	int 	colSize;
	short 	colDecimal;
	short   colNullable;
	
	/**
	 * Returns 0 on success and -1 if the bridge throws; in that case every field keeps its earlier
	 * value.
	 */
	public int SQLDescribeCol(int hStmt, short colNum )
	{
		try
		{
			DB2eBridge.SQLColInfo info = DB2eBridge.SQLDescribeCol(hStmt, colNum);
			colName = info.colName;
			colType = info.dataType;
			colSize = info.colSize;
			colDecimal = info.decDigits;
			colNullable = info.nullable;
			return 0;
		}
		catch(Exception e)
		{
			return -1;
		}
		
	}
	
	void _SQLDescribeCol( int hStmt, short colNum) throws SQLException
	{
		int rc = SQLDescribeCol( hStmt, colNum );
		if ( rc != DB2eConst.SQL_SUCCESS )
		{
			new DB2eError(rc, DB2eConst.SQL_HANDLE_STMT, hStmt);
		}
	}

	/**
	 * Describes the column first, because renaming overwrites the described name. kind -1 keeps
	 * that name, while 100 and 101 pick the key-table labels.
	 */
	void init(int hStmt, short colNum, int kind )throws SQLException
	{
		_SQLDescribeCol(hStmt, colNum);
		if ( kind != -1 )
	   	    renameColName( colNum, kind );
	}

	//rename column names for those metaData apis
	private void renameColName (int colIndex, int kind)
	{
		// primary key result columns
		if ( kind == 100 )
		{	
			// Indexes outside 1 to 6 here, or outside 1 to 14 below, and any kind other than 100
			// or 101, keep the name from the description.
			switch ( colIndex )
			{
				case 1 :colName = "TABLE_CAT"; 		break;
				case 2 :colName = "TABLE_SCHEM";	break;
				case 3 :colName = "TABLE_NAME";		break;
				case 4 :colName = "COLUMN_NAME";	break;
				case 5 :colName = "KEY_SEQ";		break;
				case 6 :colName = "PK_NAME";		break;
			}
		}	
	
		// foreign key result columns
		else if ( kind == 101 )
		{
			switch ( colIndex )
			{
				case 1 : colName = "PKTABLE_CAT";		break;
				case 2 : colName = "PKTABLE_SCHEM";		break;
				case 3 : colName = "PKTABLE_NAME";		break;
				case 4 : colName = "PKCOLUMN_NAME";		break;
				case 5 : colName = "FKTABLE_CAT";		break;
				case 6 : colName = "FKTABLE_SCHEM";		break;
				case 7 : colName = "FKTABLE_NAME";		break;
				case 8 : colName = "FKCOLUMN_NAME"; 	break;
				case 9 : colName = "KEY_SEQ";			break;
				case 10: colName = "UPDATE_RULE";		break;
				case 11: colName = "DELETE_RULE";		break;
				case 12: colName = "FK_NAME";			break;
				case 13: colName = "PK_NAME";			break;
				case 14: colName = "DEFERRABILITY";		break;
			}
		}
	
	}

}
