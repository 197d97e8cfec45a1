/*
 * Answers JDBC metadata requests for one DB2eConnection by making native calls through DB2eBridge.
 * Scalar facts are read with the connection's nDbc handle through getIntInfo and getStringInfo,
 * which turn a bridge exception into an SQLException via DB2eError. Primary-key and foreign-key
 * queries run on one shared DB2eStatement. Each such query calls SQLCloseStmt on that statement if
 * it still holds a result set, runs the bridge call, copies the column count into the statement,
 * and tags it with RS_PRIMARY_KEYS or RS_FOREIGN_KEYS before returning its result set. Most other
 * interface methods throw DB2eUnsupportedOperationException.
 */
package com.ibm.db2e.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Only package code can create instances, since the constructor is package-private. Every method
 * works through the connection's handle or the single shared statement declared below.
 */
public class DB2eDatabaseMetaData extends DB2eBase implements DatabaseMetaData {

	// 	**********************************
	// 	Thin wrappers around DB2eBridge that also record the
	// 	number of result columns.
	public int SQLPrimaryKeys(int nStmt, String table) {
		// Runs the native primary-key catalog call on the given statement handle. nCol changes
		// only when this call succeeds, so callers must reset it to 0 before calling.
		int rc = DB2eBridge.SQLPrimaryKeys(nStmt, table);
		// Only a successful call leaves a result whose column count can be read, and
		// SQL_SUCCESS_WITH_INFO counts as success here.
		if( (rc==SQL_SUCCESS) || (rc==SQL_SUCCESS_WITH_INFO)){
			try{
				nCol = DB2eBridge.SQLNumResultCols(nStmt);
			}catch(Exception e){
				// A failed column count is reported as -1, which makes the caller's DB2eError
				// throw. nCol is cleared so the statement never receives a stale count.
				rc = -1;
				nCol = 0;
			}
		}
		return(rc);
	}

	/**
	 * Same pattern as SQLPrimaryKeys, for the foreign-key catalog call. SQLForeignKeysHelper
	 * passes 1 beside a name it left empty and 0 beside a name the caller supplied.
	 */
	public int SQLForeignKeys(int nStmt, String primaryTable, String foreignTable, 
						int primaryCatalogValue, int foreignCatalogValue) {
		// The flags go to the bridge unchanged, in the same order as the two table names.
		int rc = DB2eBridge.SQLForeignKeys(nStmt, primaryTable, foreignTable, 
												primaryCatalogValue, foreignCatalogValue);
		if( (rc==SQL_SUCCESS) || (rc==SQL_SUCCESS_WITH_INFO)){
			try{
				nCol = DB2eBridge.SQLNumResultCols(nStmt);
			}catch(Exception e){
				rc = -1;
				nCol = 0;
			}
		}
		return(rc);
	}
	//	**********************************

	// Result Set Constants
	static final int RS_PRIMARY_KEYS = 100;
	/**
	 * These values are stored in DB2eStatement.dbMD_rsType to record which catalog call last
	 * filled the shared statement.
	 */
	static final int RS_FOREIGN_KEYS = 101;

	// Other fields
	DB2eConnection con;
	/**
	 * One statement is shared by every catalog query of this object. getPrimaryKeys or
	 * SQLForeignKeysHelper creates it on first use, and later calls reuse it.
	 */
	DB2eStatement aStmt;
	// Number of columns in the current catalog result set.
	int nCol;
	// Last values read by getIntInfo and getStringInfo
	int infoIntVal;
	String infoStringVal;
	/**
	 * Cache for getDatabaseProductVersion, where null means not fetched yet.
	 */
	String version;

	//ctor
	DB2eDatabaseMetaData(DB2eConnection con) {
		this.con = con;
		version = null;
	}

	/**
	 * Serves getCrossReference, getExportedKeys and getImportedKeys. A null table name becomes an
	 * empty string with flag 1, and a given name is passed with flag 0. For example,
	 * getExportedKeys(c, s, "ORDERS") ends in SQLForeignKeys(handle, "ORDERS", "", 0, 1).
	 */
	ResultSet SQLForeignKeysHelper(String primaryTableName, String foreignTableName)
							throws SQLException { 
		int rc;
		
		// The first call creates the shared statement from the connection. Later calls first call
		// SQLCloseStmt on its handle when a result set is still attached, so the same handle can
		// run the new query.
		if( aStmt == null){
			aStmt = (DB2eStatement)(con.createStatement()); 
		}
		else {
			if( (aStmt.rs != null) )
				aStmt.SQLCloseStmt(aStmt.nStmt);
		}
		// Reset because a failed native call leaves nCol untouched. Without it the statement would
		// receive the previous query's column count.
		nCol = 0;
		if(primaryTableName == null && foreignTableName == null)
			rc = SQLForeignKeys(aStmt.nStmt, "", "", 1, 1);
		else if(primaryTableName == null)
			rc = SQLForeignKeys(aStmt.nStmt, "", foreignTableName, 1, 0);
		else if(foreignTableName == null) 
			rc = SQLForeignKeys(aStmt.nStmt, primaryTableName, "", 0, 1);
		else
			rc = SQLForeignKeys(aStmt.nStmt, primaryTableName, foreignTableName, 0, 0);
		// The count is copied before the error check, so after a failing call the statement holds
		// 0 columns.
		aStmt.nCol = nCol;

		// The DB2eError constructor throws SQLException for every code other than 1, so a failure
		// normally stops here and the statement is not marked.
		if((rc != SQL_SUCCESS && rc != SQL_SUCCESS_WITH_INFO))
			new DB2eError(rc,3,aStmt.nStmt);
		// Marks the statement as holding a metadata result of the foreign-key kind before its
		// result set is fetched through getResultSet.
		aStmt.rsFlag = true;	
		aStmt.dbMD_rsType = RS_FOREIGN_KEYS;
		return aStmt.getResultSet();
	}
	// Generic helper functions for retrieving information from the database.
	int getIntInfo(short infoType) throws SQLException { 
		try{
			infoIntVal = DB2eBridge.SQLGetIntInfo(con.nDbc, infoType);
		}catch(Exception e){
			// Passing -1 makes the DB2eError constructor always throw SQLException, after it first
			// reads diagnostics for the handle when that handle is nonzero. The return below
			// therefore only runs after a successful read.
			new DB2eError(-1,2,con.nDbc);
		}
		return(infoIntVal);
	}
	/**
	 * String counterpart of getIntInfo with the same error path, where -1 always throws.
	 * infoStringVal keeps the last string read.
	 */
	String getStringInfo(short infoType) throws SQLException { 
		try{
			infoStringVal = DB2eBridge.SQLGetStringInfo(con.nDbc, infoType);
		}catch(Exception e){
			new DB2eError(-1,2,con.nDbc);
		}
		return(infoStringVal);
	}
	/**
	 * True only when the integer info for infoType equals intVal exactly. For example,
	 * supportsTransactions compares SQL_TXN_CAPABLE against SQL_TC_NONE.
	 */
	boolean getIntToBooleanInfo(short infoType, int intVal) throws SQLException {
		int rc = getIntInfo(infoType);
		if(rc == intVal){
			return(true);
		}else{
			return(false);
		}
	}

//	interface java.sql.DatabaseMetaData methods
	public boolean allProceduresAreCallable() { 
		// Unsupported members throw DB2eUnsupportedOperationException without declaring it, so it
		// is unchecked. A catch of SQLException in calling code does not catch it.
		throw new DB2eUnsupportedOperationException();
	}

	public boolean allTablesAreSelectable() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean dataDefinitionCausesTransactionCommit() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean dataDefinitionIgnoredInTransactions() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean deletesAreDetected(int type) { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean doesMaxRowSizeIncludeBlobs() {
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) { 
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

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) {
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) { 
		throw new DB2eUnsupportedOperationException();
	}

	public Connection getConnection() {
		// Returns the same DB2eConnection object that was passed to the constructor.
		return con;
	}

	public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException { 
		// Catalog and schema arguments are ignored, and only the two table names reach the
		// foreign-key query. Either name may be null, and the helper sends a null name as an empty
		// string with flag 1.
		return SQLForeignKeysHelper(primaryTable, foreignTable);
	}

	public String getDatabaseProductName() throws SQLException{
		// Asks the bridge on every call; only the product version below is cached.
		return getStringInfo(SQL_DBMS_NAME);
	}

	public String getDatabaseProductVersion() throws SQLException{
		// Cached after the first lookup.
		if(version == null){
			// A null answer is not stored as a value, so the next call asks the bridge again.
			version = getStringInfo(SQL_DBMS_VER);
		}
		return version;
	}

	public int getDefaultTransactionIsolation() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getDriverMajorVersion() { 
		return con.driver.getMajorVersion();
	}

	public int getDriverMinorVersion() { 
		return con.driver.getMinorVersion();
	}

	public String getDriverName() { 
		return "DB2 Everyplace JDBC Driver";
	}

	public String getDriverVersion() { 
		// Joins the two driver getters with a dot. A driver reporting 8 and 1 gives "8.1".
		return new StringBuffer(String.valueOf(getDriverMajorVersion())).append(".").append(getDriverMinorVersion()).toString();
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { 
		// The table is passed as the primary-key side, and the foreign side is left empty with
		// flag 1.
		return SQLForeignKeysHelper(table, null);
	}

	public String getExtraNameCharacters() { 
		throw new DB2eUnsupportedOperationException();
	}

	public String getIdentifierQuoteString() throws SQLException{ 
		return getStringInfo(SQL_IDENTIFIER_QUOTE_CHAR);
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException{ 
		// Mirror of getExportedKeys: the table is the foreign-key side, and the primary side is
		// empty with flag 1.
		return SQLForeignKeysHelper(null, table);
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxBinaryLiteralLength() throws SQLException { 
		// This and the other limit getters below are each a single getIntInfo lookup, so a bridge
		// failure surfaces as SQLException.
		return getIntInfo(SQL_MAX_BINARY_LITERAL_LEN);
	}

	public int getMaxCatalogNameLength() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxCharLiteralLength() throws SQLException { 
		return getIntInfo(SQL_MAX_CHAR_LITERAL_LEN);
	}

	public int getMaxColumnNameLength() throws SQLException{
		return getIntInfo(SQL_MAX_COLUMN_NAME_LEN);
	}

	public int getMaxColumnsInGroupBy() throws SQLException{
		return getIntInfo(SQL_MAX_COLUMNS_IN_GROUP_BY);
	}

	public int getMaxColumnsInIndex() throws SQLException{
		return getIntInfo(SQL_MAX_COLUMNS_IN_INDEX);
	}

	public int getMaxColumnsInOrderBy() throws SQLException{
		return getIntInfo(SQL_MAX_COLUMNS_IN_ORDER_BY);
	}

	public int getMaxColumnsInSelect() throws SQLException{
		return getIntInfo(SQL_MAX_COLUMNS_IN_SELECT);
	}

	public int getMaxColumnsInTable() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxConnections() throws SQLException { 
		return getIntInfo(SQL_MAX_DRIVER_CONNECTIONS);
	}

	public int getMaxCursorNameLength() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxIndexLength() throws SQLException { 
		return getIntInfo(SQL_MAX_INDEX_SIZE);
	}

	public int getMaxProcedureNameLength() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxRowSize() throws SQLException{
		return getIntInfo(SQL_MAX_ROW_SIZE);
	}

	public int getMaxSchemaNameLength() { 
		throw new DB2eUnsupportedOperationException();
	}

	public int getMaxStatementLength() throws SQLException {
		return getIntInfo(SQL_MAX_STATEMENT_LEN);
	}

	public int getMaxStatements() throws SQLException { 
		// Answered from the max-concurrent-activities info type.
		return getIntInfo(SQL_MAX_CONCURRENT_ACTIVITIES);
	}

	public int getMaxTableNameLength() throws SQLException {
		return getIntInfo(SQL_MAX_TABLE_NAME_LEN);
	}

	public int getMaxTablesInSelect() throws SQLException { 
		return getIntInfo(SQL_MAX_TABLES_IN_SELECT);
	}

	public int getMaxUserNameLength() throws SQLException{
		return getIntInfo(SQL_MAX_USER_NAME_LEN);
	}

	public String getNumericFunctions() { 
		throw new DB2eUnsupportedOperationException();
	}

	/**
	 * Follows the same steps as SQLForeignKeysHelper on the shared statement. Catalog and schema
	 * are ignored.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { 
		int rc;

		if( aStmt == null){
			aStmt = (DB2eStatement)(con.createStatement()); 
		}else{
			// Calls SQLCloseStmt on the shared handle before reuse, as the foreign-key path does.
			if(aStmt.rs != null){
				aStmt.SQLCloseStmt(aStmt.nStmt);
			}
		}
		// Cleared because a failed native call does not set nCol, so the statement gets 0 instead
		// of an earlier query's count.
		nCol = 0;
		if( table == null){
			// A null table is sent to the bridge as an empty string.
			rc = SQLPrimaryKeys(aStmt.nStmt, ""); 
		}else{
			rc = SQLPrimaryKeys(aStmt.nStmt, table); 
		}
		aStmt.nCol = nCol;
		// Throws SQLException through DB2eError for any failing code other than 1, before the
		// statement is marked.
		if((rc != SQL_SUCCESS && rc != SQL_SUCCESS_WITH_INFO))
			new DB2eError(rc,3,aStmt.nStmt);
		aStmt.rsFlag = true;	
		// Overwrites any earlier RS_FOREIGN_KEYS tag on the shared statement.
		aStmt.dbMD_rsType = RS_PRIMARY_KEYS;
		return aStmt.getResultSet();

	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) { 
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) {
		throw new DB2eUnsupportedOperationException();
	}

	public String getProcedureTerm() { 
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getSchemas() {
		throw new DB2eUnsupportedOperationException();
	}

	public String getSchemaTerm() { 
		throw new DB2eUnsupportedOperationException();
	}

	public String getSearchStringEscape() throws SQLException{ 
		// String info lookup, so bridge errors come back as SQLException through getStringInfo.
		return getStringInfo(SQL_SEARCH_PATTERN_ESCAPE);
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

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) { 
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) { 
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getTableTypes() {
		throw new DB2eUnsupportedOperationException();
	}

	public String getTimeDateFunctions() { 
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getTypeInfo(){
		throw new DB2eUnsupportedOperationException();
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) { 
		throw new DB2eUnsupportedOperationException();
	}

	public String getURL() { 
		// The URL and user name are read straight from connection fields, without a bridge call.
		return con.url;
	}

	public String getUserName() { 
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

	public boolean nullsAreSortedHigh() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean nullsAreSortedLow() { 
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

	public boolean storesLowerCaseIdentifiers() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean storesLowerCaseQuotedIdentifiers() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean storesMixedCaseIdentifiers() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean storesMixedCaseQuotedIdentifiers() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean storesUpperCaseIdentifiers() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean storesUpperCaseQuotedIdentifiers() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsAlterTableWithAddColumn() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsAlterTableWithDropColumn() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsANSI92EntryLevelSQL() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsANSI92FullSQL() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsANSI92IntermediateSQL() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsBatchUpdates() {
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

	public boolean supportsColumnAliasing() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsConvert() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsConvert(int fromType, int toType) {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsCoreSQLGrammar() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsCorrelatedSubqueries() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsDataManipulationTransactionsOnly() {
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

	public boolean supportsFullOuterJoins() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsGroupBy() {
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

	public boolean supportsMixedCaseIdentifiers() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsMultipleResultSets() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsMultipleTransactions() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsNonNullableColumns() {
		throw new DB2eUnsupportedOperationException();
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
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsOuterJoins() throws SQLException{ 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsPositionedDelete() {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsPositionedUpdate() { 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsResultSetType(int type) {
		throw new DB2eUnsupportedOperationException();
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
		throw new DB2eUnsupportedOperationException();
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

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException{ 
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsTransactions() throws SQLException { 
		// getIntToBooleanInfo is true only when SQL_TXN_CAPABLE equals SQL_TC_NONE. That case
		// gives false, and every other reported value gives true.
		return getIntToBooleanInfo(SQL_TXN_CAPABLE, SQL_TC_NONE) ? false : true;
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

	// Members of later JDBC versions

	public boolean autoCommitFailureClosesAllResultSets()
	{
		// Each of these throws DB2eUnsupportedOperationException instead of returning a value.
		// Code that probes these capabilities must therefore expect an unchecked exception rather
		// than false or zero.
		throw new DB2eUnsupportedOperationException();
	}

	public boolean generatedKeyAlwaysReturned()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean locatorsUpdateCopy()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsGetGeneratedKeys()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsMultipleOpenResults()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsNamedParameters()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsResultSetHoldability(int arg0)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsSavepoints()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsStatementPooling()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public boolean supportsStoredFunctionsUsingCallSyntax()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getDatabaseMajorVersion()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getDatabaseMinorVersion()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getJDBCMajorVersion()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getJDBCMinorVersion()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getResultSetHoldability()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public int getSQLStateType()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getClientInfoProperties()
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getFunctions(String arg0, String arg1, String arg2)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getSchemas(String arg0, String arg1)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getSuperTables(String arg0, String arg1, String arg2)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.ResultSet getSuperTypes(String arg0, String arg1, String arg2)
	{
		throw new DB2eUnsupportedOperationException();
	}

	public java.sql.RowIdLifetime getRowIdLifetime()
	{
		throw new DB2eUnsupportedOperationException();
	}
}
