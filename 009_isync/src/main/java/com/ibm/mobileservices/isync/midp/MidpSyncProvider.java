/*
 * Runs a MIDP client for a binary sync protocol carried in HTTP POST bodies. It encodes start,
 * resume and next-packet requests together with locally changed rows, posts them to the server,
 * then parses the returned command stream. From that stream it rebuilds the subscription-set
 * configuration and applies inserts, updates and deletes to RMS record stores through a
 * TableIndex. One object serves as provider, driver, service and config store, so the
 * subscription-set vector, the open connection and its streams, the message id, the command
 * counter and the cancel flag are all shared fields. Each sync loops performRequest
 * (makePostRequest, then readResponse) while the response returns 1 to say another packet follows.
 * Session number, resume data and configuration live in three separate record stores, so a later
 * sync can resume or reload its sets.
 */
package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.ConfigStore;
import com.ibm.mobileservices.isync.StreamUtil;
import com.ibm.mobileservices.isync.SyncDriver;
import com.ibm.mobileservices.isync.SyncException;
import com.ibm.mobileservices.isync.SyncProvider;
import com.ibm.mobileservices.isync.SyncService;
import com.ibm.mobileservices.isync.SyncSubscriptionSet;
import com.ibm.mobileservices.isync.debug.Trace;
import com.ibm.mobileservices.isync.event.EventListener;
import com.ibm.mobileservices.isync.event.SyncEvent;
import com.ibm.mobileservices.util.HexDump;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MidpSyncProvider implements SyncDriver,
                                         SyncProvider,
                                         SyncService,
                                         ConfigStore
{
    // PrintStream to log messages.
    private PrintStream printStream;


    /**
     * While false, every exchange closes the connection before the next one opens:
     * createNewConnection, checkResponseCode and the F4 and end-of-response handlers all test this
     * flag before closing.
     */
    private boolean keepAlive =  false;

    /**
     *  Get an instance of the DB2e sample Sync Provider.
     *
     *  @return An instance of a Provider object.
     */
    public static SyncProvider getInstance()
    {
	// Created on first call and the same object returned afterwards; because the constructor reads
	// the persisted session number, the first call opens the SESSINFO record store.
	if (instance == null) {
	    instance = new MidpSyncProvider();
	}
        return (SyncProvider) instance;
    }


    /**
     *  Get an instance of the ISync SyncService.
     *
     *  @exception SyncException Unable to create service
     *
     *  @return An instance of a SyncService object.
     */
    public SyncService createSyncService(String mgr, String port,
            String user, String pass) throws SyncException
    {
        if (debugEnabled) System.out.println("createSyncService() " + mgr);

	host = mgr;
	this.port = port;
	this.user = user;
	this.password = pass;
	baseUrl = buildBaseUrl();

	// The provider returns itself, so state set here is shared with the driver and config-store
	// views of the same object.
	syncService = this;
	return syncService;
    }

    /**
     *  Get an instance of the ISync SyncService.
     *
     *  @param mgr the URL of the server
     *  @param props may be null or a Hashtable of platform specific settings
     *         Passing in a Hashtable will supply isync.user and isync.password.
     *         Also can set encoding to "2252" or "UnicodeBig"
     *
     *  @exception SyncException Unable to create service
     *
     *  @return An instance of a SyncService object.
     */
    public SyncService createSyncService(String mgr, Object props)
    throws SyncException
    {
	if (debugEnabled) System.out.println("createSyncService() " + mgr);

	// If mgr contains a URL, then it must end with a slash, or else
	// we append one here.
	if( mgr != null ) {
	    int len = mgr.length();
	    if( len>1 && mgr.charAt(len-1) != '/') {
		mgr = mgr + "/";
	    }
	}
	baseUrl = mgr;

	// Parse the user and password, and code page.
	//
	String theUser = null;
	String thePassword = null;
	// Settings are read only from a Hashtable; any other props object, or null, leaves user and
	// password null because they are assigned after this block.
	if(props != null && props instanceof Hashtable )
	{
            Hashtable ht = (Hashtable) props;
	    theUser = (String) ht.get("isync.user");
	    thePassword = (String) ht.get("isync.password");
            String cp = (String) ht.get("isync.encoding");
            if( cp != null ) {
                // The public name UnicodeBig is stored internally as ENCODING_1013 and mapped back
                // by getPref(6); any value other than the two accepted ones raises SyncException
                // 18 carrying the rejected text.
                if( cp.equals(ENCODING_1252) ) encoding = ENCODING_1252;
                else if( cp.equals(ENCODING_UNICODE_BIG) ) encoding = ENCODING_1013;
                else throw new SyncException(18, cp);

                if (Trace.namesEnabled && Trace.maxRetries>7)
                    log("createSyncService", "Code page in setPref " + encoding);
            }

	    // Both strings take the text even when it is not a number; only a successful parse changes
	    // the two integer sizes. So 4000 sets maxPacketSize and maxMessageSize to 4000, while abc
	    // leaves them unchanged but is still sent as transferMax.
	    String sz = (String) ht.get("isync.messagesize");
	    if( sz != null ) {
		// Try to parse the size.  If not a number, just leave alone and ignore
		this.maxMessageSizeValue = sz;
		this.maxMessageSizeText = sz;
		try {
		    this.maxPacketSize = this.maxMessageSize = Integer.parseInt(sz);
		} catch( NumberFormatException nfe ) {
		    if( Trace.namesEnabled && Trace.maxRetries > 1 )
			log("createSyncService", "Failed to parse msgSize " + sz);
		}
	    }
	}
	// Credentials are overwritten on every call, so a call without them clears earlier ones, and
	// writeStartRequest then omits the user and password parameters.
	this.user = theUser;
	this.password = thePassword;

        syncService = this;
        return syncService;
    }

    /**
     * Get the current version of the sample.
     *
     * @exception SyncException Unable to get information
     *
     * @return Formatted as YYYY-MM-DD
     */
    public String getVersion() throws SyncException
    {
	return "2003-08-08";
    }

    /**
     *  Get the config store.  The config database is read from persistent
     *  storage; if that fails, the config is purged.
     *
     *  @return This provider as a ConfigStore.
     */
    public ConfigStore getConfigStore(String name)
    {
        if (debugEnabled) System.out.println("getConfigStore()");

	// Any failure to read the stored configuration, including a record store that does not exist
	// yet, purges the resume and config stores and resets to the single default config subset.
	try {
	    readConfigDB(CONFIG_STORE_NAME);
	}
	catch( Exception ex) {
	    purge();
	}
	return this;
    }

    public String getHost() {
	return host;
    }

    public String getPort() {
	return port;
    }

    /**
     * Returns the internal form, so UnicodeBig shows as ENCODING_1013 here, unlike getPref(6).
     */
    public String getEncoding() throws SyncException {
	return encoding;
    }

    /**
     *  Get an instance of the ISync SyncDriver.
     */
    public SyncDriver getSyncDriver()
    {
        if (debugEnabled) System.out.println("getSyncDriver()");
        return (SyncDriver)this;
    }

    /**
     *  Get the subcription sets defined in the user's DB store.
     *
     *  @return The subscription sets.
     */
    public SyncSubscriptionSet[] getSubscriptionSets()
    {
        if (debugEnabled) System.out.println("getSubScriptionSets()");

        // Element 0 holds the config subset and is left out. With n sets the result has n-1
        // entries, so three sets give an array of elements 1 and 2, and one set or fewer gives
        // null. The cached array is reused whenever its length still matches, so an array handed
        // out earlier is overwritten in place.
        int n = subSets.size();
        if ((subSets == null) || (n <= 1)) return null;

        if ((subSetArray == null) || (subSetArray.length != n-1))
        {
            subSetArray = new SubSet[n - 1];
        }

        for (int i = 1; i < n; i++)
        {
            subSetArray[i-1] = (SyncSubscriptionSet) subSets.elementAt(i);
        }
        return subSetArray;
    }

    public final void purge()
    {
        if (debugEnabled) System.out.println("purge()");
	clearConfig(true);
    }

    /**
     * With andDeleteStore true, the resume record store and the config store are both deleted; a
     * missing config store is ignored. In every case the in-memory list is then reduced to one
     * CONFIG subset holding a single configentry subscription, which keeps the config subset at
     * index 0.
     */
    private final void clearConfig(boolean andDeleteStore) {
	if( andDeleteStore ) {
	    clearPersistentStorage(SYNC_INFO_STORE);
	    try {
		RecordStore.deleteRecordStore(CONFIG_STORE_NAME);
	    } catch( RecordStoreNotFoundException  rnfe ) {
	    } catch ( RecordStoreException ex) {
		if( Trace.namesEnabled)
		    log("purge", "Failed to delete " + CONFIG_STORE_NAME + " " + ex.toString());
	    }
	}
	subSets.removeAllElements();

	SubSet ss = new SubSet(CONFIG_SUBSET_NAME, null, 1, 2);
	Subscription sub = new Subscription(null, "configentry");
	ss.addSubscription(sub);
	subSets.addElement(ss);
    }

    /**
     * sessionNumber starts at 9 and is replaced by the stored value when SESSINFO can be read;
     * readSessionNumber also restores deviceId as a side effect.
     */
    protected MidpSyncProvider()
    {
	version = "8.1.1";

	// Restore the session number persisted by the last sync
	sessionNumber = readSessionNumber();
    }


    public final int getCapabilities()
    {
	return 134284288;
    }

    /**
     * Close the connection and write the config database, unless the
     * sync was cancelled.
     */
    public final void close()
    {
        if (debugEnabled) System.out.println("close()");

	// The connection is closed in every case. The configuration is written only when no cancel is
	// pending, and a failed write is reported to the listener as status 1013 instead of being
	// thrown.
	closeConnection();

	// After a cancel the config is not written here.
	if( cancelled )
	    return;

	String op = null;
        if (Trace.namesEnabled) op = "close";
	try {
	   if (Trace.namesEnabled) log(op, " close(): writeConfig ");
	   writeConfigDB();
	} catch ( IOException ioe ) {
	    if (Trace.namesEnabled) log(op, "Failed to update config " + ioe.toString());
	    notifyStatus(1013, null, 1, ioe);
        }catch ( Exception ex ) {
	    notifyStatus(1013, null, 1, ex);
	}
    }

    // Release the streams and the HTTP connection without throwing
    private void closeConnection() {
	// dataIn here is the reader over rowBuffer used for record stores, not the HTTP response;
	// closing it makes the next ensureReadBuffer build fresh streams. Each field takes back what
	// StreamUtil.closeStream returns.
	responseIn = StreamUtil.closeStream(responseIn);
        dataIn = StreamUtil.closeStream(dataIn);
        requestOut = StreamUtil.closeStream(requestOut);
	packetOut = StreamUtil.closeStream(packetOut);

	// httpConn is cleared even when close fails, so createNewConnection opens a new connection
	// instead of reusing a broken one.
	try {
	    if( httpConn != null) httpConn.close();
	    httpConn = null;
	} catch (java.io.IOException ioe)  {
	    httpConn = null;
	}
    }

    /**
     * Switches every enabled subscription set, and each of its subscriptions, to mode 1; a null
     * argument means the provider's own list. It runs when the server announces that the current
     * schema follows outside config mode, so the next start request carries mode 1. A
     * SyncException from one set skips only the rest of that set.
     */
    private void markModified( Vector vSubSets) {
	Vector sets = vSubSets;
	if( sets == null) sets = subSets;

        for(int i=0; i<sets.size(); i++)
        {
	    SyncSubscriptionSet ss = (SyncSubscriptionSet) sets.elementAt(i);
	    try {
		if( !ss.isEnabled() )
		    continue;
		((SubSet)ss).setMode(1);
		Vector tabs = ((SubSet)ss).getSubscriptions();
		if( tabs != null ) {
		    int nTabs = tabs.size();
		    for(int j=0; j<nTabs; j++) {
			Subscription sub = (Subscription) tabs.elementAt(j);
			sub.mode = 1;
		    }
		}
	    } catch( SyncException se) {
	    }
        }

    }

    /**
     * Sends only element 0, the config subset, in config mode, reusing pendingSubSets as a
     * one-element list. The session is persisted only when the exchange returned 0; the finally
     * block also runs on an exception, but ret is still -1 then.
     */
    public final int syncConfig() throws SyncException
    {
        if (debugEnabled) System.out.println("syncConfig()");
	if( subSets == null )
	    return -1;

	SyncSubscriptionSet ss = (SyncSubscriptionSet)subSets.elementAt(0);
	pendingSubSets.removeAllElements();
	pendingSubSets.addElement(ss);

	int ret = -1;
	try {
	    ret = syncSubscriptions(pendingSubSets, true);
	} catch (SyncException se) {
	    ((SubSet)ss).setStatus(-1);
	    throw se;
	} finally {
	    if( ret== 0) persistSession(sessionNumber, deviceId);
	}
	// A cancel is recorded both in syncState and as status -2 on the config subset; any other
	// result ends with status 0.
	if( ret == -2 ) {
	    syncState = 1014;
	    ((SubSet)ss).setStatus(-2);
	    return -2;
	}
	((SubSet)ss).setStatus(0);
	return 0;
    }

    /**
     * Perform Pull data synchronization with the ISS server.
     *
     * @return Final sync status, or -2 if the synchronization process
     * was cancelled.
     */
    public final int sync() throws SyncException
    {
        if (debugEnabled) System.out.println("sync()");

	// updateCount feeds the progress gauge, so it restarts at 0 for every sync.
	updateCount = 0;

	// See if we can resume from last time
	if( isResumable() ) {
	    return resume();
	}

	// else a fresh sync, no cookie
	cookie = null;

	// If all subscriptions are deleted, then user
	// is saying "reset to fresh sync"
	if( subSets == null || subSets.size() == 0 )
	    clearConfig(false);

	// syncSubscriptions returns 0 or -1 from the end-of-response command, a non-200 HTTP code, or
	// -2 on cancel; the session number is persisted only for 0.
	int ret = -1;
	try {
	    ret = syncSubscriptions(subSets, false);
	} catch( SyncException se ) {
	    throw se;
	} finally {
	    if( ret == 0) persistSession(sessionNumber, deviceId);
	}
	if( ret == -2 ) {
	    syncState = 1014;
	    return -2;
	}
	return ret;
    }

    /**
     * Clears the cancel flag so a request left over from the previous run does not stop this one,
     * then reloads resume data and the session number. Read errors are only logged, leaving the
     * fields as readPersistentSyncInfo reset them.
     */
    private void readLastState() {
	// reset cancelled state
	cancelled = false;
	try {
	    readPersistentSyncInfo();
	    sessionNumber = readSessionNumber();
	} catch (Exception ex) {
	    if( Trace.namesEnabled) log("readLastState", " readPersistentSyncInfo failed " + ex.toString());
	}
    }

    /**
     * readPersistentSyncInfo sets syncStateValue to 1001 whenever a SYNCINFO record exists, so a
     * stored record with its message id decides the answer. A missing store leaves msgIdBytes null
     * and the result false.
     */
    private boolean isResumable() throws SyncException {
	String op = null;
	if( Trace.namesEnabled) op = "isResumable";

	// See if we can resume from last time
	readLastState();

	if (Trace.namesEnabled && Trace.maxRetries > 8)
	    log(op, "isResumable: syncState " + syncStateValue + " lastMsgId " + msgIdBytes + " msgId " + msgIdBytes);
	if( msgIdBytes != null &&
	    (syncStateValue == 1014 ||
	     syncStateValue == 1009 ||
	     syncStateValue == 1001) ) {
	    if (Trace.namesEnabled && Trace.maxRetries > 8) log(op, "\t\treturn true");
	    return true;
	}
	if (Trace.namesEnabled && Trace.maxRetries > 8) log(op, "\t\treturn false");
	return false;
    }

    /**
     * The first request carries the resume command. resuming is then false, so each further
     * request asks for the next packet using the number from the server's F4 reply, until a
     * response no longer returns 1.
     */
    private final int resume() throws SyncException
    {
	String op = null;
        if (Trace.namesEnabled) op = "resume";
        if (debugEnabled) System.out.println("resume()");
	if (Trace.namesEnabled && Trace.maxRetries>3)
	    log(op, "");

	// maxCommands restarts at 0 so the gauge counts only tables announced in this exchange.
	int ret = 0;
	try {
	    boolean resuming = true;
	    // no mode in resume req
	    maxCommands = 0;
	    do
	    {
		ret = performRequest(null, resuming, false);
		resuming = false;
		// On cancel the resume record is written again, so the next sync can continue from the
		// latest message id and command number.
		if( ret == -2 )
		{
		    // cancel on request
		    persistSyncInfo();
		    return -2;
		}
	    } while (ret == 1);
	}
	catch( Exception ex) {
	    // If get exception trying to resume, we just have to redo whole sync
	    clearPersistentStorage(SYNC_INFO_STORE);
	    // The resume record was deleted just above, so the next sync() starts over with a full
	    // start request instead of retrying the same resume.
	    if( Trace.namesEnabled) log(op, "syncRequest failed");
	    notifyStatus(1013, 1, ex);
	    throw new SyncException(ex.toString());
	}
	// Success also deletes the resume record; the return value is 0 whatever the last response
	// code was.
	clearPersistentStorage(SYNC_INFO_STORE);
	return 0;
    }

    /**
     * Perform synchroniation for a list of subcription sets
     *
     * @param vSubSets Vector of SyncSubscriptionSet objects to sync
     * @param configMode If true, only send the config subset.  And do not
     * send any modified rows to the server.  The purpose is to sync the
     * subscriptoin sets without sending any table data, in case
     * the client has change some columns in the subscription sets.
     *
     * @return Final sync status, or -2 if the synchronization process
     * was cancelled.
     */
    private int syncSubscriptions(Vector vSubSets, boolean configMode) throws SyncException
    {
	String op = null;
        if (Trace.namesEnabled) op = "sync";

	Vector vSS = vSubSets;
	int ret = 0;

	notifyStatus(1001, 1, null);
	try {
	    int rc = 0;
	    boolean resuming = false;
	    // maxCommands and diffConfig are per exchange: the gauge counts tables from this response
	    // only, and delta handling applies only if this response's result command asks for it.
	    maxCommands = 0;
	    diffConfig = false;

	    // Each pass posts one packet and reads one response. A result of 1 means the server holds
	    // more, and the next pass sends a next-packet request because nextPacketCmdNumber is set.
	    do {
		ret = performRequest(vSS, resuming, configMode);
		if( ret == -2 ) {
		    // cancel on request
		    persistSyncInfo();
		    return -2;
		}
	    } while (ret == 1);
	} catch ( SyncException se ) {
	    // A SyncException passes through unchanged, without saving resume data.
	    throw se;
	} catch( Exception ex) {
	    // Any other failure saves the message id and command number through persistSyncInfo, so
	    // the next sync() resumes instead of restarting.
	    if( Trace.namesEnabled) log(op, "syncRequest failed");
	    notifyStatus(1013, 1, ex);
	    syncState = 1009;
	    persistSyncInfo();
	    throw new SyncException(ex.toString());
	}

	// A finished exchange leaves no resume record, so the next sync() starts fresh.
	syncState = 0;

	clearPersistentStorage(SYNC_INFO_STORE);
	if (Trace.namesEnabled && Trace.maxRetries>3) log(op, "(Vector subs) done");

	return ret;
    }
    // Make a request and read the response
    private int performRequest(Vector vSS, boolean resuming, boolean configMode)
    throws Exception, IOException
    {
	// A cancel while opening the connection skips reading, since nothing was sent.
	int ret = makePostRequest(vSS, resuming, configMode);
	if( ret == -2 ) return ret;

	ret = readResponse(vSS, configMode);
	return ret;
    }

    // Called after making a Request (for start, resume or "return next packet")
    // The response is read in and processed line by line, and the
    // return value is considered the response code.
    private int readResponse(Vector vSS, boolean configMode)
    throws IOException, Exception
    {
	String op = null;
        if (Trace.namesEnabled) op = "readResponse";

	notifyStatus(1004, 1, null);

        // httpConn set in makePostRequest
	{
	    // A non-200 code is returned as the result, which ends the caller's loop because only 1
	    // repeats it; a 404 never arrives here because checkResponseCode throws for it.
	    int resCode = checkResponseCode();
	    if( resCode != HTTP_OK )
	    {
		if( Trace.verboseEnabled ) log(op, " syncRequest: resCode return: " + resCode);
		return resCode;
	    }

	    // Keep the session cookie
	    String setCookie= httpConn.getHeaderField("Set-Cookie");
	    // Only the part before the first semicolon is kept, so id=abc; Path=/ becomes id=abc. It
	    // is sent with each later connection and saved with the resume data.
	    if( setCookie!= null) {
		int semiPos = setCookie.indexOf(";");
		if( semiPos < 0)
		    cookie = setCookie;
		else
		    cookie = setCookie.substring(0, semiPos);

		if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		    System.out.println(" ====== SESSION Set-Cookie " + cookie);
	    }

	    // Opened here and read by readInputStream; closeConnection releases it.
	    responseIn = ((InputConnection)httpConn).openDataInputStream();
	    if( Trace.verboseEnabled && responseIn != null)
		log(op, "din.available: " + responseIn.available());

	    // The content length is only logged; reading stops at the end-of-response command, not at
	    // this length.
	    long len =((ContentConnection)httpConn).getLength();
	    if( Trace.namesEnabled ) log(op, "httpConn.getLength returns: " + len);

	    if( Trace.logTimestamps && Trace.maxLogLines>3 ) {
		long finLong = System.currentTimeMillis();
		if( Trace.logTimestamps) log(op, "PERF_DEBUG: POST open to check response time (millis) " + (finLong - startTime));
		startTime = finLong;
	    }

	    int ret = readInputStream( vSS, configMode );
	    return ret;
	}
    }

    /**
     * A null listener turns off all status and row events, because notifyStatus and sendRowEvent
     * return early without one.
     */
    public final void setEventListener(EventListener ehStatHandle)
    {
        this.eventListener = ehStatHandle;
    }

    /**
     * Returns 0 when a connection is ready to write, or -2 after a cancel. The cancel is checked
     * both before status 1003 is announced and again after the output stream opens. An I/O failure
     * closes everything, reports status 602 and is rethrown.
     */
    private int createNewConnection() throws IOException {
	String op = null;
        if (Trace.namesEnabled) op = "createNewConnection";
	url = buildUrl();
	if( Trace.namesEnabled && Trace.maxRetries>3 ) log(op, "createNewConnection: url " + url);
	try {
	    // Close the last connection unless keep-alive
	    if( !keepAlive ) {
		closeConnection();
	    }

            startTime = System.currentTimeMillis();
	    // With keepAlive false the old connection was just closed, so a new one is opened on every
	    // call; with it true, an open connection is reused as it is.
	    if( httpConn == null) {
		httpConn = (HttpConnection)Connector.open(url, Connector.READ_WRITE, false);

		httpConn.setRequestMethod("POST");

		httpConn.setRequestProperty("Content-Type", "application/octet-stream");
		// Send session cookie
		if( cookie!= null) {
		    try {
			// A failed cookie header is only printed; the request still goes out without a session
			// cookie.
			httpConn.setRequestProperty("Cookie", cookie);
		    } catch (java.io.IOException ioe) {
			System.out.println("Cookie failed " + ioe.toString());
		    }
		}
	    }

	    if( cancelled ) {
		closeConnection();
		cancel("createNewConn 1");
		return -2;
	    }
	    notifyStatus(1003, 1, null);

            requestOut = ((OutputConnection)httpConn).openDataOutputStream();

	    if( cancelled ) {
		closeConnection();
		cancel("createNewConn 2");
		return -2;
	    }
	    return 0;


	} catch (IOException  ioe) {
	    if( Trace.namesEnabled ) log(op, " createNewConnection: Failed " + ioe.toString());
	    if ( Trace.namesEnabled && Trace.maxRetries>8 ) ioe.printStackTrace();

	    closeConnection();
	    notifyStatus(602,
			 "Network Connection Failed",
			 5, ioe);

	    throw ioe;
	}
    }

    /**
     * Every packet starts with these seven bytes, and startNewPacketIfFull writes them again after
     * each mid-request flush. readInputStream checks the magic number and the first two bytes
     * after it on responses.
     */
    private void writeProtoHeader(DataOutputStream out) throws IOException {
	// Magic number
	out.writeInt( 0xdeadbabe );
	out.writeByte( 0 ); // version
	out.writeByte( 10 );
	out.writeByte( 104 );
    }

    /**
     * This makePostRequest opens a new connection to the sync server
     * and sends in the body either the start, resume or next packet
     * protocol request.  If there are rows to send, they are sent interleaved
     * with commands as is normal Sync protocol.  Packets are flushed
     * if the maxPacketSize would be exceeded.
     */
    private int makePostRequest(Vector vSS, boolean resuming, boolean configMode)
    throws IOException, Exception
    {
	// The whole request body is built in packetBuffer and reaches the server only in flushPacket,
	// apart from earlier packets flushed by startNewPacketIfFull when rows overflow.
	notifyStatus(1002, 1, null);

	String op = null;
        if (Trace.namesEnabled) op = "makePostRequest";

	try {

	    // Connect, write the client-initiated protocol packet using the HTTPConnection
            retryCount = 0;
	    // retryCount restarts for each request; the loop repeats while createNewConnection returns
	    // 3, and the count is reported in every sync event.
	    int tryConn = 0;
	    do {
		tryConn = createNewConnection();
		if( tryConn == -2 ) return tryConn;   // cancel

                // Save the retry count for the sync event
                if (tryConn == 3) ++retryCount;
	    } while( tryConn == 3 );

	    packetBuffer = new ByteArrayOutputStream();
	    requestDataOut = new DataOutputStream(packetBuffer);

	    DataOutputStream out = requestDataOut;
	    writeProtoHeader(out);

	    if( Trace.namesEnabled) log(op, " makePostReq httpConn is " + httpConn);

	    boolean haveSubSets = false;
	    // The command is chosen by state: an explicit resume first, then a pending next-packet
	    // number from the last F4 reply, otherwise a full start request with the subscription sets
	    // and modified rows.
	    if( resuming ) {
		writeResumeRequest(out);
	    }
	    else if( nextPacketCmdNumber > -1 )
	    {
		writeNextPacketRequest(out);
	    }
	    else {
		haveSubSets = writeStartRequest(vSS, out, configMode);
	    }

	    int ret = flushPacket(out, false, vSS);
	    // When the config subset went out in mode 2, the local list is emptied after sending, so
	    // the D1, D2 and D3 commands of the response rebuild it from nothing.
	    if( haveSubSets ) subSets.removeAllElements();

	    return ret;
	} catch ( IOException  ioe) {
	    // Any write failure closes the connection, reports status 602 and surfaces as
	    // SyncException 609.
	    if( Trace.namesEnabled) log(op, " makePostRequest: Write Failed " + ioe.toString());
	    if (Trace.namesEnabled && Trace.maxRetries>8) ioe.printStackTrace();

	    closeConnection();

	    notifyStatus(602, 5, ioe);

	    throw new SyncException(609);
	}
    }

    /**
     * Flush the current packet to the server.
     */
    private int flushPacket(DataOutputStream out, boolean readResponse, Vector vSS)
    throws IOException, Exception
    {
	String op = null;
        if (Trace.namesEnabled) op = "flushPacketToServer";

	// With readResponse true this is a mid-request flush: an F4 command carrying the value 153 and
	// the end byte are appended, and the server's reply is read before returning.
	if( readResponse ) {                // More data to come from server
	    out.writeByte(-12);  // F4
	    out.writeShort(2);
	    out.writeShort( 153 );  // 0x99
	    out.writeByte( 120 );   // END C PROTO
	}
	out.flush();

	// The buffer is reset after copying, so the same requestDataOut keeps writing into an empty
	// packet. The request stream is closed because each packet is a complete POST.
	byte[] buf = packetBuffer.toByteArray();
	//Free up pkt bytes for reuse
	packetBuffer.reset();
        if (Trace.namesEnabled && Trace.maxRetries>3)
	    log(op,"\t\tflushPacketToServer size " + buf.length);
        if (Trace.namesEnabled && Trace.maxRetries>15)
	    HexDump.dump(buf, System.out);

	requestOut.write(buf, 0, buf.length);
        if (Trace.namesEnabled && Trace.maxRetries>3) log(op, " call flush ");
	requestOut.flush();
        if (Trace.namesEnabled && Trace.maxRetries>3) log(op, " flush done, close dout ");
	requestOut.close();
	// Cleared so closeConnection does not close the stream a second time.
	requestOut = null;

	if( readResponse) {
	    return readResponse(vSS, false);
	}
	// Without a read the result is HTTP_OK, which startNewPacketIfFull accepts like 1 and 0.
	return HTTP_OK;
    }

    /**
     * If the passed in number of bytes (estimated) will not fit in the current
     * packet without exceeding the maxPacketSize, then the current packet
     * is flushed to the server.
     */
    private void startNewPacketIfFull(int bytesMaxNeeded) throws IOException, Exception
    {
	String op = null;
        if (Trace.namesEnabled) op = "startNewPacketIfFull";

	// Room is measured against maxPacketSize less 82 bytes of reserve. With the default 1400 the
	// limit is 1318: a 1200-byte buffer takes a 103-byte row, but a 150-byte row forces a flush. A
	// single item larger than maxPacketSize less 16 (1384 by default) fits no packet and aborts
	// with an exception.
	if ((packetBuffer.size() + bytesMaxNeeded) <
            (maxPacketSize  - 8 - 8 - 66))
	{
	    if (Trace.namesEnabled & Trace.maxRetries > 5)
            {
                log(op, " >>>>>>>> startNewPacketIfFull FITS");
            }

	    return;
	}
	// Illegal to send a row that needs to span two packets
	if( bytesMaxNeeded > (maxPacketSize  - 8 - 8) ) {
	    throw new Exception("Data will not fit in packet to Sync Server " +
				bytesMaxNeeded + " > " + (maxPacketSize - 8 - 8));
	}
	log(op, " >>>>>>>> startNewPacketIfFull doesn't fit " +
	    (packetBuffer.size() + bytesMaxNeeded) + " > " +
	    (maxPacketSize - 80));

	// The flush reads the server's reply to the partial packet with no subscription list. Only 1,
	// 200 or 0 let the request continue; anything else becomes SyncException 609.
	int ret = flushPacket(requestDataOut, true, null);
	if( ret != 1 && ret != HTTP_OK &&
	    // ret can be 0 when flushPacket does not require reading response
	    ret != 0 )
	    throw new SyncException(609, "Communication failure, HTTP code " + ret);

	// A fresh connection and header start the next packet; the caller's remaining writes go to the
	// same requestDataOut.
	createNewConnection();

	// must re-init header now
	writeProtoHeader(requestDataOut);       }


    /**
     * Resume works from what was persisted: a null msgId falls back to msgIdBytes from SYNCINFO,
     * and a non-positive commandNumber to the stored cmdId. After a restart, the server therefore
     * receives the message id and command count recorded by persistSyncInfo.
     */
    private void writeResumeRequest( DataOutputStream out)
    throws IOException
    {
	// Message id and command number of the last attempted command
	out.writeByte( -31 ); // E1
	// Take the last known good msgid
	if( msgId == null )
	    msgId = msgIdBytes;
	out.writeShort( msgId.length );
	out.write( msgId );

	// Take the last known good cmdNumber
	if( commandNumber <= 0)
	    commandNumber = cmdId;
	out.writeByte( -25 ); // E7

	int pktCmdNumber = commandNumber;
	if (Trace.namesEnabled && Trace.maxRetries>3)
	    log("writeResumePacketRequest", " Resume on commandNumber " +pktCmdNumber );
	out.writeShort( 4 );
	out.writeInt( pktCmdNumber );
	out.writeByte( 120 ); // END C PROTO
    }

    /**
     * Send a sync request to the sync server for a set of sync subscriptions.
     * This sends the sync start protocol, and includes all the modified rows
     */
    private boolean writeStartRequest(Vector vSS, DataOutputStream out, boolean configMode)
    throws IOException, SyncException
    {
	String op = null;
        if (Trace.namesEnabled) op = "writeStartRequest";

	//  Write E0 including sessionid, datacap  and user vars
	out.writeByte( -32 ); // E0
	// The start request opens with E0 and a tag, then E5/E6 key-value parameters: transferMax from
	// maxMessageSizeValue, user and password only when set, and the client version.
	out.writeUTF("FILTER");

	writeParam("transferMax", maxMessageSizeValue);
	if( user != null ) writeParam("user", user);
	if( password != null ) writeParam("password", password);
	writeParam("version", version);

	// The device id from an earlier server reply is echoed back with command -33 once known.
	if( deviceId != null) {
	    out.writeByte(-33);
	    out.writeUTF(deviceId);
	}

	// The session number is written, then incremented: a stored 9 goes out as 9 and the field
	// becomes 10.
	out.writeByte( -29 ); // E3
	out.writeShort( 4 );
	out.writeInt( sessionNumber++ );

	out.writeByte(-9);
	if (Trace.namesEnabled & Trace.maxRetries > 5)
	    log(op, " CODEPAGE " + encoding);
	out.writeUTF(encoding);


	// Stores the incremented number plus the number of sets, so 10 with three sets puts 13 in
	// SESSINFO. It must not run while a command body is pending in packetOut, since persistSession
	// reuses that buffer. It also clears the in-memory resume fields.
	persistSessionNumber( sessionNumber, vSS);
	out.writeByte( -48 );  // D0
	out.writeShort( 0 );

	initPacketStream();

	// Send Data for each subscription in vSS
	boolean haveSubSets = false;

        // In config mode only element 0 is sent, relying on the config subset sitting first, as
        // clearConfig arranges.
        int endIdx = vSS.size();
        if( configMode )
            endIdx = 1 ;    // Synchronize only the config subset
	for(int i=0; i<endIdx; i++)
	{
	    SubSet ss = (SubSet)vSS.elementAt(i);
	    String name = ss.getName();
	    if( !ss.isEnabled() ) {
		// Disabled subscription sets are never included
		log(op, "  Disabled " + name);
		continue;
	    }
	    int mode = ss.getMode();

	    // Flags start at 1. The config subset adds 0x10 and, in config mode, 0x20, giving 0x31.
	    // Other subsets add 2 for a name and 4 for an id, so a named subset with an id sends 7.
	    int flags = 1;
	    String id = ss.getId();

	    boolean configSubset = false;
	    if( name!= null && name.equals(CONFIG_SUBSET_NAME)) {
		configSubset = true;
                flags |= 0x10;
                if( configMode )
                    flags |= 0x20;
	    }
	    // haveSubSets becomes true only for the config subset in mode 2, which makes
	    // makePostRequest empty the local list once the request is sent.
	    if( configSubset && mode == 2) {
		haveSubSets = true;     // Only indicates if refresh MUST_RESPOND
	    }

	    if( !configSubset ) {
		if( name != null ) flags |= 2;
		if( id != null ) flags |= 4;
	    }

            // The D1 body goes to packetOut first so its byte length is known for the short
            // written before it.
            out.writeByte( -47 ); // D1
	    initPacketStream();
	    packetOut.writeShort(flags);

	    packetOut.writeByte(mode);
            if (Trace.namesEnabled && Trace.maxRetries>8) log(op, "syncMode = " +mode);

	    if( (flags & 2) != 0)
		packetOut.writeUTF(name);

	    if( (flags & 4)!= 0)
		packetOut.writeUTF(id);

	    byte[] ssBuf = packetBytes.toByteArray();
	    // Then insert the length of the command
	    out.writeShort( ssBuf.length );
	    out.write( ssBuf, 0, ssBuf.length );
	    packetBytes.reset();

            // The config subset carries no subscriptions or rows in the request.
            if( !configSubset )
                writeSubscriptions(mode, ss.getSubscriptions(), out);
	}

	// End protocol.
	out.writeByte( 103 ); // END C PROTO
	// The two closing bytes end the subscription-set list and the request.
	out.writeByte( 120 ); // END C PROTO

	return haveSubSets;
    }

    /**
     * Write the subscription data to the stream, followed by the modified
     * rows unless the subscription set is in refresh mode.
     */
    private void writeSubscriptions(int mode, Vector vSubscriptions, DataOutputStream out)
    throws IOException, SyncException
    {
	// Each D2 body has flags 4, plus 1 for a name and 2 for an id, then the mode, the optional
	// name and id, and the key string, which is written in every case.
	if( vSubscriptions == null )
	    return;
	for(int i=0; i<vSubscriptions.size(); i++)
	{
	    Subscription sub = (Subscription)vSubscriptions.elementAt(i);

	    out.writeByte( -46 ); // D2
	    short flags = 4;

	    String name = sub.getName();
	    if( name != null) flags |= 1;
	    String id = sub.getId();
	    if( id != null) flags |= 2;

	    initPacketStream();
	    packetOut.writeShort(flags);
	    packetOut.writeShort(sub.mode);
	    if( name != null)
		packetOut.writeUTF(name);
	    if( id != null)
		packetOut.writeUTF(id);

	    String className = sub.getKey();
	    packetOut.writeUTF(className);

	    byte[] bSub = packetBytes.toByteArray();
	    out.writeShort(bSub.length);
	    out.write(bSub, 0, bSub.length);
	    packetBytes.reset();

	    // Rows changed locally are sent after the subscription unless the set is in mode 2, the
	    // mode markRowsSent also skips.
	    if( mode != 2 ) {
		if(Trace.namesEnabled) log("writeSubs", " Call sendModified");
		sendModifiedRows(sub, out);
	    }
	}
    }

    /**
     * Init the packet stream for each field subscription
     */
    private void initPacketStream() throws IOException {
	// packetOut and packetBytes are one shared scratch buffer used by start requests,
	// subscriptions, persistSession, persistSyncInfo and writeConfigRecords. Each user must finish
	// copying its bytes before another of these starts.
	if( packetOut == null ) {
	    packetBytes = new ByteArrayOutputStream(20);
	    packetOut = new DataOutputStream(packetBytes);
	}
	else
	    packetBytes.reset();
    }


    /**
     * Request the next packet.
     * Packet # is specified as int.
     */
    private void writeNextPacketRequest(DataOutputStream out)
    throws IOException
    {
	// Asks for the packet numbered by the server's last F4 reply, written as a four-byte int even
	// when the reply carried it in two bytes.
	out.writeByte(-11);  // F5
        if (Trace.verboseEnabled)
	    log("writeNextPktReq", " >>>>>>>>> request next packet " + nextPacketCmdNumber);
	out.writeShort( 4 );
	out.writeInt( nextPacketCmdNumber );
	out.writeByte( 120 );   // END C PROTO
    }


    // Helper method to write a connection parameter as key and value
    private void writeParam(String keyName, String value)
    throws IOException
    {
	// Writes through requestDataOut rather than a passed stream; writeStartRequest's out is that
	// same stream, so the pairs land in order.
	requestDataOut.writeByte( -27 ); // E5
	requestDataOut.writeUTF( keyName );
	requestDataOut.writeByte( -26 ); // E6
	requestDataOut.writeUTF( value );
    }

    // Build the URL: ISync server
    private String buildUrl()
    {
    	// baseUrl is built from host and port only when it is still null.
    	if( baseUrl == null ) {
	    baseUrl = buildBaseUrl();
	}

	String ret =baseUrl;
	ret += FILTER_PATH;
	if( Trace.verboseEnabled )
	    log("buildUrl", "PROTO_DEBUG buildUrl = " + ret);
	return ret;
    }

    private String buildBaseUrl() {
	StringBuffer retval = new StringBuffer("http://");
	retval.append(host);
	if( port != null)
	    retval.append(":").append(port);
	retval.append("/");
	return retval.toString();
    }


    /**
     * Check the response code is success.
     * Throw java.io.IOException if the response code cannot be read.
     */
    private int checkResponseCode() throws IOException, SyncException {

	// Returns HTTP_OK or the failing code; an unreadable code closes the connection, reports
	// status 603 and rethrows.
	int code = HTTP_OK;
	String op = null;
	if (Trace.namesEnabled)
	    op = "checkResponseCode";
	try
	{
	    code = httpConn.getResponseCode();
	    if (Trace.namesEnabled && Trace.maxRetries>3) log(op, "code: " + code);
	}
	catch (IOException ioe) {
	    if (Trace.namesEnabled) log(op,  " IOE 1");
	    if( httpConn != null) {
		closeConnection();
	    }
	    if (Trace.namesEnabled) log(op,  "ioexception: " + ioe.toString());
	    notifyStatus( 603, 5, ioe);
	    throw ioe;
	}

	// A failing code is reported as status 418. Only 404 is thrown, as SyncException 612; other
	// codes are handed back as the result of the exchange.
	if( code != HTTP_OK )
	{
	    if( httpConn != null && !keepAlive ) {
		closeConnection();
	    }

	    String errMsg = "Http error: " + code;
	    int errSyncCode = 609;
	    if (code == 404) {
		errMsg = "404: Servlet Not Found";
		errSyncCode = 612;
	    }
	    notifyStatus( 418, errMsg, 5, null);
	    if (code == 404) {
		throw new SyncException(errSyncCode, errMsg);
	    }

	    return code;
	}
	return HTTP_OK;
    }

    /**
     * Read the input stream returned by the sync server.  The protocol
     * packets and row data are read in and parsed.  Row data are accumulated
     * in an RMS table whereas sync protocol packets are processed as soon
     * as they are read in.
     *
     * @return 1 if another packet follows, -2 if cancelled, otherwise
     * the final result code.
     */
    private final int readInputStream(Vector vSS, boolean configMode)
    throws Exception, IOException {
	String op = null;
        if (Trace.namesEnabled)
	    op = "readInStrm";
	int ret = 0;
	if (Trace.namesEnabled && Trace.maxRetries>3)
	{
	    log(op, "readInputStream din " + responseIn);
	}
	if( Trace.logTimestamps && Trace.maxLogLines>5) processStartTime = 0;

	// A cancel before any reading closes the connection and returns -2.
	if( cancelled ) {
	    closeConnection();
	    cancel("readInputStream");
	    return -2;
	}
	notifyStatus(1005, 1, null);

	// currentSubSet is set by each F6 command and marks which set receives a failure, success or
	// cancel status.
	currentSubSet = null;

	try {

	    //First 4 bytes to verify correct
	    int magic = responseIn.readInt();
	    // A bad magic number reads whatever bytes are already available, logs them as text
	    // together with the first four, then fails with IOException 702.
	    if (magic != 0xdeadbabe) {
		if( Trace.verboseEnabled )
		    log(op, "readprotoHeader bad magic " + magic);

		int avail = responseIn.available();
		if( avail > 0 ) {
		    byte[] badIn = new byte[4+avail];
		    int i=0;
		    badIn[i++] = (byte)(magic >> 24);
		    badIn[i++] = (byte)(magic >> 16);
		    badIn[i++] = (byte)(magic >> 8);
		    badIn[i++] = (byte)(magic & 0xFF);

		    while (i<badIn.length)
			badIn[i++] = responseIn.readByte();

		    String badString = new String(badIn);
		    if( Trace.namesEnabled) log(op, " readInputStream: bad magic: " + badString + " in binary " +  badIn);

		}
		throw new IOException("702");
	    }
	    // Only two header bytes after the magic are checked, 0 then 10; reading then continues
	    // with the command loop.
	    byte ver = responseIn.readByte();
	    if (ver != 0) {
		if( Trace.verboseEnabled )
		    log(op, "readprotoHeader bad version " + ver);
		throw new IOException("703");
	    }
	    ver = responseIn.readByte();
	    if (ver != 10)
		throw new IOException("704");


	    // Commands are read one byte at a time until end-of-response, a next-packet announcement
	    // or a cancel returns. commandNumber counts each command handled here, and that count is
	    // what a resume reports back.
	    while( true ) {
		byte cmd = responseIn.readByte();
		if ( (Trace.namesEnabled && Trace.maxRetries>4) || Trace.verboseEnabled) {
		    String cmdStr = Trace.describeCommand((int)cmd);
		    cmdStr =  "cmd# " + (commandNumber+1) + " " + cmdStr;
		    if( cmd >0 )
			log(op, cmdStr);
		    else
			System.out.print(cmdStr + ": ");
		}

		// Cancel is checked before every command, so a cancel from another thread takes effect
		// between commands.
		if( cancelled ) {
		    closeConnection();
		    cancel("readInputStream 2");
		    return -2;
		}

		switch( cmd )
		{
		    case -48:	   // (0xffffffd0) RESULT
			{
			    // Skip the length
			    responseIn.readShort();
			    short flags = responseIn.readShort();
			    if( Trace.namesEnabled) log(op, " flags " + flags );

			    // Flag 1 empties the local subscription sets so the full set list that follows
			    // replaces them. Flag 2 instead turns on delta mode, in which D1, D2 and D3 apply
			    // their operation letters.
			    if( (flags & 1) != 0) {
				subSets.removeAllElements();
			    }
			    else if( (flags & 2) != 0) diffConfig = true;
			}
			break;

		    // The new message id replaces msgId and is what persistSyncInfo stores if the exchange
		    // breaks off.
		    case -31:    // (0xffffffe1) New message id
			{
			    short len = responseIn.readShort();
			    byte[] idBuf = new byte[len];
			    responseIn.readFully(idBuf, 0, len);
			    msgId = idBuf;
			    if( Trace.namesEnabled)
			    log(op, ": len " + len + " id " + msgId[len-1]);
			}

			break;
		    case -14:   // F2
			{
			    String pMsg = responseIn.readUTF();
			    if( Trace.namesEnabled)
				log(op, ": " + pMsg);
			}
			break;
		    case -12:        // F4 (next packet follows)
			{
			    // The packet number may come as four or two bytes; any other length leaves the
			    // previous number unchanged.
			    short len = responseIn.readShort();
			    if( len == 4 ) {
				nextPacketCmdNumber = responseIn.readInt();
			    }
			    else if( len ==2 )
				nextPacketCmdNumber = responseIn.readShort();
			    if( Trace.namesEnabled)
				log(op, " >>>>> nextPacketCmdNumber " + nextPacketCmdNumber);

			    if( !keepAlive ) {
				// Close the last connection
				closeConnection();
			    }
			    if( Trace.logTimestamps && Trace.maxLogLines > 5) {
				long finLong = System.currentTimeMillis();
				if (Trace.logTimestamps)
				    log(op,  "PERF_DEBUG: time to process protocol (millis) " + (finLong - startTime));
			    }
			    // Returning PACKET_OVERFLOW makes the sync loop post a next-packet request for
			    // this number.
			    return PACKET_OVERFLOW;
			}
		    case -10:   // F6 Start of a subscription set
			{
			    String ssName = responseIn.readUTF();
			    if( Trace.namesEnabled)
				log(op, " " + ssName);
			    notifyStatus(1007, ssName, 1, null);
			    notifyStatus(1008, 1, null);
			    // Only a set in the caller's list whose name equals ssName becomes current and
			    // gets status 1. With a null list, as during a resume or a mid-request flush, no
			    // status changes.
			    if( vSS != null ) {
				for(int i=0; i<vSS.size(); i++) {
				    SubSet ss = (SubSet)vSS.elementAt(i);
				    if( ssName.equals(ss.getName()) ) {
					currentSubSet = ss;
					if (Trace.namesEnabled && Trace.maxRetries>3)
					    log(op, " Set STATUS=READY for " + ss.getName());
					ss.setStatus(1);
					break;
				    }
				}
			    }
			}
			break;
		    case 102:          // (0x66) END_SUBSCRIPTION
			// The end of a subscription marks the current set with status 0.
			if( currentSubSet != null ) {
			    if (Trace.namesEnabled && Trace.maxRetries>3)
				log(op, " Set STATUS=SUCCEEDED for " + currentSubSet.getName());
			    currentSubSet.setStatus(0);
			}
			break;
		    case 103:          // (0x67) END_SUBSCRIPTION_SET
			currentSubSet = null;
			break;
		    case 104:
			// Rows are marked sent only if no F1 error has set ret; a null list makes markRowsSent
			// do nothing.
			if (ret == 0) {
			    markRowsSent(vSS);
			}
			break;
		    case 105:         // (0x69) CURRENT_SCHEMA_FOLLOWS
                        {
                            // Outside config mode every enabled set and subscription is switched
                            // to mode 1. The configuration, including what this response has added
                            // so far, is then written to the config store.
                            if( configMode == false )
                                markModified(subSets);

			    long t = 0;
			    if( Trace.logTimestamps ) t = System.currentTimeMillis();
			    writeConfigDB();
			    if( Trace.logTimestamps ) {
				long f = System.currentTimeMillis();
				log(op, "PERF_DEBUG: Time to write configDB: " + (f-t));
			    }
			    break;
                        }
		    case 120: // (0x78) END_RESPONSE
			if( !keepAlive ) {
			    closeConnection();
			}
			if( Trace.namesEnabled) log(op, "  PROTO_END ret is " + ret);

			// msgId and nextPacketCmdNumber are cleared, so a later makePostRequest sends a start
			// request and persistSyncInfo has no id to save. The result is 0, or the -1 set by an
			// F1 error.
			msgId = null;
			nextPacketCmdNumber = -1;

			if( ret == 0 ) notifyStatus(1012, 1, null);
			else notifyStatus(1013, 1, null);

			if( Trace.logTimestamps && Trace.maxLogLines > 5) {
			    log(op,  "PERF_DEBUG: Time to process rows " + this.processStartTime);
			    long f = System.currentTimeMillis();
			    if( Trace.logTimestamps) log(op, "PERF_DEBUG: time to process protocol (millis) " + (f-startTime));
			}
			return ret;
		    default:
			{
			    // handleCommand returns 0 except -1 for an F1 close, so an error once recorded
			    // stays the final result.
			    int cmdRet = handleCommand(cmd, responseIn);
			    if( cmdRet != 0 ) ret = cmdRet;
			}
			break;

		}
		commandNumber++;  // Number commands received
	    }
	} catch ( SyncException se) {
	    // A failure marks the current set with status -1 and reports status 603 before rethrowing.
	    if( currentSubSet != null )
		currentSubSet.setStatus(-1);
	    notifyStatus(603, 5, se);
	    throw se;
	} catch ( Exception ex) {
	    log(op, "Exc: " + ex.toString());
	    ex.printStackTrace();
	    if( currentSubSet != null ) {
		if (Trace.namesEnabled && Trace.maxRetries > 3)
		    log(op, " Set STATUS=FAILED for " + currentSubSet.getName());

		currentSubSet.setStatus(-1);
	    }
	    notifyStatus(603, 5, ex);
	    throw ex;
	}

    }
    // Process a received protocol command, return 0 for all except responseClose
    // which will set final return code for sync operation
    private final int handleCommand( byte cmd, DataInputStream din)  throws Exception {
	// Each case reads exactly the fields its flags announce, so the stream stays aligned for the
	// next command byte; a nonzero result comes only from the F1 close.
	int ret = 0;
	String op = null;
	if( Trace.namesEnabled) op = "hndlCmd";
	try {
	    switch( cmd ) {
		case -47:	// D1 Modify subscription set (flags, name, id, op)
		    {
		    // The length is read and ignored. Flag 1 adds a mode byte (default 2), 2 a name, 4 an
		    // id and 0x40 an operation string.
		    short len =  din.readShort();

		    short flags = din.readShort();
		    if( Trace.namesEnabled) log(op, " SUB_SET flags " + flags + " len " + len);

		    String ssname = null, ssid = null;
		    byte syncmode = 2;
		    String op8 = null;

		    if( (flags & 1) !=0) syncmode =  din.readByte();

		    if( (flags & 2) != 0)
			ssname = din.readUTF();

		    if( (flags & 4)!= 0)
			ssid = din.readUTF();

		    if( (flags & 0x40) != 0) {
			// Read the operation
			op8 = din.readUTF();
		    }

		    if( Trace.namesEnabled)
			log(op, "ssname " + ssname + " id " + ssid + " op " + op8);

		    // The new set becomes currentSubSetEntry, the parent used by the D2 and D3 commands
		    // that follow it.
		    currentSubSetEntry = new SubSet(ssname, ssid, 1, syncmode);
		    if( op8!= null) ((SubSet)currentSubSetEntry).op = op8;

		    updateSubSet((SubSet)currentSubSetEntry, op8);
		    }
		    break;

		case -46:      // D2 Modify Subscription (flags, name, id, op)
		    {
		    // Unlike D1, the mode is always present, as a short; the name, id and operation depend
		    // on flags 1, 2 and 0x40.
		    short clen = din.readShort();
		    short subFlags = din.readShort();
		    short syncMode = din.readShort();

		    if( Trace.namesEnabled)
			log(op, "SUB: flags " + subFlags + " len " + clen + " mode " + syncMode);
		    String subName = null;
		    String subId = null;
		    String op6 = null;
		    if( (subFlags & 1) != 0)
			subName = din.readUTF();

		    if( (subFlags & 2) != 0)
			subId = din.readUTF();

		    if( (subFlags & 0x40) != 0) {
			// Read the operation
			op6 = din.readUTF();
		    }

		    if( Trace.namesEnabled)
			log(op, " subName " + subName + " id " + subId + " op=" + op6);

		    currentSubscription = new Subscription(subName, subId);
		    currentSubscription.mode = syncMode;
		    if( op6 != null) currentSubscription.op = op6;

		    // Applied against the set from the last D1, so a D2 must follow its D1.
		    updateSubscription((SubSet)currentSubSetEntry, currentSubscription, op6);
		    }
		    break;

		case -45:		// D3 ADD TABLE (tablename, schemalen, schema)
		    {
		    // Each announced table raises maxCommands, the denominator of the progress gauge.
		    maxCommands++;
		    short len = din.readShort();
		    short tableMetaDataFlags = din.readShort();

		    if( Trace.checksumEnabled)
			log(op, "TABLE: flags " + tableMetaDataFlags + " len " + len);

		    String tabName = null;
		    byte[] schema = null;
		    String op7 = null;

		    if( (tableMetaDataFlags&1) != 0 ) tabName = din.readUTF();

		    // With flag 4 the schema length is read into len, replacing the command length, and
		    // the schema bytes follow; flag 8 marks the table read-only.
		    if( (tableMetaDataFlags &  4)!= 0) {

			len = din.readShort();
			if( Trace.checksumEnabled)
			    log(op, " SCHEMA len is " + len);
			schema = new byte[len];
			din.readFully(schema, 0, len);
		    }

                    boolean readOnly = (tableMetaDataFlags & 8) != 0;

		    if( (tableMetaDataFlags & 0x40) != 0) {
			// Read the operation
			op7 = din.readUTF();
		    }

		    TableMeta meta =  new TableMeta(tabName, schema, len, readOnly);
		    if( op7!= null) {
			if( Trace.checksumEnabled )
			    log(op, "Table op=" + op7);
			meta.op = op7;
		    }

		    if (Trace.checksumEnabled)
			log(op, " Add new resultSets " + tabName);

		    // Attached to the current D2 subscription inside the current D1 set.
		    updateTables((SubSet)currentSubSetEntry, currentSubscription, meta, op7);
		    }
		    break;

		case -33:           // Read deviceId to persist as part of session info
		    // The device id is kept and written to SESSINFO by the next persistSession.
		    deviceId =  din.readUTF();
		    if( Trace.namesEnabled) log(op, " Got DeviceId " + deviceId);
		    break;

		case -32:      // (0xffffffe0) indicates the "params" section
		    {
		    String param = din.readUTF();
		    if( Trace.namesEnabled) log(op, param);
		    }
		    break;

		case -29:  // (0xffffffe3) Session ID
		    // A length short precedes the int and is skipped; the server's number replaces the
		    // local session counter.
		    din.readShort();
		    sessionNumber =  din.readInt();
		    if( Trace.namesEnabled) log(op, " Got Session # " + sessionNumber);
		    break;

		case -27:         // E5 (Set Key)
		    // The key is kept until the next E6 supplies its value.
		    currentKey = din.readUTF();
		    if( Trace.verboseEnabled)
			log(op, currentKey);
		    break;

		case -26:       // E6 (Set Value)
		    {
		    String value = din.readUTF();
		    if( Trace.verboseEnabled)
			log(op, value + " key is " + currentKey);

		    // Store any parameter sent by the server in a hashtable
		    putSetting(currentKey, value);
		    }
		    break;

		case -24:      // (0xffffffe8) Start Resultset (tablename)
		    // The table's meta data is looked up by name across all subscription sets and is null
		    // if none declares it.
		    tableName = din.readUTF();
		    this.tableMeta = findTableMeta(tableName);

		    if( Trace.verboseEnabled)
			log(op, tableName + " table Instance " + tableMeta);
		    break;

		case -23:  // (0xffffffe9) Row Added
		case -22:  // (0xffffffea) Row Deleted
		case -21:  // (0xffffffeb) Row Updated
		    processRows(cmd, din);
		    break;

		case -15: // F1 Server Closes response (retcode, message)
		    {
		    int retcode = din.readInt();
		    String msg = din.readUTF();
		    if (Trace.namesEnabled)
			log(op, "code " +retcode + ": " + msg);
		    // Three server codes become specific SyncExceptions after a 1013 event: 401 gives 304,
		    // 496 gives 313, 498 gives 310. Any other code is reported as 418 and recorded as -1
		    // while reading continues.
		    if( retcode == ERROR_CODE_401) {
			notifyStatus(1013, msg, 1, null);
			throw new SyncException(304);
		    }
		    else if( retcode == 496) {
			notifyStatus(1013, msg, 1, null);
			throw new SyncException(313);
		    } else if( retcode == 498) {
			notifyStatus(1013, msg, 1, null);
			throw new SyncException(310);
		    }
		    notifyStatus( 418, msg, 5, null);
		    ret = -1;
		    }
		    break;

		case  101:		// e (*)  Start Subscription
		    // Inside a subscription, rows are handed to the listener as events instead of being
		    // stored.
		    this.inSubscription = true;
		    subCount = 0;
		    break;

		case 116:		// t (*) End ResultSet
		    // The end of a result set closes the table and index, advances the gauge and clears
		    // the table context, so a later row command needs a new E8.
		    closeTable();
		    updateGauge();
		    tableName = null;
		    tableMeta = null;
		    this.inSubscription = false;
		    break;

		case 117:		// u (*) Delete all rows in table
		case 119:
		    // Both codes close any open table, require a preceding E8 table name, then delete the
		    // table and recreate it empty.
		    checkTableOpen();
		    truncateTable(tableName);
		    break;

		case 121:		// y (*) Open Table
		    // The table is opened for row commands only outside a subscription, where rows are
		    // stored.
		    checkTableOpen();
		    if( !this.inSubscription)
		       openTable(tableName);
		    break;

		default:
		    if (Trace.namesEnabled) log(op, " default case not handled " +Trace.describeCommand((int)cmd));
		    break;
	    }
	    return ret;
	} catch (RecordStoreException ex) {
	    // A record-store failure drops the table name, tries to close the store and index, and
	    // clears the store reference before rethrowing.
	    if( Trace.namesEnabled) log(op, " MIDPISyncProvider.handleCommand failed " + ex.toString());
	    tableName = null;
	    try {
		closeStoreAndIndex();
	    }
	    catch(RecordStoreException rse) {
		rse.printStackTrace();
	    }
	    rmsTable = null;
	    throw ex;
	}
    }

    /**
     * A null operation means a full config response: the set is added unless delta mode is on.
     * Otherwise the first letter decides: D removes the set with the same id, U renames it, A
     * appends the new set, and other letters are ignored. For D with a match at index 2,
     * indexHolder[0] becomes 2 and that element is removed.
     */
    private final void updateSubSet(SubSet aStore, String command) {
	if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("updateSubSet " + aStore.getName() + " diffConfig " + diffConfig);

	// Means an init_response
	if( command == null ) {
	    if( !diffConfig)
		subSets.addElement(aStore);
	    return;
	}

	// Only doing a delta config sync
	char cmd = command.charAt(0);
	switch(cmd) {
	    case 'D':
	    case 'U':
		SubSet found = findSubSet(aStore.getId(), indexHolder);
		if( found != null) {
		    if( cmd == 'D') {
			if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
			    System.out.println("Delete SubSet " + aStore.getName());
			subSets.removeElementAt(indexHolder[0]);
		    }
		    else if( cmd == 'U')
		    {
			if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
			    System.out.println("Update SubSet " + aStore.getName());
			found.setName(aStore.getName());
		    }
		}
		break;
	    case 'A':
		if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		    System.out.println("Add SubSet " + aStore.getName());
		subSets.addElement(aStore);
		break;
	}
    }

    /**
     * Shared one-element out-parameter for the index found by findSubSet and findSubscription;
     * each call overwrites it.
     */
    int[] indexHolder = new int[1];

    /**
     * Sets with a null id are skipped. The first match is returned with its index in pindex[0],
     * and pindex is left unchanged when nothing matches.
     */
    private SubSet findSubSet(String theId, int[] pindex) {
	for(int i=0; i<subSets.size(); i++) {
	    SubSet ss = (SubSet)subSets.elementAt(i);
	    String id = ss.getId();
	    if( id == null )
		continue;
	    if( id.equals(theId)) {
		pindex[0]=i;
		return ss;
	    }
	}
	return null;
    }


    /**
     * The parent set is found again by id in the live list. A appends the subscription, D removes
     * the one with the same id, and U removes it and then appends the new one at the end, copying
     * the old modified flag so unsent local changes are still tracked.
     */
    private final void updateSubscription(SubSet curStr, Subscription curSub, String command)
    {
	if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("updateSubscription " + curSub.getName() + " diffCon " + diffConfig + " op=" + command);

	// Means an init_response
	if( command == null ) {
	    if( !diffConfig)
		curStr.addSubscription(currentSubscription);
	    return;
	}

	char cmd = command.charAt(0);

	String subId = curStr.getId();
	SubSet found = findSubSet(subId, indexHolder);
	if( found == null) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("Can't find " + subId);
	    return;
	}

	if( cmd == 'A') {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		System.out.println("Add subscription " + currentSubscription.getName());
	    found.addSubscription(curSub);
	    return;
	}

    	Vector subs = found.getSubscriptions();
    	if( subs == null) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	       System.out.println("no subs");
	    return;
    	}
	Subscription foundSub = findSubscription(subs, curSub.getId(), indexHolder);
	if( foundSub == null )
	    return;

	if( cmd == 'D' || cmd == 'U') {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		System.out.println("D/U remove Sub at " + indexHolder[0]);
	    subs.removeElementAt(indexHolder[0]);
	}
	if( cmd == 'U') {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	       System.out.println("add subscription " + currentSubscription.getName());
	    found.addSubscription(curSub);
	    curSub.modified = foundSub.modified;
	}
    }


    /**
     * Linear search by id; the first match wins and its position is returned through pIndex[0].
     */
    private Subscription findSubscription(Vector subs, String theId, int[] pIndex) {
	if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("findSubscriptionByID " + theId);

	for(int i=0; i<subs.size(); i++) {
	    Subscription sub = (Subscription)subs.elementAt(i);
	    if( sub.getId().equals(theId)) {
		if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		    System.out.println("MATCHED SUBSCRIPTION");
		pIndex[0] = i;
		return sub;
	    }
	}
	return null;
    }

    /**
     * Tables follow the same pattern one level down: find the set by id, then the subscription by
     * id. For D or U, the first table with the same name is removed and, for U, replaced by the
     * new meta data at the end of the list.
     */
    private final void updateTables(SubSet curStr, Subscription curSub,
                                   TableMeta aTMD, String command)
    {
	if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("updateTables " + aTMD.getName() + " diffCon " + diffConfig);

	// Means an init_response
	if( command == null ) {
	    if( !diffConfig)
		curSub.addTable(aTMD);
	    return;
	}

	char cmd = command.charAt(0);
	String name = aTMD.getName();
	if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println("op is " + cmd);

	SubSet found = findSubSet(curStr.getId(), indexHolder);
	if( found == null) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("Can't find subset " + curStr.getName());
	    return;
	}
    	Vector subs = found.getSubscriptions();
    	if( subs == null) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	       System.out.println("no subs");
	    return;
    	}

	String no = curSub.getId();
	Subscription curSub2 =findSubscription(subs, no, indexHolder);
	if( curSub2 == null) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("Can't find curSub " + no);
	    return;
	}


	if( cmd == 'A') {
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
	    System.out.println("Add table");
	    curSub2.addTable(aTMD);
	    return;
	}
	else {      // D or U

	    Vector v2 = curSub2.getTables();
	    if( v2 == null) {
		if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		    System.out.println("\t no tables");
		return;
	    }
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 )
		System.out.println("tablessize " + v2.size());

	    for(int i=0; i<v2.size(); i++) {
		TableMeta tmd = (TableMeta)v2.elementAt(i);
		String theName = tmd.getName();
		if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println(" Test " + theName);
		if( theName.equals(name)) {
		    if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println("MATCH TABLE");
		    if( cmd == 'D' || cmd == 'U') {
			if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println("RemoveElement " + i);
			v2.removeElementAt(i);
		    }
		    if( cmd == 'U') {
			if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println("Add 'U' table" + i);
			curSub2.addTable(aTMD);
		    }
		    return;
		}
	    }
	    if( Trace.verboseEnabled & Trace.maxDumpLength>10 ) System.out.println(" updateTables failed to match ");
	}
    }

    /**
     * Creates the store if needed and builds an index over it with the meta data found by the last
     * E8.
     */
    protected void openTable(String tableName) throws Exception {
	rmsTable = RmsTable.open(tableName, true);
	if (Trace.namesEnabled) log("tabOpen", "Creating Index instance");
	tableIndex = new TableIndex(rmsTable, tableMeta);
    }

    /**
     * openRecordStore closes any current store and index, deletes the table store and creates it
     * empty. The old index is then closed and dropped, with a StoreException only logged, and a
     * new empty index is built.
     */
    protected void truncateTable( String tabName) throws Exception
    {
	rmsTable = openRecordStore(rmsTable, tabName, true, true);

	try {
	    if( tableIndex != null) {
		tableIndex.close();
		tableIndex = null;
	    }

	    TableIndex.drop(tabName);
	}
	catch (StoreException se) {
	    log("tblTrunc", se.toString());
	}

	// recreate the empty index
	tableIndex = new TableIndex(rmsTable, tableMeta);
    }

    protected void closeTable() throws Exception {
	closeStoreAndIndex();
    }

    /**
     * The index is closed before its store, and both fields are cleared so a later close does
     * nothing.
     */
    private void closeStoreAndIndex() throws RecordStoreException,
                                             StoreException
    {
	String op = null;
	if( tableIndex != null ) {
	    if( Trace.strictMode && Trace.maxSubSetCount> 2) {
		op = "closeStoreAndIndex";
		log(op, "Trying to close the Index");
	    }

	    tableIndex.close();

	    if( Trace.strictMode && Trace.maxSubSetCount> 2) {
		log(op, "Closed the Index, trying to close the RMS");
	    }

	    tableIndex = null;
	}


	if( rmsTable != null ) {
	    rmsTable.close();
	    rmsTable = null;
	}
    }

    // Called in a loop as each row is read from the device
    private byte[] allocRowData(byte[] rowData, int len) {
	String op = null;
	if( Trace.verboseEnabled) op = "allocRowData";
	// The buffer only grows, with 64 bytes of slack: a 100-byte row with an 80-byte buffer gets
	// 164 bytes, so callers must use len rather than the array length.
	if( rowData == null || rowData.length < len ) {
	    if( Trace.verboseEnabled & Trace.maxDumpLength > 20 )
		log(op, "Alloc new row data " + len);
	    rowData = new byte[len + 64];
	}
	if( Trace.verboseEnabled & Trace.maxDumpLength > 20 )
	    log(op, "return rowData " + rowData);
	return rowData;
    }


    // For each row read in, this is called.  Inside a subscription only
    // a row event is sent, otherwise the row is applied through the index.
    protected void processRows( byte cmd, DataInputStream dis)
    throws RecordStoreException, IOException, Exception {
	String op = null;
	if( Trace.namesEnabled || Trace.verboseEnabled || Trace.logTimestamps)
	    op = "processRows";

	// Each row is a two-byte length followed by that many bytes, read whole into the reused
	// rowData buffer.
	short len = dis.readShort();

	if( Trace.logTimestamps && Trace.maxLogLines > 10 )
	    log(op, "row len " +len);
	else if( Trace.namesEnabled && Trace.maxRetries>4 )
	    log(op, "");

	rowData = allocRowData(rowData, len);
	dis.readFully(rowData, 0, len);

	// If we are handling an incremental change, just send an event and return
	if( this.inSubscription ) {
	    // Rows inside a subscription go to the listener with the current set and subscription
	    // names and are not stored.
	    String ssName = null;
	    String subName = null;
	    if( currentSubSetEntry != null) ssName = currentSubSetEntry.getName();
	    if( currentSubscription != null) subName = currentSubscription.getName();

	    sendRowEvent(tableName, rowData, cmd, false, ssName, subName);
	    return;
	}

	long pStart=0;
	if( Trace.logTimestamps && Trace.maxLogLines > 5) pStart=System.currentTimeMillis();


	switch(cmd) {
	    case -22:         // (0xffffffea ) Row delete
		if( Trace.verboseEnabled) {
		    logPrint(op, "key: ");
		    for(int i=0; i<len; i++) {
			printBytes(Integer.toHexString(rowData[i]) + " ");
		    }
		    printNewline();
		}
		// A delete whose key matches no record is logged and skipped, so the remaining rows still
		// apply.
		try {
		    tableIndex.delete(rowData, len);
		} catch (InvalidRecordIDException irie) {
		    // Log the error and move to the next row.
		    if( Trace.verboseEnabled) log(op, "ROW_DELETE failed " + irie.toString());
		}
		break;
	    case -21: // (0xffffffeb ) Row update
		// An update for a record that does not exist is turned into an insert.
		try {
		    tableIndex.update( rowData, len);
		} catch (InvalidRecordIDException irie) {
		    if( Trace.verboseEnabled) log(op, "Doing an insert instead of an update");
		    tableIndex.insert( rowData, len);
		}
		break;
	    case -23:  // (0xffffffe9 ) Row insert
		tableIndex.insert( rowData, len);
		break;

	    default:
		throw new Exception("Bad case in processRows " + cmd);
	}

	if( Trace.logTimestamps && Trace.maxLogLines > 5) {
	    long pFin = System.currentTimeMillis();
	    long timerSpent = pFin - pStart;
	    processStartTime += timerSpent;
	}
    }

    private RowUpdate rowUpdate = null;
    private void sendRowEvent(String tableName, byte[] rowData, byte newOp, boolean haveOpCode,
                              String subSetName, String subscriptionName)
    {
        // Events are built only when a listener is set. The command maps to operation 2 for
        // insert, 3 for update, and 1 for anything else, which covers delete.
        if( eventListener == null ) return;

        int op = 1;
        if( newOp == -23 ) op = 2;
        else if( newOp == -21 ) op = 3;

        // Rows read from a local store still carry their change-mode byte, so they are rebuilt by
        // prefixRowData before reporting.
        if( haveOpCode ) rowData = prefixRowData(rowData);


        // Update the RowUpdate
        if( rowUpdate == null ) rowUpdate = new RowUpdate(this, tableName, rowData, op);
        else rowUpdate.update(this, tableName, rowData, op);

        // One RowUpdate and one SyncEvent are reused for every event, so a listener that keeps
        // them sees them change with the next event.
        if( syncEvent == null ) syncEvent = new SyncEvent(this, 2,
                                                          2000,
                                                          subSetName, subscriptionName, 102, retryCount, 0, rowUpdate);
        else syncEvent.update(this, 2,
                              2000,
                              subSetName, subscriptionName, 102, retryCount, 0, rowUpdate);

        eventListener.eventIssued(syncEvent);
    }


    protected SyncEvent syncEvent;

    private byte[] prefixBuffer = null;

    // Insert a fixed field header between the mode byte and the row data
    private byte[] prefixRowData( byte[] rowData) {
	int i = 0;
	// The reused buffer is regrown when shorter than the row plus 10. The result is the first
	// input byte, a fixed ten-byte field header, then the input from its second byte on; the copy
	// length follows the array length, not a record size.
	if( prefixBuffer == null || prefixBuffer.length < rowData.length + 10 )
	    prefixBuffer = new byte[rowData.length + 2 + 5 + 3 + 20];


	prefixBuffer[i++] = rowData[0];                         // Mode
	prefixBuffer[i++] = 0;
	prefixBuffer[i++] = 5;
	prefixBuffer[i++] = 82; //'R'
	prefixBuffer[i++] = 79; //'O'
	prefixBuffer[i++] = 84; //'T'
	prefixBuffer[i++] = 97; //'a'
	prefixBuffer[i++] = 98; //'b'

	prefixBuffer[i++] = 0;
	prefixBuffer[i++] = 1;
	prefixBuffer[i++] = 32;

	System.arraycopy(rowData, 1, prefixBuffer, i, rowData.length-1);
	return prefixBuffer;
    }


    /**
     * Closes any open store and index, ignoring a RecordStoreException, then requires the table
     * name from an E8 command, failing with IOException 809 when none is set.
     */
    private void checkTableOpen() throws RecordStoreException, IOException,
                                         StoreException
    {
	String op2 = null;
	if( rmsTable != null) {
	    // Close the current store and index
	    try {
		closeStoreAndIndex();
	    }
	    catch(RecordStoreException rse) {
	    }
	}
	if( tableName == null ) {
	    if( Trace.strictMode && Trace.maxSubSetCount> 2) {
		op2 = "checkClosedAndSet";
		log(op2, "Cannot do table op without prior START_TABLE <tableName>");
	    }
	    throw new IOException("809");
	}
    }

    /**
    * Search the Metadata vector for the one with the input name
    */
    public TableMeta findTableMeta(String name) {
	if( subSets == null)
	    return null;
	// Returns the first match in list order, searching every set including the config subset.
	for(int i=0; i<subSets.size(); i++) {
	    SubSet ss = (SubSet)subSets.elementAt(i);
	    TableMeta tm = ss.findTable(name);
	    if( tm != null)
		return tm;
	}
	return null;
    }

    // Update the Gauge based on result sets read in so far
    int updateCount = 0;
    /**
     * retryCount is put into every sync event and restarts for each request in makePostRequest.
     */
    int retryCount = 0;
    /**
     * Each closed result set adds one, and the percent uses integer division, so 3 of 8 announced
     * tables gives 37. Nothing is sent without a listener or while maxCommands is 0, which also
     * avoids dividing by zero.
     */
    private void updateGauge() {
	String op = null;
	updateCount++;
	if( Trace.namesEnabled && Trace.maxRetries>4) {
	    op ="updateGauge";
	    log(op, "\t\tupdateGauge numMsgs " + updateCount + " maxCmds " + maxCommands);
	}

	if( eventListener != null && maxCommands > 0) {
	    if( Trace.namesEnabled && Trace.maxRetries>4) {
		log(op, "\t\t\tmaxMsgs " + maxCommands);
	    }
	    int percent = updateCount * 100/maxCommands;
	    if( Trace.namesEnabled && Trace.maxRetries>4) {
		log(op, "\t\t\tpercent " + percent);
	    }
	    notifyStatus(1015, null, null, 1, null, percent);
	}
    }

    /**
     * Parameters sent by the server as E5/E6 pairs, created on first use; a repeated key keeps the
     * latest value.
     */
    private Hashtable settings;

    private void putSetting(String key, String value) {
	if( settings == null) settings = new Hashtable();
	settings.put(key, value);
    }

    /**
     * Set a cancel flag, for internal use.
     */
    public final void cancelSync()
    {
        if (debugEnabled) System.out.println("cancelSync()");
        if (Trace.namesEnabled && Trace.maxRetries>3)
	    log("cancelISync", "User cancelSync");
        // Only sets the flag. It is acted on at the next check in createNewConnection or
        // readInputStream, which may run on the syncing thread while this runs on another.
        cancelled = true;
    }


    /**
     * Reports status 1014 and clears the flag so the next sync is not cancelled at once. It then
     * marks the current set with status -2 and closes any open table, dropping the references if
     * closing fails.
     */
    private void cancel(String who)
    {
	String op = null;
	if( Trace.namesEnabled && Trace.maxRetries>3) {
	    op = "cancel";
	    log(op, " MIDPISyncProvider.cancel() " +   who);
	}
	notifyStatus(1014, 1, null);
	cancelled = false;

	if( currentSubSet != null ) {
	    if( Trace.namesEnabled && Trace.maxRetries>3)
		log(op, " Set STATUS=CANCEL for " + currentSubSet.getName());
	    currentSubSet.setStatus(-2);
	}
        // cancel can be called from a separate thread while a
        // sync is running.  If so, ensure table is closed to
        // to avoid possible problems with reopening later

	try {
	    closeStoreAndIndex();
	}
	catch(Exception ex) {
	    if( Trace.namesEnabled && Trace.maxRetries>8)
		ex.printStackTrace();
	    rmsTable = null;
	    tableIndex = null;
	}
    }


    /**
     * Preference ids map as: 1 the debug flag as Y or N, 2 a fixed -1, 3 the device id, 4 the
     * packet size text, 5 the message size value, 6 the encoding with the internal 1013 shown as
     * UnicodeBig; any other id raises SyncException 4.
     */
    public String getPref(int prefId)
    throws SyncException
    {
        if (prefId == 3)
        {
            return deviceId;
        }
        else if (prefId == 4)
        {
            return maxMessageSizeText;
        }
        else if (prefId == 5)
        {
            return maxMessageSizeValue;
        }
        else if (prefId == 2)
        {
            return "-1";
        }
        else if (prefId == 1)
        {
            if( debugEnabled) return "Y";
            else return "N";
        }
        else if (prefId == 6)
        {
            if( encoding.equals(ENCODING_1013) ) return ENCODING_UNICODE_BIG;
            return encoding;
        }
        else
        {
            throw new SyncException(4);
        }
    }


    public final void setPref(int prefId, String pref)
    throws SyncException
    {
	String op = null;

	if( Trace.namesEnabled && Trace.maxRetries>7) {
	    op = "setPref";
	    log(op, "" +  prefId +"=" + pref);
	}

        // Id 4 sets the packet size used for flushing, and id 5 the size sent as transferMax. Each
        // stores the text before parsing, so a non-number throws NumberFormatException after the
        // text has already changed. Id 2, like unknown ids, raises SyncException 4.
        if (prefId == 3)
            {
            deviceId = pref;
            return;
            }
        else if (prefId == 4)
        {
	    maxMessageSizeText = pref;
	    maxPacketSize = Integer.parseInt(pref);
            return;
        }
        else if (prefId == 5)
        {
            maxMessageSizeValue = pref;
	    maxMessageSize = Integer.parseInt(pref);
            return;
        }

        else if (prefId == 1)
        {
            // debugEnabled is static, so this switches debug output for every provider object.
            debugEnabled = pref.equals("Y");
            return;
        }
        else if (prefId == 6)
        {
            if( pref.equals(ENCODING_1252) ) encoding = ENCODING_1252;
            else if( pref.equals(ENCODING_UNICODE_BIG) ) encoding = ENCODING_1013;
            else throw new SyncException(18, pref);

            if (Trace.namesEnabled && Trace.maxRetries>7)
                log(op, "Code page in setPref " + encoding);
            return;
        }

        throw new SyncException(4);
    }

    static boolean debugEnabled = false;

    /**
     * The shorter forms fill in a null message and subscription name and -1 for percent done.
     */
    private int notifyStatus(int code, int level, Exception ex) {
	return notifyStatus(code, null, null, level, ex, -1);
    }

    private int notifyStatus(int code, String message, int level, Exception ex) {
	return notifyStatus(code, message, null, level, ex, -1);
    }

    private int notifyStatus(int code, String message,
                             String subscriptionName,
                             int level, Exception ex) {
	return notifyStatus(code, message, subscriptionName, level, ex, -1);
    }

    // Send a status event to the listener, if any
    private final int notifyStatus(int code, String message,
                                   String subscriptionName,
                                   int level, Exception ex, int percentDone) {
	// Without a listener nothing is built and 0 is returned. Otherwise one SyncEvent is reused,
	// and the listener's own return value is passed back; callers in this class ignore it.
	if( eventListener == null ) return 0;
        if( syncEvent == null) {

            syncEvent = new SyncEvent(this, level, code, message,
                                      subscriptionName, 102, retryCount, percentDone, ex);
        }
	else syncEvent.update(this, level, code, message, subscriptionName, 102, retryCount, percentDone, ex);

	return eventListener.eventIssued(syncEvent);
    }

    /**
     * Stores the session counter plus the number of subscription sets, so 10 with three sets gives
     * 13.
     */
    private void persistSessionNumber(int sessionNumber, Vector subs) {
	int num = sessionNumber + subs.size();
	persistSession(num, deviceId);
    }


    private void persistSession( int session, String devId) {
	RecordStore aStore = null;
	String op = null;
	if (Trace.namesEnabled) op = "persSess#";

	if (Trace.namesEnabled) log(op,  "SE: " + session);

	try {
	    // Deleting first leaves at most one record, id 1, which is the one readSessionNumber
	    // reads. clearPersistentStorage also resets the in-memory resume fields, whichever store
	    // it deletes.
	    clearPersistentStorage(SESSION_INFO_STORE);
	    aStore = RecordStore.openRecordStore(SESSION_INFO_STORE, true);

	    initPacketStream();	// use packetbytes
	    // The record is the session int, a boolean that is true when no device id exists, then the
	    // device id.
	    packetOut.writeInt(session);
	    if( devId == null)
		packetOut.writeBoolean(true);
	    else {
		packetOut.writeBoolean(false);
		packetOut.writeUTF(devId);
	    }
	    byte[] byteBuf = packetBytes.toByteArray();
	    aStore.addRecord(byteBuf, 0, byteBuf.length);
	} catch(RecordStoreException rse) {
	    if (Trace.namesEnabled)
		log(op, "!! Cannot write SESSINFO to RMS" +rse.toString());
	} catch(Exception ex) {
	    if (Trace.namesEnabled)
		log(op, "!! Cannot write SESSINFO to RMS" +ex.toString());
	}
	finally {
	    if (aStore != null) {
		try {aStore.closeRecordStore();}
		catch (Exception eex) {}
	    }
	}
    }

    private int readSessionNumber() {
	RecordStore aStore = null;
	String op = null;
	// 9 is returned when SESSINFO is missing or unreadable.
	int session = 9;
	if( Trace.namesEnabled ) {
	    op = "readSes#";
	    log(op, "\t\t\treadSessionNumber: ");
	}
	try {
	    aStore = RecordStore.openRecordStore(SESSION_INFO_STORE, false);
	    ensureReadBuffer( aStore.getRecordSize(1));
	    aStore.getRecord(1, rowBuffer, 0);
	    session = dataIn.readInt();
	    boolean isNull = dataIn.readBoolean();
	    // deviceId is cleared before the null flag is applied, so a stored null replaces a known
	    // id.
	    deviceId = null;
	    if( ! isNull )
		deviceId = dataIn.readUTF();
	    if( Trace.namesEnabled)
		log(op, " read Session# " + session + " old # " + sessionNumber + " deviceId " + deviceId);
	} catch(RecordStoreException rse) {
	    if (Trace.namesEnabled)
		log(op,  "!! Cannot read SESSINFO to RMS" +rse.toString());
	} catch(Exception ex) {
	    if (Trace.namesEnabled)
		log(op, "!! Cannot read SESSINFO to RMS" +ex.toString());
	}
	finally {
	    try {
		if( aStore != null ) aStore.closeRecordStore();
	    }
	    catch(Exception ex) {
	    }
	}
	return session;
    }

    private void persistSyncInfo()
    {
	RecordStore aStore = null;
	String op = null;
	if (Trace.namesEnabled) {
	    op = "persistSyncInfo";
	    log(op, " PERSIST SYNC INFO ");
	}
	// Nothing is saved while a cancel request is still unhandled, or before the server has sent a
	// message id, so only an exchange the server has numbered can be resumed.
	if(  cancelled) {
	    if( Trace.namesEnabled && Trace.maxRetries >3)
		log(op, " presistSyncInfo: Cancel, ignore");

	    return;
	}
	if( msgId == null) {
	    if (Trace.namesEnabled && Trace.maxRetries>3)
		log(op, " presistSyncInfo: msgId null, ignore");
	    return;
	}
	if( Trace.namesEnabled)
	    log(op,  "\t\t\tpersistSyncInfo:  msgId " + msgId[msgId.length-1] + " cmdNumber " + commandNumber + " jsessionid " + cookie);

	try {
	    clearPersistentStorage(SYNC_INFO_STORE);
	    // The in-memory resume fields are set as well, so this object matches what the next
	    // readPersistentSyncInfo will load.
	    msgIdBytes = msgId;     // For populating the resume cmd when resuming
	    cmdId = commandNumber;
	    syncStateValue = 1001;
	    aStore = RecordStore.openRecordStore(SYNC_INFO_STORE, true);

	    initPacketStream();

	    // Layout: the command number as a short, the message id length as one byte and then the id
	    // bytes, then the cookie as UTF, or a zero length when there is none. These widths limit
	    // what round-trips: command numbers above 32767 read back negative, and ids must fit 255
	    // bytes.
	    packetOut.writeShort(commandNumber);
	    packetOut.writeByte(msgId.length);
	    for(int i=0; i<msgId.length; i++)
		packetOut.writeByte(msgId[i]);
	    if( cookie == null)
		packetOut.writeShort(0);
	    else
		packetOut.writeUTF(cookie);

	    byte[] byteBuf = packetBytes.toByteArray();
	    aStore.addRecord(byteBuf, 0, byteBuf.length);
	} catch(RecordStoreException rse) {
	    if (Trace.namesEnabled)
		log(op, "!! Cannot write SyncInfo " + rse.toString());
	} catch(Exception ex) {
	    if (Trace.namesEnabled)
		log(op, "!! Cannot write SyncInfo " + ex.toString());
	}
	finally {
	    try {
		if( aStore != null ) aStore.closeRecordStore();
	    }
	    catch(Exception ex) {
	    }
	}
    }

    private byte[] msgIdBuffer;
    /**
     * Resets the resume fields first, so a missing or empty store means nothing to resume. A
     * record sets syncStateValue to 1001 and restores the command number, message id and cookie.
     * The id buffer is reused when the length matches, so msgIdBytes can share an array with an
     * earlier read.
     */
    private void readPersistentSyncInfo()
    {
	RecordStore aStore = null;
	String op = null;
	msgIdBytes = null;
	cmdId = -1;
	syncStateValue = 0;
	if( Trace.namesEnabled ) {
	    op = "readPersSyncInf";
	    log(op, "");
	}

	try {
	    aStore = RecordStore.openRecordStore(SYNC_INFO_STORE, false);

	    int numRec = aStore.getNumRecords();
	    if( Trace.namesEnabled) log(op,  "\t\t\t>>> numRecs " + numRec);

	    if( numRec < 1 ) return;

	    ensureReadBuffer( aStore.getRecordSize(1));
	    aStore.getRecord(1, rowBuffer, 0);
	    syncStateValue = 1001;
	    cmdId = dataIn.readShort();
	    int len = dataIn.readUnsignedByte();

	    if( msgIdBuffer == null || msgIdBuffer.length != len )
		msgIdBuffer = new byte[len];

	    msgIdBytes = msgIdBuffer;
	    for(int i=0; i<len; i++)
		msgIdBytes[i] = dataIn.readByte();
	    String theCookie = dataIn.readUTF();
	    if( cookie == null || !cookie.equals(theCookie) )
		cookie = theCookie;
	    if( Trace.namesEnabled)
		log(op, " syncState " + syncStateValue + " msgId " + msgIdBytes[len-1] + " cmdId " + cmdId + " jsessionid " + cookie);
	} catch(RecordStoreException rse) {
	} catch(Exception ex) {
	    if (Trace.namesEnabled)
		log(op,  "Cannot read SyncInfo persistent storage " +ex.toString());
	}
	finally {
	    try {
		if( aStore != null ) aStore.closeRecordStore();
	    }
	    catch(Exception ex) {}
	}
    }

    /**
     * Besides deleting the named store, this resets msgIdBytes, cmdId and syncStateValue
     * unconditionally, so even saving SESSINFO forgets the resume data held in memory; a missing
     * store is ignored.
     */
    private void clearPersistentStorage(String storeName) {
	if( Trace.namesEnabled) log("clearPersistentStorage", storeName);
	msgIdBytes = null;
	cmdId = -1;
	syncStateValue = 0;
	try
	{
	    RecordStore.deleteRecordStore(storeName);
	}
	catch( RecordStoreException rse) {
	}
    }

    /**
     * A table passed in is made current and closed together with the current index. With
     * andTruncate the store is deleted first, which forces creation. The new store is returned but
     * not put in the rmsTable field; callers assign it where they need it.
     */
    protected RmsTable openRecordStore(RmsTable aTable,
                                     String tableName, boolean andCreate, boolean andTruncate)
    throws Exception
    {
	long t = System.currentTimeMillis();

	String op = null;
	if( (Trace.namesEnabled || Trace.strictMode|| Trace.logTimestamps))
	    op = "openRecordStore";

	try {
	    if( aTable != null ) {
		if (Trace.namesEnabled) log(op, "\n\tclose old store\n");
		this.rmsTable = aTable;
		closeStoreAndIndex();
	    }
	} catch( RecordStoreException rse ) {
	    // do not have to close if not previously opened
	}
	if( andTruncate ) {
	    try {
		if( Trace.strictMode)
		    log(op, " Delete " + tableName + " first ");
		RmsTable.delete(tableName);
		andCreate = true; // it has to be created now
	    } catch( RecordStoreNotFoundException rnfe) {
		// thats OK, we will try to create it
	    } catch( RecordStoreException rse) {
		// thats OK, we will try to create it
	    }
	}

	RmsTable aStore = RmsTable.open(tableName, andCreate);

	long finLong = System.currentTimeMillis();
	if( Trace.logTimestamps)
	    log(op,  "PERF_DEBUG: time to " + (andTruncate ? " delete and " : "") +
		" open RMS table " + tableName + " (millis) " + (finLong - t));
	return aStore;
    }

    /**
     * Makes dataIn read rowBuffer from its start. The buffer grows to len plus 20 when too small,
     * so a 50-byte record with a 40-byte buffer gets 70 bytes. New streams are built when the
     * buffer changes or dataIn was closed; otherwise the stream is reset to offset 0. Call it
     * before each getRecord into rowBuffer.
     */
    private void ensureReadBuffer(int len) throws IOException {
	// Reuse the stream if the buffer is large enough
	if( dataIn == null || rowBuffer == null || len > rowBuffer.length ) {
	    // allocate a new buffer
	    if( rowBuffer == null || len > rowBuffer.length )
		rowBuffer = new byte[len+20];

	    if( dataIn != null)
		dataIn.close();

	    byteIn = new ByteArrayInputStream(rowBuffer);
	    dataIn = new DataInputStream(byteIn);
	    return;
	}
	// ByteArrayInputStream resets to its mark, which is the start because no mark is ever set on
	// this stream.
	dataIn.reset();
    }

    /**
     * Returns true when any table of the subscription had rows written. Each table's modified flag
     * is set from its own result, and that flag later decides which tables markRowsSent cleans. A
     * table without a local store is skipped; any other failure stops the sync as a SyncException.
     */
    private final boolean sendModifiedRows(Subscription sub, DataOutputStream out)
    throws IOException, SyncException
    {
	String op = null;
	if (Trace.namesEnabled && Trace.maxRetries>2) {
	    op ="sendModedRows";
	    log(op, "");
	}
	if( sub == null)
	    return false;

	if (Trace.namesEnabled && Trace.maxRetries>2)
	    log(op, "sendModifiedRows: " + sub.getName());

	Vector tabs = sub.getTables();
	if( tabs == null ) {
	    log(op, " No TableMetaDatas");
	    return false;
	}
	boolean found=false;

	for(int i=0; i<tabs.size(); i++)
	{
	    TableMeta meta = (TableMeta)tabs.elementAt(i);
            boolean readOnly = meta.isReadOnly();

	    if (Trace.namesEnabled && Trace.maxRetries>5)
		log(op, "> > subscriptionModifiedRows: " + meta.getName() + " RO " + readOnly);
	    try {
	        boolean ret =
		    writeModified(sub, readOnly, meta, out);


	        meta.setModified(ret);
	        if (Trace.namesEnabled && Trace.maxRetries>5)
		    log(op, "\t\tsent " +ret);
	        if( ret ) found = true;
	    }
	    catch( SyncException se ) {
		throw se;
	    }
	    catch( RecordStoreNotFoundException rnfe) {
		// No local table yet, so nothing to send
	    }
	    catch( Exception ex) {
		// Report the error so the sync does not continue
		throw new SyncException(ex.toString());
	    }
	}
	if (Trace.namesEnabled & Trace.maxRetries>5) log(op, " return from sendModified Rows");
	return found;
    }


    /**
     * Write any modified rows in this subscription table to the server.
     * Uses the passed in DataOutputStream and accumulates data so as
     * to not exceed the packet limit, and flush packets to the server
     * when the limit is exceeded.
     * The table is closed after writing all rows.
     */
    private boolean writeModified(Subscription sub, boolean readOnly, TableMeta meta, DataOutputStream out)
    throws Exception {
	RmsTable rmsTable = null;
	boolean empty = false;
	String op = null;
	if( Trace.namesEnabled)
	    op = "writeModified";

	String subName = sub.getName();
	try {

	    String tabName = meta.getName();

	    if (Trace.namesEnabled  && Trace.maxRetries>5)
		log(op, tabName);
	    // Opened without create, so a table never stored locally throws
	    // RecordStoreNotFoundException, which sendModifiedRows treats as nothing to send.
	    rmsTable = openRecordStore(rmsTable, tabName, false, false);

                // Don't send if no changes.
                if (!rmsTable.isDirty())
                {

	        if (Trace.namesEnabled && Trace.maxRetries>1)
	            log(op, "No dirty rows for "  + tabName);
                return false;
                }

	    // A clean or empty store sends nothing; the finally block closes the store in every case.
	    int recordCount = rmsTable.getRecordCount();
	    if ( recordCount <= 0) {
		if (Trace.namesEnabled && Trace.maxRetries>1)
		    log(op, "No Records in " + tabName);

		return false;
	    }

	    // Added, changed and deleted counts
	    int[] count = new int[3];
	    // The result is true only when rows were written to the request. Rows of a read-only table
	    // go to the listener instead and leave it false, so their dirty flags are not cleared
	    // afterwards.
	    empty = writeModifiedRows( subName, recordCount, meta, rmsTable, readOnly, out, count);
	    if (Trace.namesEnabled && Trace.maxRetries>5)
		log(op, "wroteRecords " + empty);
	    if (Trace.namesEnabled && Trace.maxRetries>5)
		log(op, "\tadded " + count[0] + " changed " + count[1] + " deleted " + count[2]);

	} catch (Exception ex) {
	    if (Trace.namesEnabled && Trace.maxRetries>5)
		log(op, ex.toString());
	    throw ex;
	} finally {
	    if ( rmsTable != null) rmsTable.close();
	}

	if (Trace.namesEnabled && Trace.maxRetries>1)
	    log(op, "done: ret " + empty);
	return empty;
    }


    /**
     * Scratch buffer for encoding deleted rows, created on first use and reset for each row.
     */
    ByteArrayOutputStream rowBytes;
    DataOutputStream rowOut;

    /*
     * Each dirty row is either sent to the server, or, for a read only
     * table, reported as a row event.  Deleted rows are sent through
     * StreamUtil.writeRow, all others as raw record bytes.
     */
    private boolean writeModifiedRows(String subName, int recordCount, TableMeta meta,
                                      RmsTable rmsTable,
                                      boolean readOnly,
                                      DataOutputStream out, int[] count)
    throws Exception
    {
	int size = 0;
	boolean wroteRows = false;
	String tabName = meta.getName();
	String op=null;

	if (Trace.namesEnabled) {
	    op = "writeModifiedRows";
	}

	if (Trace.namesEnabled & Trace.maxRetries>5) log(op, "");

	// Record ids run from 1 to the record count; deleted ids throw and are skipped.
	for(int j=1; j <= recordCount; j++)
	{
	    // If this record was deleted, then getRecordSize throws this
	    try {
		size = rmsTable.getRecordSize(j);
	    } catch( InvalidRecordIDException irie ) {
		continue;
	    }
	    ensureReadBuffer( size);
	    rmsTable.readRecord(j, rowBuffer, 0);


	    // The first byte of each record is its change mode: 0 clean, 1 added, 2 changed, 4
	    // deleted. These become insert, update and delete commands, counted in count[0], count[1]
	    // and count[2].
	    byte mode = dataIn.readByte();	// Read 1st byte, its change type
	    if( mode == 0)
		continue;

	    if (Trace.namesEnabled & Trace.maxRetries>5)
		log(op, " have dirty record");

	    if (Trace.namesEnabled & Trace.maxRetries>5)
		log(op, " DIRTY " + mode);
	    int cmd;
	    switch(mode ) {
		case 1:
		    cmd = -23;
		    if( count != null) count[0]++;
		    break;
		case 2:
		    cmd = -21;
		    if( count != null) count[1]++;
		    break;
		case 4:
		    cmd = -22;
		    if( count != null) count[2]++;
		    break;
		default:
		    if (Trace.namesEnabled) log(op, " Bad dirty row, ignoring");
		    continue;
	    }

            // Read-only tables never send rows; each dirty row is reported to the listener with
            // the subscription name.
            if (readOnly) {
                if (Trace.namesEnabled) log(op, "Found Dirty row in RO Table");
                sendRowEvent(tabName, rowBuffer, (byte)cmd, true, null, subName);
            }
            else
            {
	        if (Trace.namesEnabled)
                    log(op, "Found Dirty row to send: " + mode);

	        // The table-name command is written once, before the first row, after making room for
	        // it.
	        if( !wroteRows ) {
		    startNewPacketIfFull(19);
		    out.writeByte( -24 );
		    out.writeUTF( tabName );
		    wroteRows = true;
	        }


	        // Inserts and updates send the whole record, change byte included, with room checked
	        // for the row plus the command byte and length.
	        if( mode != 4 ) {
		    startNewPacketIfFull(size + 2 + 1);
		    out.writeByte( cmd );
		    out.writeShort( size );
		    out.write( rowBuffer, 0, size );
	        }
	        else
	        {
	            // Deleted rows are re-encoded by StreamUtil.writeRow from dataIn, positioned just
	            // after the change byte, and the encoded length is what is checked and sent.
	            if( rowOut != null && rowBytes != null) {
	                rowBytes.reset();
	            }
	            else {
	                rowBytes = new ByteArrayOutputStream();
	                rowOut = new DataOutputStream(rowBytes);
	            }

	            StreamUtil.writeRow(meta, dataIn, rowOut);

		    byte[] tmp = rowBytes.toByteArray();
		    int tmpOutSize = tmp.length;
		    if (Trace.namesEnabled) log(op, "\ttmpBoutsize is "+ tmpOutSize);
		    startNewPacketIfFull(tmpOutSize + 2 + 1);
	            out.writeByte(cmd);
		    out.writeShort( tmpOutSize );
		    out.write( tmp, 0, tmpOutSize );
		    rowBytes.reset();
	         }
	    }
	}
	// Always close the resultset
        if( wroteRows) out.writeByte( 116 );
	return wroteRows;
    }




    /**
     * Mark all rows as sent in tables associated with this subscription.
     * This is called after a protocol with no errors, and sets all dirty
     * bytes to zero (undirty) and if any rows have been deleted, then they
     * are marked deleted in the index.
     */
    private void markRowsSent(Vector vSS)
    {
	// Sets that are disabled or in mode 2 are skipped, matching writeSubscriptions, which sends no
	// rows for mode 2.
	if( vSS == null )
	    return;
	String op = null;
	if (Trace.namesEnabled)
	    op = "markRowsSent";

	if (Trace.namesEnabled && Trace.maxRetries>2)
	    log(op, "");
	for(int i=0; i<vSS.size(); i++)
	{
	    SubSet ss = (SubSet)vSS.elementAt(i);
	    if( !ss.isEnabled() )
		{
		log(op, "  Disabled " + ss.getName());
		continue;
	    }


            if( ss.getMode() == 2)
                {
		log(op, "  Skip markRowsSent on REFRESH " + ss.getName());
		continue;
	    }

	    Vector vSubscriptions = ss.getSubscriptions();
	    if( vSubscriptions != null ) {
		for(int j=0; j<vSubscriptions.size(); j++)
		    markSubscriptionRowsSent((Subscription)vSubscriptions.elementAt(j));
	    }
	}
	if (Trace.namesEnabled && Trace.maxRetries>2)
	    log(op, "DONE");
    }

    private void markSubscriptionRowsSent(Subscription sub)
    {
	String op = null;
	if (Trace.checksumEnabled && Trace.maxBufferSize>2) {
	    op = "markRowsSent";
	    log(op, "\tsub name: " + sub.getName());
	}


	Vector tabVec = sub.getTables();
	if( tabVec == null ) {
	    if (Trace.checksumEnabled && Trace.maxBufferSize>2)
		log(op, "\t\tno resultSets vector");
	    return;
	}
	TableMeta tmd;

	for(int i=0; i<tabVec.size(); i++)
	{
	    tmd = (TableMeta)tabVec.elementAt(i);
	    // Only tables whose rows were written in this request, as recorded by sendModifiedRows,
	    // are cleaned.
	    if( !tmd.isModified() ) {
		if (Trace.checksumEnabled && Trace.maxBufferSize>10)
		    log(op, " Not modified resultSets " + tmd.getName());
		continue;
	    }

	    clearDirtyFlags(tmd);
	}
    }


    /**
     * Walks every record. Deleted rows are marked deleted in the index; other dirty rows get
     * change byte 0 and are written back through the index, so they are not sent again. Errors are
     * only logged, and the finally block flushes and closes the store, then the index.
     */
    private void clearDirtyFlags(TableMeta tmd)
    {
	RmsTable rmsTable = null;
	TableIndex index = null;
	String op = null;
	try {
	    String tableName = tmd.getName();

	    if (Trace.namesEnabled  && Trace.maxRetries>5) {
		op = "delete";
		log(op, "clearDirtyByte: " + tableName);
	    }
	    rmsTable = openRecordStore(rmsTable, tableName, false, false);

	    if (!rmsTable.isDirty()) {
	        if (Trace.namesEnabled && Trace.maxRetries>1)
	            log(op, "No dirty rows for "  + tableName);
	        return;
	    }

	    index = new TableIndex(rmsTable, tmd);

	    short numRecords = rmsTable.getNumRecords();
	    if ( numRecords <= 0) {
		if (Trace.namesEnabled  && Trace.maxRetries>5)
		    log(op, "No Records in " + tableName);
		return;
	    }
	    for(int j=1; j <= numRecords; j++)
	    {
		int numBytes = 0;

		try {
		    numBytes = rmsTable.getRecordSize(j);
		}catch (InvalidRecordIDException irie) {
		    continue;
		}


		ensureReadBuffer( numBytes);

		rmsTable.readRecord(j, rowBuffer, 0);
		byte change = rowBuffer[0];
		if( change == 0 )     // clean
		    continue;


		if( change == 4) {
		    index.markDeleted(j);
		    if (Trace.namesEnabled  && Trace.maxRetries>5)
			log(op, " deleted record");
		}
		else {
		    // Mark as clean so the row is not sent again
		    if (Trace.namesEnabled) log(op, "\t\t clear dirty row " + change);

                    rowBuffer[0] = 0;
		    index.writeRecord(j, rowBuffer, numBytes);
		}
	    }
	    // The table counts as clean only after every record was handled; an exception leaves the
	    // flag set.
	    tmd.setModified(false);
	} catch (Exception ex) {
	    if (Trace.namesEnabled && Trace.maxRetries>5)
		log(op, "clearDirtyByte exception " + ex.toString());
	}
	finally {try {
	    if ( rmsTable != null) {
	        rmsTable.flush();
		rmsTable.close();
		index.close();
		index = null;
	    }
	    }catch (Exception ex) {
		if (Trace.namesEnabled)
		    log(op, "closeRecordStore failed " + ex.toString());
	    }
	}
    }


    /**
     * Write the config database: the list of subscription sets, their
     * subscriptions and the table meta data of each subscription.
     * The record store is deleted and written again.
     */
    private final void writeConfigDB() throws Exception, IOException
    {
	String op = null;
	if( Trace.checksumEnabled)
	    op = "writeConfigDB";
	// An empty list writes nothing and leaves the previous config store in place.
	if( subSets == null || subSets.isEmpty() ) {
	    if( Trace.checksumEnabled && Trace.maxBufferSize>0)
		log(op, " NO CONFIG to WRITE " + subSets);
	    return;
	}

	if(  Trace.checksumEnabled && Trace.maxBufferSize>5)
	    Trace.dumpSubSets(subSets, "WRITE CONFIG DB", System.out);

	try {
	    // The store is deleted and recreated so records start again at id 1 in list order; only a
	    // missing store is tolerated here, and other errors propagate.
	    RecordStore.deleteRecordStore(CONFIG_STORE_NAME);
	}
	catch ( RecordStoreNotFoundException rnfe) {
	    // thats OK, we will try to create it
	}
	RecordStore aStore = RecordStore.openRecordStore(CONFIG_STORE_NAME, true);
	try {
	    writeConfigRecords(aStore);
	}
	finally {
	    aStore.closeRecordStore();
	}
    }


    // Write each subscription set and each of its subscriptions
    // as a separate record
    private void writeConfigRecords(RecordStore rs) throws Exception, IOException {
	String op = null;

	if( Trace.checksumEnabled )
	    op = "writeConfigDB";

	initPacketStream();

	if( Trace.checksumEnabled && Trace.maxBufferSize>1)
	    log(op, rs.toString());

	for(int i=0; i<subSets.size(); i++)
	{
	    SubSet aStore = (SubSet)subSets.elementAt(i);
	    // Type 2 records describe a set: its mode, nullable name and id, then the flags byte,
	    // which readConfigDB reads back as the status. Each set is followed directly by its type 1
	    // subscription records, and readConfigDB attaches every type 1 record to the last type 2
	    // before it, so this order must hold.
	    packetOut.writeByte(2);

	    if( Trace.checksumEnabled && Trace.maxBufferSize>5)
		log(op, " Subset write mode '" + aStore.getName() + "'=" + aStore.getMode());

	    packetOut.writeByte(aStore.getMode());
	    writeNullableString(aStore.getName(), packetOut);
	    writeNullableString(aStore.getId(), packetOut);
	    packetOut.writeByte(aStore.getFlags());

	    insertRecord(rs, packetBytes);

	    Vector v = aStore.getSubscriptions();
	    for(int j=0; v!= null && j<v.size(); j++)
	    {
		Subscription sub = (Subscription)v.elementAt(j);
		// Subscription records hold a nullable name, the id as plain UTF, the mode as a short and
		// the table list.
		packetOut.writeByte(1);
                writeNullableString(sub.getName(), packetOut);
                packetOut.writeUTF(sub.getId());
		packetOut.writeShort(sub.mode);
                System.out.println(" Wrote sub syncmode " + sub.mode);

		writeTableMDNameVector(packetOut, sub.getTables());
		insertRecord(rs, packetBytes);
	    }
	}

	if( Trace.checksumEnabled && Trace.maxBufferSize>1)	log(op, "\treturn");
    }


    int timeSpent;      // needed to log time to insert rows
    /**
     * Copies the buffered bytes into the store, then resets the buffer so the next record starts
     * empty; with timestamps on, the time per insert is added to timeSpent.
     */
    private void insertRecord(RecordStore rs, ByteArrayOutputStream packetBytes) throws RecordStoreException {
	String op = null;
	if( Trace.namesEnabled) op = "insert";
	byte[] rowBytes = packetBytes.toByteArray();
	if( Trace.checksumEnabled && Trace.maxBufferSize>2)
	    log(op, "\tinsert row: len " + rowBytes.length);

	long start = 0;
	if( Trace.logTimestamps )start = System.currentTimeMillis();

	rs.addRecord(rowBytes, 0, rowBytes.length);

	if( Trace.logTimestamps ) {
	    long fin = System.currentTimeMillis();

	    log(op,  "PERF_DEBUG: time to insert one row into RMS (millis) " + (fin-start));
	    timeSpent += (fin-start);
	}
	// Must also RESET packetBytes
	packetBytes.reset();
    }


    // Write a byte to indicate whether the string is null, then the string if not null
    // The string will be just a length followed by UTF8 bytes
    private void writeNullableString(String s, DataOutputStream dout)
    throws IOException {
	// true means null and no string follows; readNullableString reads the same layout.
	boolean isNull = (s == null);
	dout.writeBoolean(isNull);
	if( isNull ) return;
	dout.writeUTF(s);
    }

    private String readNullableString(DataInputStream din, String objectName)
    throws IOException
    {
	boolean isNull = din.readBoolean();
	if( isNull ) return null;
	else return din.readUTF();
    }

    /**
    * Write a Vector of TableMetaData to the store.
    */
    private void writeTableMDNameVector(DataOutputStream dout, Vector vt)
    throws IOException
    {

	// A null list is stored as a count of 0, which readConfigDB reads back as a null table list.
	boolean isNull = (vt == null);
	String op = null;
	if( isNull) {

	    dout.writeShort(0);
	    return;
	}
	if( Trace.checksumEnabled )
	    op = "writeTableMDNameVector";
	if( Trace.checksumEnabled && Trace.maxBufferSize>10)
	    log(op, vt.toString());
	int len = vt.size();

	if( Trace.checksumEnabled && Trace.maxBufferSize>10)
	    log(op, " #tables " +len );

	dout.writeShort(len);
	for(int i=0; i<len ; i++)
	{
	    TableMeta meta= (TableMeta)vt.elementAt(i);
	    dout.writeUTF(meta.getName());

            boolean readOnly = meta.isReadOnly();
            int flags = 0;
            if( readOnly )
                flags = 8;
	    // Each table is written as its name, flags with 8 for read-only, the schema length, and
	    // that many schema bytes; readConfigDB reads the fields in this order.
	    dout.writeShort( flags);
	    if( Trace.checksumEnabled && Trace.maxBufferSize>10)
                log(op, "FLAGS " + flags);

	    byte[] b = meta.schema;
            int len2 = meta.schemaLength;

	    dout.writeShort(len2);

	    if( Trace.checksumEnabled && Trace.maxBufferSize>10 ) {
		if( Trace.maxBufferSize>15 ) {
		    HexDump.dump( b, len2, System.out, 16 );
		}

                int numCols = meta.getColumnCount();
                log(op, " SCHEMA LEN " + len2 + " #cols " +  numCols );
	    }
            dout.write(b, 0, len2);
	}
    }

    /*
     * Read the config database: subscription set records, each followed
     * by the records of its subscriptions with their table meta data.
     */
    final void readConfigDB(String recordStoreName) throws IOException, Exception {
	String op = null;
	byte[] b = null;

	if( Trace.checksumEnabled) op= "readConfigDB";
	if( Trace.checksumEnabled && Trace.maxBufferSize>0)
	    log(op,  "readConfigDB '" + recordStoreName + "'");

	RecordStore aStore= null;
	try {
	    // Opened without create, so a missing store throws and getConfigStore then purges. An
	    // empty store returns early and keeps the current list; otherwise the list is rebuilt from
	    // the records.
	    aStore = RecordStore.openRecordStore(recordStoreName, false);
	    int num = aStore.getNumRecords();
	    if( num <= 0) {
		if( Trace.checksumEnabled && Trace.maxBufferSize>1)
		    log(op, "No Records");

		return;
	    }

	    subSets.removeAllElements();

            SubSet store = null;
            for(int k=1; k <= num; k++ )
	    {
		int size = aStore.getRecordSize(k);
		ensureReadBuffer( size);
		aStore.getRecord(k, rowBuffer, 0);
		int type = dataIn.readByte();

		if( type == 2) {

                    byte mode = dataIn.readByte(); // Read mode sent from server to client
                    String name = readNullableString(dataIn, "name");
		    String id = readNullableString(dataIn, "id");
		    byte status = dataIn.readByte();

		    if( Trace.checksumEnabled && Trace.maxBufferSize>1)
			log(op, " CONFIG_SUBSET " + " name " + name + " id " + id + " mode " +mode + " status " + status);

		    store = new SubSet(name, id, status, mode);
		    subSets.addElement(store);
		}
		else if( type == 1) {


		    if( Trace.checksumEnabled && Trace.maxBufferSize>50) {
			log(op, " recSize " + size);
			HexDump.dump(rowBuffer, size, System.out, 16);
		    }

                    String name = readNullableString(dataIn, "subscript name");
		    String id = dataIn.readUTF();
                    short syncmode = dataIn.readShort();
                    System.out.println(" Got sub syncmode " + syncmode);
		    short numTableMDs = dataIn.readShort();
		    if( Trace.checksumEnabled && Trace.maxBufferSize>1)
			log(op, " CONFIG_SUBSCRIPTION "  + " name " + name + " id " + id + " numTableMDs " + numTableMDs);

		    // A subscription without tables keeps a null table list, which sendModifiedRows and
		    // markSubscriptionRowsSent treat as nothing to do.
		    Vector vTableMD = null;

		    if( numTableMDs > 0 )
			vTableMD = new Vector(numTableMDs);

		    while( numTableMDs-- > 0 )
		    {
			String tableName = dataIn.readUTF();
			boolean readOnly = (dataIn.readShort() & 8) != 0;
			short schemaLen = dataIn.readShort();
                        // The schema buffer grows with 20 bytes of slack and is reused for each
                        // table read in this call.
                        if( b== null || schemaLen > b.length )
                        {
                            b = new byte[schemaLen + 20];
                        }
			if( Trace.checksumEnabled && Trace.maxBufferSize>2)
			    log(op, " read " + schemaLen + " bytes of schema");

			dataIn.readFully(b, 0, schemaLen);
			TableMeta meta = new TableMeta(tableName, b, schemaLen, readOnly);

			if( Trace.checksumEnabled && Trace.maxBufferSize>1)
			    log(op, "\t\ttables " + tableName);


			vTableMD.addElement(meta);
		    }
		    // Create a subscription and add to subset
                    Subscription s = new Subscription(name, id, vTableMD);
                    s.mode = syncmode;
                    store.addSubscription(s);
		}
		else {
		    // Records of an unknown type are logged and skipped.
		    if( Trace.checksumEnabled && Trace.maxBufferSize>2)
			log(op, "\treadConfigDB: Do not recognize this command " + Integer.toHexString(rowBuffer[0]));
		}
	    }
	    if( Trace.checksumEnabled && Trace.maxBufferSize>5)
		Trace.dumpSubSets(subSets, "READ CONFIG", System.out);
        }
	finally {
	    // The store is closed even when parsing fails part way; sets already read stay in the
	    // list.
	    if( aStore != null) aStore.closeRecordStore();
	}
	if( Trace.checksumEnabled && Trace.maxBufferSize>1) log(op, "readConfigDB done");
    }



    /**
     * The stream becomes the trace output only while tracing is enabled.
     */
    public void setPrintStream(PrintStream ps)
    {
        printStream = ps;
	if( Trace.traceEnabled ) Trace.traceStream = printStream;
    }


    // Log an entry from an internal method
    private final void log(String methodName, String msg) {
	// Messages always go to System.out, and also to Trace when tracing is on; logPrint below
	// writes to one or the other.
	if( Trace.traceEnabled ) Trace.traceStart(LOG_TAG, methodName, msg);
        String logMsg = LOG_TAG + "." + methodName + ": " + msg;
        System.out.println(logMsg);
    }

    // Log an entry with no newline
    private final void logPrint( String methodName, String msg) {
	if( Trace.traceEnabled ) Trace.tracePart(LOG_TAG, methodName, msg);
	else {
	    String logMsg = LOG_TAG + "." + methodName + ": " + msg;
	    System.out.print(logMsg);
	}
    }

    private final void printBytes(String s) {
	if( Trace.traceEnabled) Trace.tracePrint(s);
	else System.out.print(s);
    }

    private final void printNewline() {
	if( Trace.traceEnabled) Trace.traceNewline();
	else System.out.println();
    }

    /**
     * Reports every feature as unsupported.
     */
    public boolean isSupported(String feature) {
	return false;
    }

    private final static String LOG_TAG = "MIDPISyncProvider";


    private static boolean initialized;

    /**
     * Name from the last E8 command; table operations require it, and it is cleared at the end of
     * each result set.
     */
    protected String tableName;


    /**
     * Body stream of the current POST, closed and cleared by flushPacket once a packet is sent.
     */
    private DataOutputStream requestOut;
    private HttpConnection httpConn;
    private DataInputStream responseIn;

    private ByteArrayOutputStream packetBuffer;     // Buffer that is flushed and reset

    /**
     * Packet number from the server's last F4 reply; -1 means none is pending, so makePostRequest
     * sends a start request.
     */
    int nextPacketCmdNumber = -1;
    private DataOutputStream requestDataOut; // Output data stream on packetBuffer



    private String pendingKey;

    private String version;


    private static final byte PACKET_HEADER_SIZE = 8;
    private static final byte PACKET_CHECKSUM_SIZE = 8;
    private static final byte COMMAND_OVERHEAD = 13;
    private static final byte START_OVERHEAD = 18;

    // Table meta data flags
    private static final int TABLE_FLAG_READONLY = 8;
    private static final int TABLE_FLAG_NAME = 1;
    private static final int TABLE_FLAG_SCHEMA = 4;

    private Vector pendingSubSets = new Vector(1);

    /**
     * Number of tables announced by D3 in the current exchange; the gauge divides by it.
     */
    int maxCommands;


    /**
     * Session cookie from Set-Cookie, sent on each connection and saved with the resume data.
     */
    String cookie;
    /**
     * Message id from the last E1 command; null after end-of-response.
     */
    byte[] msgId;
    /**
     * Count of commands read so far, saved by persistSyncInfo and sent when resuming.
     */
    int commandNumber;


    /**
     * Set from the last D1 command; it is the parent for the D2 and D3 commands after it.
     */
    protected SyncSubscriptionSet currentSubSetEntry;

    private byte[] rowData;


    /**
     * Only these two encodings are accepted by setPref and createSyncService; UnicodeBig is kept
     * as ENCODING_1013.
     */
    public static final String ENCODING_1252 = "2252";
    public static final String ENCODING_UNICODE_BIG = "UnicodeBig";
    static final String ENCODING_1013 = "1013";



    private static final String CONFIG_STORE_NAME = "Configdb";
    /**
     * Name of the subset kept at index 0; it gets flag 0x10 in start requests and carries no
     * subscriptions or rows there.
     */
    static final String CONFIG_SUBSET_NAME = "CONFIG";

    /**
     * Text and integer pairs: the 1400 pair is the packet size that triggers flushing, and the
     * 2800 pair is the message size, whose text is sent as transferMax.
     */
    private String maxMessageSizeText = "1400";
    private String maxMessageSizeValue = "2800";
    private int maxPacketSize = 1400;
    private int maxMessageSize = 2800;


    private String encoding = "2252";


    private static final byte MODE_NONE = 0;
    private static final byte MODE_NEW = 1;
    private static final byte MODE_UPDATE = 2;


    /**
     * Resume data and session data live in separate record stores, so deleting one leaves the
     * other.
     */
    private static final String SYNC_INFO_STORE = "SYNCINFO";
    private static final String SESSION_INFO_STORE = "SESSINFO";


    private String host;
    private String port;


    private String user;
    private String password;


    private static final int ERROR_CODE_401 = 401;


    private static final int HTTP_OK = 200;

    private String url;


    private static final int SYNC_STATE_NONE = 1;
    private static final int SYNC_STATE_IN_PROGRESS = 2;

    private SyncService syncService;

    // Cached instance of the provider
    protected static SyncDriver instance;

    private String baseUrl;

    /**
     * Live subscription sets, config subset first; rebuilt by readConfigDB, clearConfig and server
     * responses.
     */
    private Vector subSets = new Vector();
    private SyncSubscriptionSet[] subSetArray;   // cached array returned by getSubscriptionSets

    private String deviceId;

    private RmsTable rmsTable;
    private TableIndex tableIndex;

    private TableMeta tableMeta;

    private byte[] rowBuffer;

    private ByteArrayOutputStream packetBytes;
    private DataOutputStream packetOut;

    private ByteArrayInputStream byteIn;
    private DataInputStream dataIn;


    /**
     * Path appended to baseUrl for every request.
     */
    private String FILTER_PATH = "db2e/db2eFilter";

    /**
     * Session counter sent in each start request; 9 until a stored or server value replaces it.
     */
    private int sessionNumber = 9;

    // Result of the last sync
    private int syncState = 0;


    /**
     * Key from the last E5 command, paired with the next E6 value.
     */
    private String currentKey;


    private byte[] headerBuffer = new byte[60];

    /**
     * Set when a connection opens; used for timing logs.
     */
    private long startTime;


    protected EventListener eventListener;

    /**
     * Set whose F6 start was last seen in the caller's list; it receives the failure, success or
     * cancel status.
     */
    private SubSet currentSubSet;

    /**
     * True between a start-subscription command and the end of the result set; rows in that span
     * become events.
     */
    protected boolean inSubscription;
    private Subscription currentSubscription;
    private int subCount;
    private String currentKeyVal;
    private String qualifier;
    private String dataForm;
    private String lastValue;

    // Accumulated time spent processing rows
    private long processStartTime;


    /**
     * Set by result flag 2 in a response; while true, entries without an operation letter are not
     * added.
     */
    private boolean diffConfig = false;

    /**
     * Resume data loaded from or written to SYNCINFO: the message id, the command number, and 1001
     * when a record exists.
     */
    private byte[] msgIdBytes;
    private int cmdId = -1;
    private int syncStateValue;

    /**
     * Set by cancelSync; cleared by cancel() and readLastState.
     */
    private boolean cancelled;

    /**
     * Returned by readInputStream after an F4 reply; the sync loops continue while this is the
     * result.
     */
    private static final int PACKET_OVERFLOW = 1;
}
