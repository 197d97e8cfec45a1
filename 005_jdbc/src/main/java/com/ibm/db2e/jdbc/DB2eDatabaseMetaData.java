/*
 * Implements JDBC database metadata for one DB2eConnection by forwarding most questions to native
 * methods. Scalar answers go through getShortInfo, getIntInfo and getStringInfo. Each calls
 * SQLGetInfo on the connection handle and reads the answer back from an instance field the call
 * fills. Table, column and key queries share one internal DB2eStatement, created lazily and reset
 * before each use. The native call runs on that statement's handle and the statement then hands
 * out the ResultSet. All native work and all use of the shared fields happen while holding
 * DB2eUtil.lock, and many interface methods simply throw DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * State is kept per instance: the owning connection, one reusable internal statement, the native
 * result buffers and the cached product version, so concurrent callers are serialized through
 * DB2eUtil.lock rather than through this object.
 */
public class DB2eDatabaseMetaData extends DB2eBase implements DatabaseMetaData {

  //
  // result set types for metadata queries
  //
  final static int RS_PRIMARY_KEYS = 100;
  /**
   * These distinct tags are stored in aStmt.dbMD_rsType, so the shared statement records which
   * kind of metadata its current result set holds; they are compared only by value, never ordered.
   */
  final static int RS_FOREIGN_KEYS = 101;
  final static int RS_TABLES = 102;
  final static int RS_COLUMNS = 103;

  //
  // JNI methods
  //
  public native int SQLPrimaryKeys(int pIDs, int nStmt, String table, String encoding);
  public native int SQLForeignKeys(int pIDs, int hstmt, String parentTable, String foreignTable, String encoding);
  /**
   * The JDBC version comes from DB2eUtil.getJDBCVersion() and is narrowed to a short at the call
   * site in getColumns.
   */
  public native int SQLColumns(int pIDs, int nStmt, String table, String column, String encoding, short jdbcVersion);
  public native int SQLTables(int pIDs, int nStmt, String table, String encoding);

  /**
   * Returns information about this driver or the target database.
   * @param infoType info type
   * @param infoKind 1->*infoValue is short, 2-> *infoValue is int, 3->*infoValue is str
   * @return status code of the native call
   */
  public native int SQLGetInfo(int pIDs, int nDbc, short infoType, int infoKind, String encoding);

  //
  // fields used for connection
  //
  /**
   * The DB2eConnection object used to make this DB2eMetaData object.
   */
  DB2eConnection con;

  /**
   * The DB2eStatement object used make Statement objects to run the queries (SQLPrimaryKeys(),
   * SQLTables(), etc) needed to get the metadata info.
   */
  DB2eStatement aStmt;

  /**
   * Records the number of columns in the result set, filled in by the native calls.
   */ 
  int nCol;

  //
  // fields used to return values from getShortInfo(), getIntInfo(), and getStringInfo()
  //
  short infoShortVal;
  /**
   * The three info fields act as out-parameters for SQLGetInfo, and each getter reads only the
   * field matching the infoKind it passed (1 for short, 2 for int, 3 for String).
   */
  int infoIntVal;
  String infoStringVal;

  /**
   * Records the DB2 Everyplace version.  This gets determined once and only once, once
   * getDatabaseProductVersion() is called.
   */
  String version;

  /**
   * Creates a DB2eDatabaseMetaData instance.
   * @param conn DB2eConnection object to generate metadata for.
   */
  DB2eDatabaseMetaData(DB2eConnection conn) throws SQLException {
    // Only the connection is stored here; aStmt stays null until the first result-set query calls
    // initInternalStatement.
    this.con = conn;
    version = null;
  }

  /**
   * Shared by getCrossReference, getExportedKeys and getImportedKeys, which differ only in which
   * table name they pass and which they leave null; the lock covers the whole sequence so no other
   * thread can reuse aStmt or nCol midway.
   */
  ResultSet SQLForeignKeysHelper(String parentTable, String foreignTable) throws SQLException {
    ResultSet rs;

    synchronized (DB2eUtil.lock) {
      initInternalStatement();

      // Cleared before the native call so that, if the call does not report a column count, the
      // statement gets 0 rather than the count left over from an earlier query.
      nCol = 0;

      int ret = SQLForeignKeys(con.pIDs, aStmt.nStmt, parentTable, foreignTable, con.strEncoding);
      // The count must be copied onto the statement right after the native call, because the next
      // metadata query on this object resets nCol again.
      aStmt.nCol = nCol;
      // 0 = success, 1 = success with info; 3 marks a statement handle
      if ( (ret != 0) &&
          (ret != 1)) {
        // Statuses 0 and 1 both count as success; any other status is passed to DB2eError along
        // with the statement handle and the connection's encoding.
        new DB2eError(con.pIDs, ret, 3, aStmt.nStmt, con.strEncoding);
      } 

      // The flag and the RS_FOREIGN_KEYS tag are set on the shared statement before getResultSet
      // is asked for the rows.
      aStmt.rsFlag = true;
      aStmt.dbMD_rsType = RS_FOREIGN_KEYS;
      // The returned ResultSet belongs to aStmt, so the next metadata query on this object closes
      // it through initInternalStatement.
      rs = aStmt.getResultSet();
    } // end synchronized

    return rs;
  } // end SQLForeignKeysHelper()

  // returns a short value from DB2Ce for an input infoType.
  short getShortInfo(short infoType) throws SQLException {
    short ret;
    
    synchronized (DB2eUtil.lock) {
      // Kind 1 asks the native side to write its answer into infoShortVal.
      int res = SQLGetInfo(con.pIDs, con.nDbc, infoType, 1, con.strEncoding);
      // 2 marks a connection handle
      if (res != 0 && res != 1)
        new DB2eError(con.pIDs, res, 2, con.nDbc, con.strEncoding);
      // Read inside the same synchronized block as the native call, so another thread's SQLGetInfo
      // cannot overwrite the field between the call and this read.
      ret = infoShortVal;
    }
    return ret;
  } // end getShortInfo()

  // returns an int value from DB2Ce for an input infoType.
  int getIntInfo(short infoType) throws SQLException {
    int ret;
    
    synchronized (DB2eUtil.lock) {
      // Kind 2 fills infoIntVal; failures are reported with the connection handle instead of a
      // statement handle, since no statement is involved.
      int res = SQLGetInfo(con.pIDs, con.nDbc, infoType, 2, con.strEncoding);
      if (res != 0 && res != 1)
        new DB2eError(con.pIDs, res, 2, con.nDbc, con.strEncoding);
      // Like getShortInfo, the value is copied out before the lock is released.
      ret = infoIntVal;
    }
    return ret;
  } // end getIntInfo()

  // returns a string value from DB2Ce for an input infoType.
  String getStringInfo(short infoType) throws SQLException {
    String ret;
    
    synchronized (DB2eUtil.lock) {
      // Kind 3 fills infoStringVal, which getDatabaseProductVersion and the other string getters
      // then read through this method.
      int res = SQLGetInfo(con.pIDs, con.nDbc, infoType, 3, con.strEncoding);
      if (res != 0 && res != 1)
        new DB2eError(con.pIDs, res, 2, con.nDbc, con.strEncoding);
      // Copied while still holding the lock, for the same reason as the short and int getters.
      ret = infoStringVal;
    }
    return ret;
  } // end getStringInfo()

  /**
   * aStmt is a Statement object used to make metadata queries (such as SQLPrimaryKeys(),
   * SQLTables(), and SQLColumns()).  This method is used instead of a constructor since aStmt is
   * not made until the first time it's needed by one of the getMetaData() methods.  Once made,
   * aStmt can still be used by other getMetaData() methods, but aStmt's ResultSet object must first
   * be closed if non-null.  If aStmt is made this method must be called in a synchronized block.
   */
  void initInternalStatement() throws SQLException {
    // On the first call the statement is created through the owning connection, so it uses that
    // connection's native handles.
    if (aStmt == null)  {
      aStmt = (DB2eStatement) con.createStatement();
    } else {
      // On later calls the single statement is reused, so any result set still open from a
      // previous metadata query is closed first; callers must finish with one metadata ResultSet
      // before asking for another.
      if (aStmt.rs != null)
        aStmt.rs.close();
    }
  } // end initInternalStatement()

  /**
   * Methods in this class whose body is only this throw leave the question unanswered instead of
   * returning a default.
   */
  public boolean allProceduresAreCallable() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean allTablesAreSelectable() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean deletesAreDetected(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean doesMaxRowSizeIncludeBlobs() {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table,
                                        int scope, boolean nullable) {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getCatalogs() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getCatalogSeparator() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getCatalogTerm() {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table,
                                       String column) {
    throw new DB2eUnsupportedOperationException();
  }

  /**
   * The catalog and schemaPattern arguments are not passed on; only the table and column strings
   * reach SQLColumns.
   */
  public ResultSet getColumns(String catalog, String schemaPattern, String table, String column) throws SQLException {
    ResultSet rs;

    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      // Unlike the key queries, the result kind is tagged before the native call rather than after
      // it.
      aStmt.dbMD_rsType = RS_COLUMNS;

      nCol = 0;

      int ret = SQLColumns(con.pIDs, aStmt.nStmt, table, column,
                           con.strEncoding, (short)DB2eUtil.getJDBCVersion());
      // The column count filled by SQLColumns is handed to the statement before any error check,
      // as in the other result-set queries.
      aStmt.nCol = nCol;
      if ( (ret != 0) && 
           (ret != 1)) {
        new DB2eError(con.pIDs, ret,
                      3,
                      aStmt.nStmt, con.strEncoding);
      } 
      aStmt.rsFlag = true;
      rs = aStmt.getResultSet();
    } // end synchronized

    return rs;
  } // end getColumns()

  /**
   * Returns the same DB2eConnection passed to the constructor, not a new connection.
   */
  public Connection getConnection() {
    return con;
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema,
                                     String parentTable, String foreignCatalog,
                                     String foreignSchema, String foreignTable)
    throws SQLException {
    // Catalogs and schemas are ignored, so only the two table names narrow the foreign-key lookup.
    return SQLForeignKeysHelper(parentTable, foreignTable);
  }

  public String getDatabaseProductName() throws SQLException {
    // The info type is a native code passed straight to getStringInfo; the string comes back
    // without post-processing.
    return getStringInfo((short) 17);
  }

  public String getDatabaseProductVersion() throws SQLException {
    String ret;

    synchronized (DB2eUtil.lock) {
      // The version is fetched once and cached; the nested getStringInfo call takes DB2eUtil.lock
      // again, which works because Java monitors are reentrant for the thread already holding
      // them.
      if (version == null) {
        version = getStringInfo((short) 18);
        // The native string must be at least 16 characters long; everything from index 16 on is
        // kept, so a 20-character answer yields its last 4 characters.
        version = version.substring(16); // drop the fixed-length product prefix
      }
      ret = version;
    }

    return ret;
  }

  public int getDefaultTransactionIsolation() {
    throw new DB2eUnsupportedOperationException();
  }

  /**
   * Major and minor driver versions are fixed constants, independent of the database;
   * getDriverVersion builds its string from them.
   */
  public int getDriverMajorVersion() {
    return 8;
  }

  public int getDriverMinorVersion() {
    return 1;
  }

  public String getDriverName() {
    return "DB2 Everyplace JDBC Driver";
  }

  /** Returns the driver version as a string.  It starts with X.Y, where X is the major driver version as
   * returned by getDriverMajorVersion() and Y is the minor driver version as returned by
   * getDriverMinorVersion(), followed by a build tag.
   * @return the driver version
   * @see DatabaseMetaData#getDriverVersion()
   */
  public String getDriverVersion() throws SQLException {
    // This local variable shadows the version field, so building the driver string never touches
    // the cached database version; with major 8 and minor 1 the result begins with "8.1".
    String version = getDriverMajorVersion() + "." + getDriverMinorVersion() +" EVAL 2004-06-04";
    return version;
  }
    
  public ResultSet getExportedKeys(String catalog, String schema, String table)
    throws SQLException
  {
    // The given table is treated as the parent, with no foreign table, so the rows describe keys
    // in other tables that refer to it.
    return SQLForeignKeysHelper(table, null);
  }

  public String getExtraNameCharacters() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getIdentifierQuoteString() throws SQLException {
    return getStringInfo((short) 29);
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table)
    throws SQLException
  {
    // The mirror of getExportedKeys: no parent table is given, and the given table is the one
    // holding the foreign keys.
    return SQLForeignKeysHelper(null, table);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) {
    throw new DB2eUnsupportedOperationException();
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
    return getIntInfo((short) 112);
  }

  public int getMaxCatalogNameLength() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return getIntInfo((short) 108);
  }

  public int getMaxColumnNameLength() throws SQLException {
    // The short answer from getShortInfo is widened to int; it is a signed short, so the result
    // stays within -32768 to 32767.
    return getShortInfo((short) 30);
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return getShortInfo((short) 97);
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return getShortInfo((short) 98);
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return getShortInfo((short) 99);
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return getShortInfo((short) 100);
  }

  public int getMaxColumnsInTable() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getMaxConnections() throws SQLException {
    // Unlike the String getters, no answer is cached, so each call makes a fresh native SQLGetInfo
    // round trip.
    return getShortInfo((short) 0);
  }

  public int getMaxCursorNameLength() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getMaxIndexLength() throws SQLException {
    return getIntInfo((short) 102);
  }

  public int getMaxProcedureNameLength() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getMaxRowSize() throws SQLException {
    return getIntInfo((short) 104);
  }

  public int getMaxSchemaNameLength() {
    throw new DB2eUnsupportedOperationException();
  }
  
  public int getMaxStatementLength() throws SQLException {
    return getIntInfo((short) 105);
  }
  
  public int getMaxStatements() throws SQLException {
    return getShortInfo((short) 1);
  }
  
  public int getMaxTableNameLength() throws SQLException {
    return getShortInfo((short) 35);
  }
  
  public int getMaxTablesInSelect() throws SQLException {
    return getShortInfo((short) 106);
  }
  
  public int getMaxUserNameLength() throws SQLException {
    return getShortInfo((short) 107);
  }
  
  public String getNumericFunctions() {
    throw new DB2eUnsupportedOperationException();
  }
  
  /**
   * Follows the same reset, native call, count copy and status check as SQLForeignKeysHelper, with
   * only the table name passed on.
   */
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    ResultSet rs;
    
    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      nCol = 0;
      
      // Catalog and schema are dropped; the native call sees only the table name and the
      // connection's encoding.
      int ret = SQLPrimaryKeys(con.pIDs, aStmt.nStmt, table, con.strEncoding);
      aStmt.nCol = nCol;
      if ( (ret != 0) && 
           (ret != 1)) {
        new DB2eError(con.pIDs, ret,
                      3,
                      aStmt.nStmt, con.strEncoding);
      } 
      aStmt.rsFlag = true;
      // Tagged after the native call, as in the foreign-key helper, but still before getResultSet
      // is asked for the rows.
      aStmt.dbMD_rsType = RS_PRIMARY_KEYS;
      rs = aStmt.getResultSet();
    } // end synchronized
    
    return rs;
  } // end getPrimaryKeys()
  
  public ResultSet getProcedureColumns(String catalog, String schemaPattern,
                                       String procedureNamePattern, String columnNamePattern) {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getProcedures(String catalog, String schemaPattern,
                                 String procedureNamePattern) {
    throw new DB2eUnsupportedOperationException();
  }

  public String getProcedureTerm() {
    throw new DB2eUnsupportedOperationException();
  }
    
  public ResultSet getSchemas() throws SQLException {
    ResultSet ret;

    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      // No native metadata call is made here; the rows come from an ordinary query on the shared
      // statement.
      ret = aStmt.executeQuery("select * from \"DB2eSYSCOLUMNS\" where TYPE = -2");
    }
    return ret;
  }

  public String getSchemaTerm() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getSearchStringEscape() throws SQLException {
    // Like the other string getters, this makes a fresh native lookup on each call with no
    // caching.
    return getStringInfo((short) 14);
  }

  public String getSQLKeywords() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getStringFunctions() {
    throw new DB2eUnsupportedOperationException();
  }

  public String getSystemFunctions() {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern,
                                      String tableNamePattern) {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getTables(String catalog, String schemaPattern,
                             String tableNamePattern, String[] types) throws SQLException {
    ResultSet rs;

    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      aStmt.dbMD_rsType = RS_TABLES;

      nCol = 0;
      // Only tableNamePattern is forwarded; catalog, schemaPattern and the types array are not
      // used.
      int ret = SQLTables(con.pIDs, aStmt.nStmt, tableNamePattern, con.strEncoding);
      aStmt.nCol = nCol;
      if ( (ret != 0) && 
           (ret != 1)) {
        new DB2eError(con.pIDs, ret,
                      3,
                      aStmt.nStmt, con.strEncoding);
      } 

      aStmt.rsFlag = true;
      rs = aStmt.getResultSet();
    } // end synchronized

    return rs;
  } // end getTables()

  public ResultSet getTableTypes() throws SQLException {
    DB2eResultSet rs;

    synchronized (DB2eUtil.lock) {
      initInternalStatement();

      // No native query runs here: a DB2eResultSet is built directly on the statement handle and
      // stored as aStmt.rs, so the next metadata query closes it like any other.
      aStmt.rs = new DB2eResultSet(aStmt.nStmt, 1, aStmt);
      rs = aStmt.rs;
    }

    return rs;
  }

  public String getTimeDateFunctions() {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getTypeInfo() throws SQLException {
    ResultSet ret;
    
    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      // getSchemas, getTypeInfo and getUDTs all run this same query on the shared statement,
      // whatever arguments they are given.
      ret = aStmt.executeQuery("select * from \"DB2eSYSCOLUMNS\" where TYPE = -2");
    }
    return ret;
  }

  public ResultSet getUDTs(String catalog, String schemaPattern,
                           String typeNamePattern, int[] types) throws SQLException {
    ResultSet ret;
        
    synchronized (DB2eUtil.lock) {
      initInternalStatement();
      // The catalog, pattern and types arguments are not used to filter the rows; like the other
      // metadata queries, the result set is closed by the next one.
      ret = aStmt.executeQuery("select * from \"DB2eSYSCOLUMNS\" where TYPE = -2");
    }        
    return ret;
  }

  public String getURL() throws SQLException {
    // The URL and user name are read from the connection's fields without taking the lock or
    // calling native code.
    return con.url;
  }

  public String getUserName() throws SQLException {
    return con.user;
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean insertsAreDetected(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean isCatalogAtStart() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean isReadOnly() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean nullPlusNonNullIsNull() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean nullsAreSortedAtEnd() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean nullsAreSortedAtStart() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean nullsAreSortedLow() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean othersDeletesAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean othersInsertsAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean othersUpdatesAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean ownDeletesAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean ownInsertsAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean ownUpdatesAreVisible(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsAlterTableWithAddColumn() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsAlterTableWithDropColumn() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsBatchUpdates() throws SQLException {
      throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCatalogsInDataManipulation() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCatalogsInIndexDefinitions() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCatalogsInProcedureCalls() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCatalogsInTableDefinitions() {
    throw new DB2eUnsupportedOperationException();
  }

  /**
   * This group of methods answers with fixed values and never consults the database.
   */
  public boolean supportsColumnAliasing() throws SQLException {
      return false;
    }

  public boolean supportsConvert() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsConvert(int fromType, int toType) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCoreSQLGrammar() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsDifferentTableCorrelationNames() {
      throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsExpressionsInOrderBy() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsExtendedSQLGrammar() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsFullOuterJoins() throws SQLException {
        return false;
  }

  public boolean supportsGroupBy() throws SQLException {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsGroupByBeyondSelect() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsGroupByUnrelated() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsIntegrityEnhancementFacility() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsLikeEscapeClause() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsLimitedOuterJoins() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsMinimumSQLGrammar() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return false;
    }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return true;
    }

  public boolean supportsMultipleResultSets() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsMultipleTransactions() {
        throw new DB2eUnsupportedOperationException();
  }

  /**
   * Fixed answers from here on do not depend on the arguments; supportsResultSetType below also
   * ignores its type argument.
   */
  public boolean supportsNonNullableColumns() {
    return true;
  }

  public boolean supportsOpenCursorsAcrossCommit() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsOpenCursorsAcrossRollback() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsOpenStatementsAcrossCommit() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsOpenStatementsAcrossRollback() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsOrderByUnrelated() {
    return false;
  }

  public boolean supportsOuterJoins() throws SQLException {
        return false;
  }

  public boolean supportsPositionedDelete() {
    return false;
  }

  public boolean supportsPositionedUpdate() {
    return false;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) {
    throw new DB2eUnsupportedOperationException();
  }

  /**
   * Returns true for every type value passed in, including values that are not ResultSet type
   * constants.
   */
  public boolean supportsResultSetType(int type) {
    return true;
  }

  public boolean supportsSchemasInDataManipulation() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSchemasInIndexDefinitions() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSchemasInPrivilegeDefinitions() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSchemasInProcedureCalls() {
        throw new DB2eUnsupportedOperationException();
    }

  public boolean supportsSchemasInTableDefinitions() {
  return false;
  }

  public boolean supportsSelectForUpdate() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsStoredProcedures() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSubqueriesInComparisons() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSubqueriesInExists() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSubqueriesInIns() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsSubqueriesInQuantifieds() {
    throw new DB2eUnsupportedOperationException();
  }
    
  public boolean supportsTableCorrelationNames() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsTransactions() throws SQLException {
    // The short answer is read as a flag: any nonzero value means true and 0 means false.
    return getShortInfo((short) 46) != 0;
  }

  public boolean supportsUnion() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsUnionAll() {
        throw new DB2eUnsupportedOperationException();
  }

  public boolean updatesAreDetected(int type) {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean usesLocalFilePerTable() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean usesLocalFiles() {
        throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, 
                                 String typeNamePattern, String attributeNamePattern) {
    throw new DB2eUnsupportedOperationException();
  }

  public int getDatabaseMajorVersion() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getDatabaseMinorVersion() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getJDBCMajorVersion() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getJDBCMinorVersion() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getResultSetHoldability() {
    throw new DB2eUnsupportedOperationException();
  }

  public int getSQLStateType() {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern,
                                  String tableNamePattern) throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern,
                                 String typeNamePattern) throws SQLException {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean locatorsUpdateCopy() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsMultipleOpenResults() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsGetGeneratedKeys() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsNamedParameters() {
    throw new DB2eUnsupportedOperationException();
  }

  public boolean supportsResultSetHoldability(int holdability) {
    throw new DB2eUnsupportedOperationException();
  }

  /**
   * Like the other unsupported methods, this throws even though the interface declares a boolean
   * result.
   */
  public boolean supportsSavepoints() { throw new DB2eUnsupportedOperationException(); }

  public boolean supportsStatementPooling() { throw new DB2eUnsupportedOperationException(); }

}
