package com.ibm.db2e.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A factory for connections to the physical data source that this DataSource object represents. The class DB2eDataSource is the DB2e specific
 * implementation of DataSource.
 * 
 * An object that implements the DataSource interface will typically be registered with a naming service based on the Java Naming and Directory 
 * (JNDI) API. The DataSource is then used independently of JDBC driver dependent means to get a connection to the physical data source 
 * represented by a DataSource object. As a factory for connections, a DataSource object can be thought of as a factory for connections 
 * to particular data sources. In this way, an application obtains its connections in a way that is transparent to the application programmer.
 * 
 *  A DataSource also has properties associated with it, specific properties for DB2e connections are encapsulated in the DB2eDataSource class
 * and are passed on when a DB2eConnection is created.
 */
public class DB2eDataSource extends DB2eBase implements DataSource {
    PrintWriter logWriter = null; 
    /**
     * Zero means no time limit.
     */
    int loginTimeout = 0; //timeout period in seconds.
    String description = "DB2 Everyplace database";
    String password = "";
    String user = "";
    boolean sharedDatabaseAccess = false; //by default no sharing the db.
    /**
     * Exposed through the enabledWritethrough getter and setter rather than under its own name.
     */
    boolean IOWriteThrough = false;
    /**
     * Passed to the connection as is, including when it is null.
     */
    String encoding = null;
    boolean filenameFormat83 = false;
    int lockTimeout = 0;
    /**
     * Stays null until setUrl is called, and each connection attempt first checks it with
     * DB2eUtil.acceptsURL.
     */
    String url = null;
    boolean reorg = true;
    boolean deletePhysicalRemove = false;
    boolean dirtyBitSetByApplication = false;
    boolean readIncludeMarkedDelete = false;

    /**
     * Starts at 1 so it agrees with the default reorg = true before any connection is made. It is
     * recomputed on every getConnection call, so setter changes take effect on the next
     * connection.
     */
    private int nStmtAttr = 1;
    static { //initialize the JDBC driver before any use of this class.
		// Runs once, when the class is initialized, so the driver is set up before any instance
		// exists.
		DB2eUtil.initJDBCDriver();
    }
    /**
     * set-up the statement attribute flags from the current options.
     */
    void getConnectionHelper() {
		// Bit layout of nStmtAttr: reorg is 0x1, deletePhysicalRemove is 0x2,
		// dirtyBitSetByApplication is 0x4 and readIncludeMarkedDelete is 0x8. Plain assignment
		// here, not |=, clears any bit left over from an earlier call. Example: the defaults give
		// 0x1, and all four options on give 0xF (15).
		nStmtAttr = reorg ? 0x00000001 : 0;
		if (deletePhysicalRemove)
		    nStmtAttr |= 0x00000002;
		if (dirtyBitSetByApplication)
		    nStmtAttr |= 0x00000004;
		if (readIncludeMarkedDelete)
		    nStmtAttr |= 0x00000008;

    }
    /**
     * Create and return a connection to the database identified by the url, user, and password fields in
     * this DB2eDataSource object. PreCondition: url, user and password are expected to have the correct
     * database access information in them.
     * 
     * @return a connection to the database described by this DataSource object, or null if the url is not accepted
     * @exception SQLException
     */
    public Connection getConnection() throws SQLException {
		// Takes the same lock as the setters, so the URL check and the flag computation see one
		// consistent set of option values.
		synchronized (DB2eUtil.lock) {
		    if (!DB2eUtil.acceptsURL(url))
		    	return null;
		    getConnectionHelper();
		}
		// The last argument is always false from this class. The stored user and password are
		// passed, so the empty-string defaults apply if they were never set.
		return DB2eConnection.getConnection(url, user, password, encoding, filenameFormat83, loginTimeout,lockTimeout,sharedDatabaseAccess,IOWriteThrough,nStmtAttr, false);
    }
    /**
     * Create and return a connection to the database identified by the url field of this DB2eDataSource
     * object. This method uses the "userName" and "userPassword" parameters to over-ride the user and
     * password properties on this object
     * 
     * @param userName
     * value to set the DB user name
     * @param userPassword
     * value to set the db user's password
     * @return a connection to the database described by this DataSource object, or null if the url is not accepted
     * @exception SQLException
     */
    public Connection getConnection(String userName, String userPassword) throws SQLException {
		// The given name and password are used only for this connection and leave the stored user
		// and password unchanged. Unlike setUser and setPassword, null values are passed through
		// rather than ignored.
		synchronized (DB2eUtil.lock) {
		    if (!DB2eUtil.acceptsURL(url))
		    	return null;
		    getConnectionHelper();
		}
		return DB2eConnection.getConnection(url, userName, userPassword, encoding, filenameFormat83, loginTimeout,lockTimeout,sharedDatabaseAccess,IOWriteThrough,nStmtAttr, false);
    }
    /**
     * get the current timeout period in use.
     * 
     * @return the time limit for establishing a connection, in seconds; zero means there is no time limit.
     */
    public int getLoginTimeout() { 
    	return loginTimeout; 
    }
    /**
     * get the log writer for this DB2eDataSource object
     * 
     * @return the log-writing PrintWriter object, which may be null
     */
    public PrintWriter getLogWriter() { 
    	return logWriter; 
    }
    /**
     * set the timeout period to use.
     * 
     * @param loginTimeout in seconds; Zero means there is no time limit.
     */
    public void setLoginTimeout(int loginTimeout) { 
    	// Every setter synchronizes on the shared DB2eUtil.lock, which serializes configuration
    	// across all instances. The getters read without locking.
    	synchronized(DB2eUtil.lock)
    	{
    		this.loginTimeout = loginTimeout; 
    	}
    }
    /**
     * set the log writer for this DB2eDataSource object
     * 
     * @param logWriter the log-writing PrintWriter object, which may be null
     */
    public void setLogWriter(PrintWriter logWriter) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.logWriter = logWriter;
    	}
    }
    /**
     * Return the description of this instance of DB2eDataSource.
     */
    public String getDescription() { 
    	return description; 
    }
    /**
     * Set the description for this instance of DB2eDataSource object.
     * 
     * @param description
     */
    public void setDescription(String description) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.description = description;
    	}
    }
    /**
     * get the password set for this DataSource object of DB2eDataSource class
     * 
     * @return set password for connecting to DB2eDataSource object
     */
    public String getPassword() {
    	return password; 
    }
    /**
     * set the password for connecting to DB2eDataSource. A null password is ignored.
     * 
     * @param password
     */
    public void setPassword(String password) {
    	synchronized(DB2eUtil.lock)
    	{
    		// A null password keeps the previous value, which starts as the empty string.
    		if (password != null) this.password = password;
    	}
    }
    /**
     * get username set for connecting to DB2eDataSource object
     * 
     * @return username
     */
    public String getUser() {
    	return user; 
    }
    /**
     * set the username required for connecting to DB2eDataSource object. A null username is ignored.
     * 
     * @param user
     */
    public void setUser(String user) {
    	synchronized(DB2eUtil.lock)
    	{
    		// A null user keeps the previous value, which starts as the empty string.
    		if (user != null) this.user = user;
    	}
    }
    /**
     * @return Returns the sharedDatabaseAccess.
     */
    public boolean isSharedDatabaseAccess() { 
    	return sharedDatabaseAccess; 
    }
    /**
     * @param sharedDatabaseAccess
     * The sharedDatabaseAccess to set.
     */
    public void setSharedDatabaseAccess(boolean sharedDatabaseAccess) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.sharedDatabaseAccess = sharedDatabaseAccess;
    	}
    }
    /**
     * @return Returns the enabledWritethrough.
     */
    public boolean isEnabledWritethrough() {
    	return IOWriteThrough; 
    }
    /**
     * @param enabledWritethrough
     * The enabledWritethrough to set.
     */
    public void setEnabledWritethrough(boolean enabledWritethrough) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.IOWriteThrough = enabledWritethrough;
    	}
    }
    /**
     * @return Returns the encoding.
     */
    public String getEncoding() { 
    	return encoding; 
    }
    /**
     * @param encoding The encoding to set.
     */
    public void setEncoding(String encoding) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.encoding = encoding;
    	}
    }
    /**
     * @return Returns the filenameFormat83.
     */
    public boolean isFilenameFormat83() { 
    	return filenameFormat83; 
    }
    /**
     * @param filenameFormat83  the filenameFormat83 to set.
     */
    public void setFilenameFormat83(boolean filenameFormat83) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.filenameFormat83 = filenameFormat83;
    	}
    }
    /**
     * @return Returns the lockTimeout.
     */
    public int getLockTimeout() { 
    	return lockTimeout; 
    }
    /**
     * @param lockTimeout The lockTimeout to set.
     */
    public void setLockTimeout(int lockTimeout) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.lockTimeout = lockTimeout;
    	}
    }
    /**
     * @return Returns the url.
     */
    public String getUrl() {
    	return url; 
    }
    /**
     * @param url The url to set.
     */
    public void setUrl(String url) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.url = url;
    	}
    }
    /**
     * @return Returns reorg.
     */
    public boolean isReorg() {
    	return reorg; 
    }
    /**
     * @param reorg The reorg to set.
     */
    public void setReorg(boolean reorg) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.reorg = reorg;
    	}
    }
    /**
     * @return Returns the deletePhysicalRemove.
     */
    public boolean isDeletePhysicalRemove() { 
    	return deletePhysicalRemove; 
    }
    /**
     * @param deletePhysicalRemove  The deletePhysicalRemove to set.
     */
    public void setDeletePhysicalRemove(boolean deletePhysicalRemove) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.deletePhysicalRemove = deletePhysicalRemove;
    	}
    }
    /**
     * @return Returns the dirtyBitSetByApplication.
     */
    public boolean isDirtyBitSetByApplication() { 
    	return dirtyBitSetByApplication; 
    }
    /**
     * @param dirtyBitSetByApplication  The dirtyBitSetByApplication to set.
     */
    public void setDirtyBitSetByApplication(boolean dirtyBitSetByApplication) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.dirtyBitSetByApplication = dirtyBitSetByApplication;
    	}
    }
    /**
     * @return Returns the readIncludeMarkedDelete.
     */
    public boolean isReadIncludeMarkedDelete() { 
    	return readIncludeMarkedDelete; 
    }
    /**
     * @param readIncludeMarkedDelete  The readIncludeMarkedDelete to set.
     */
    public void setReadIncludeMarkedDelete(boolean readIncludeMarkedDelete) {
    	synchronized(DB2eUtil.lock)
    	{
    		this.readIncludeMarkedDelete = readIncludeMarkedDelete;
    	}
    }

    // Members of later JDBC versions

    public java.util.logging.Logger getParentLogger() {
        throw new DB2eUnsupportedOperationException();
    }
}
