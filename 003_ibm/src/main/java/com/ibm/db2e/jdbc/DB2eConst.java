package com.ibm.db2e.jdbc;

/**
 * Numeric codes shared by the driver classes and the native bridge; the trailing comments name the
 * header each value mirrors.
 */
public interface DB2eConst
{

	//Constants for database
	static final String LIB_cmpName = "DB2eCmp";			// database cmp name
	static final String LIB_runName = "DB2eRTime";			// database run name	
	static final int	LIB_cmpType = 0x436F6D70;			// database type
	static final int	LIB_runType = 0x6C696272;			// database type
	static final int	LIB_creator = 0x44423265;			// database type
	
	//Java types for fields
	static final short SQL_BINARY=	-2;
	static final short SQL_CHAR=	1;
	static final short SQL_DECIMAL=	3;
	static final short SQL_INTEGER=	4;
	static final short SQL_SMALLINT=	5;
	static final short SQL_DATE=	9;
	static final short SQL_TIME=	10;
	static final short SQL_TIMESTAMP=	11;
	static final short SQL_VARCHAR=	12;
	static final short SQL_TYPE_DATE=	91;
	static final short SQL_TYPE_TIME =  92;
	static final short SQL_TYPE_TIMESTAMP = 93;

	//GET Types for fields
	static final short 	SQL_C_LONG = 	4;
	static final short 	SQL_C_SHORT =  5;
	static final short 	SQL_C_CHAR = 	1;
	static final short	SQL_C_BINARY =  -2;
	static final short  SQL_C_DATE = 9;
	static final short  SQL_C_TIME = 10;
	static final short  SQL_C_TIMESTAMP = 11;
	static final short  SQL_C_TYPE_DATE = 91;
	static final short  SQL_C_TYPE_TIME = 92;
	static final short  SQL_C_TYPE_TIMESTAMP = 93;

	static final short  SQL_PARAM_INPUT = 1;

	/**
	 * Option for closing a statement cursor, as in ODBC SQLFreeStmt.
	 */
	static final	int 	SQL_CLOSE					= 0;

	//Codes for init type
	static final String DB2ePro = "jdbc";
	static final String DB2eSubPro="db2e";
	static final String DB2eDLL= "db2ejdbc";
	static final int DB2eMajorVesion = 8;
	static final int DB2eMinorVesion = 1;
	
	static final int DB2eOutOfMemory = 57011;

	// Codes for handle type
	static final int	SQL_HANDLE_ENV	     = 1;
	static final int	SQL_HANDLE_DBC	     = 2;
	static final int	SQL_HANDLE_STMT	     = 3;
	static final int	SQL_HANDLE_DESC	     = 4;

	// Options for SQLEndTransaction	
	static final int 	SQL_COMMIT					= 0;
	static final int 	SQL_ROLLBACK				= 1;

	// Constants for auto commit mode
	static final int	SQL_AUTOCOMMIT     = 102;	   // odbc.h
	static final int	SQL_AUTOCOMMIT_OFF = 0;        // odbc.h
	static final int	SQL_AUTOCOMMIT_ON  = 1;        // odbc.h
	/**
	 * Equals SQL_AUTOCOMMIT_ON, matching the JDBC default set in the DB2eConnection constructor.
	 */
	static final int    SQL_AUTOCOMMIT_DEFAULT = 1;
	/**
	 * Same id as SQL_AUTOCOMMIT; setAutoCommit passes this one.
	 */
	static final int	SQL_ATTR_AUTOCOMMIT				= 102;
	
	//Constants for delete mode
	static final int SQL_ATTR_DELETE_MODE	= 200;		/* DB2e */    	
	/**
	 * Values for SQL_ATTR_DELETE_MODE; each mode attribute below lists its values the same way.
	 */
	static final int SQL_DELETE_MARK_ONLY   = 0;        /* rosql.h */
	static final int SQL_DELETE_PHYSICAL_REMOVE			= 1;	/* rosql.h */

	//Constants for read mode
	static final int SQL_ATTR_READ_MODE		= 201;		/* DB2e */
	static final int SQL_READ_EXCLUDE_MARKED_DELETE         = 0;	/* rosql.h */
	static final int SQL_READ_INCLUDE_MARKED_DELETE 			= 2;	/* rosql.h */

	//Constants for dirty bit  set mode
	static final int SQL_ATTR_DIRTYBIT_SET_MODE		= 202;	/* DB2e */
	static final int SQL_DIRTYBIT_SET_BY_SYSTEM              = 0;	/* rosql.h */
	static final int SQL_DIRTYBIT_SET_BY_APPLICATION			= 4;	/* rosql.h */

	//Constants for reorganization mode
	static final int SQL_ATTR_REORG_MODE 		= 203;		/* DB2e */
	static final int SQL_REORG_ENABLED 			= 0;	/* rosql.h */
	static final int SQL_REORG_DISABLED			= 32;	/* rosql.h */

	//Constants for filename format
	static final int SQL_ATTR_FILENAME_FORMAT	= 204;		/* DB2e */
	static final int SQL_FILENAME_FORMAT_LONG 			= 0;	/* rosql.h */
	static final int SQL_FILENAME_FORMAT_83  		= 1;	/* rosql.h */
	
	//Constants for cursor sensitivity		   	
    static final int    SQL_ATTR_CURSOR_SENSITIVITY = (-2);
    static final int    SQL_UNSPECIFIED             = 0x00000000;       /* odbc.h */
    static final int    SQL_INSENSITIVE             = 0x00000001;       /* odbc.h */


	//Constants for cursor scrollability		   	
    static final int    SQL_ATTR_CURSOR_SCROLLABLE	= (-1);    
    static final int    SQL_SCROLLABLE				= 1;    	
    
    //Constants for Cursor row number
    static final int	SQL_ATTR_ROW_NUMBER			= 14;    
    /**
     * Same value as SQL_ATTR_FILENAME_FORMAT; the two are told apart only by the call they are
     * passed to.
     */
    static final int    SQL_ATTR_DB2e_ROW_NUMBER	= 204;

	//Constants for SQLFetch orientations
	static final int 	SQL_FETCH_NEXT 				= (1);
	static final int    SQL_FETCH_FIRST        		= (2);
	static final int    SQL_FETCH_LAST         		= (3);
	static final int    SQL_FETCH_PRIOR        		= (4);
	static final int    SQL_FETCH_ABSOLUTE     		= (5);
	static final int    SQL_FETCH_RELATIVE     		= (6);
	
	static final String SQL_FETCH_ABSOLUTE_0		= "java.sql.ResultSet absolute(0)";
	//row number is negative and its absolute value is larger than the resultSet size
	static final int BEFORE_START					= (-1);
	//Whenever rsRowNumber equals to this number, it also means 
	//the current row pointer points to next to last row of resultSet
	static final int AFTER_END						= (-2);
	
	// HY106:sqlState code defined by ODBC, but not by DB2eJDBC spec., 
	// but they are used here by DB2eJDBC err msg
	static final String SQL_STATE_HY106				= "HY106";	/*rosql.h    odbc.h*/
	
	/* SQLCODEs '-4'...'-5xxx' DB2-errors */

	//DB2e Application Error
	static final int DB2_INAPPL		     =  (-4);       	/*db2 errors*/
	static final int SQL_IS_INTEGER		= (-6);
	
	/* SQLCODEs '0'..'1xxx' */
	static final int SQL_SUCCESS                   =  0;           /* odbc.h */
	static final int SQL_SUCCESS_WITH_INFO         =  1;		   /* odbc.h */

	static final int SQL_NO_DATA_FOUND			   = 100;		   /* rosql.h */
	static final int SQL_NEED_DATA				   =  99;		   /*odbc.h*/

	/**
	 * Alias, so either name compares equal to the return code 100.
	 */
	static final int SQL_NO_DATA                   = SQL_NO_DATA_FOUND;
	static final int SQL_STILL_EXECUTING	       = 2;
	static final int SQL_ERROR                     = -1;
	static final int SQL_INVALID_HANDLE            = -2;
	static final int SQL_NOTHING		       = 999;		   /*used as empty return value*/
	/* ###### DB2eJDBC internal error codes ################ */
	static final int NOT_ENOUGH_MEMORY              = -100;
	static final int NOT_VALID_ID                   = -101;
	
	static final int NO_CONVERSIONTABLE				= -200;
	static final int CONVERSIONTABLE_NOTLOADED		= -201;

	
	static final int SQL_GRAPHIC                    = -95;
	static final int SQL_VARGRAPHIC                 = -96;
	static final int SQL_LONGVARGRAPHIC             = -97;
	static final int SQL_BLOB                       = -98;
	static final int SQL_CLOB                       = -99;
	static final int SQL_DBCLOB		= -350;

	/**
	 * Length and indicator values, not return codes; SQL_NULL_DATA shares -1 with SQL_ERROR.
	 */
	static final int SQL_NULL_DATA                 = -1;
	static final int SQL_NTS                       = -3;

	static final int MAXVCHAR = 4000;

	static final String DB2e_DRIVER_NAME = "DB2 Everyplace JDBC Driver";

	/* SQLGetInfo max values */
	static final short  SQL_MAX_DRIVER_CONNECTIONS          = 0;
	static final short  SQL_MAX_CONCURRENT_ACTIVITIES       = 1;
	static final short  SQL_DATA_SOURCE_NAME                = 2;
	static final short  SQL_SEARCH_PATTERN_ESCAPE           = 14;
	static final short  SQL_DBMS_NAME                       = 17;
	static final short  SQL_DBMS_VER                        = 18;
	static final short  SQL_IDENTIFIER_QUOTE_CHAR           = 29;
	static final short  SQL_MAX_COLUMN_NAME_LEN             = 30;
	static final short  SQL_MAX_TABLE_NAME_LEN              = 35;
	static final short  SQL_TXN_CAPABLE                     = 46;
	static final short  SQL_USER_NAME                       = 47;
	static final short  SQL_TXN_ISOLATION_OPTION            = 72;
	static final short  SQL_MAX_COLUMNS_IN_GROUP_BY         = 97;
	static final short  SQL_MAX_COLUMNS_IN_INDEX            = 98;
	static final short  SQL_MAX_COLUMNS_IN_ORDER_BY         = 99;
	static final short  SQL_MAX_COLUMNS_IN_SELECT           = 100;
	static final short  SQL_MAX_INDEX_SIZE                  = 102;
	static final short  SQL_MAX_ROW_SIZE                    = 104;
	static final short  SQL_MAX_STATEMENT_LEN               = 105;
	static final short  SQL_MAX_TABLES_IN_SELECT            = 106;
	static final short  SQL_MAX_USER_NAME_LEN               = 107;
	static final short  SQL_MAX_CHAR_LITERAL_LEN            = 108;
    static final short  SQL_MAX_BINARY_LITERAL_LEN          = 112;

	/**
	 * Enumerated answers to SQL_TXN_CAPABLE, not flags.
	 */
	static final	int	SQL_TC_NONE		= 0x0000;     		/* ODBC */
	static final	int	SQL_TC_DML		= 0x0001;     		/* ODBC */
	static final	int	SQL_TC_ALL		= 0x0002;    		/* ODBC */
	static final	int	SQL_TC_DDL_COMMIT	= 0x0003;     		/* ODBC */
	static final	int	SQL_TC_DDL_IGNORE	= 0x0004;     		/* ODBC */

    /* Transaction Isolation Values */
    static final int    SQL_TXN_READ_UNCOMMITTED       = 0x00000001;  /* odbc.h */
    static final int    SQL_TXN_READ_COMMITTED         = 0x00000002;  /* odbc.h */
    static final int    SQL_TXN_REPEATABLE_READ        = 0x00000004;  /* odbc.h */
    static final int    SQL_TXN_SERIALIZABLE           = 0x00000008;  /* odbc.h */
	static final int    SQL_TXN_NOCOMMIT               = 0x00000020; 	/* rosql.h */


	/** String SQLState Codes **/
	static final String SQL_STATE_0100C							= "0100C";
	static final String SQL_STATE_22011							= "22011";
}
