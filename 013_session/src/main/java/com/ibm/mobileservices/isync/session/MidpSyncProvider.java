/*
 * Implements the client side of a sync session on MIDP. One object serves as provider, driver,
 * service and config store; it keeps the subscription set list, treats element 0 as the reserved
 * CONFIG set, and persists the list in a record store. A sync is a loop of exchanges: sendRequest
 * opens an HTTP POST connection and builds a binary request in memory (a filter header plus sets
 * and dirty table rows, or resume data), then readResponse checks the status and readResponseBody
 * reads one-byte instructions, passing most of them to processCommand, which rebuilds the set list
 * and applies rows through RowCache. The loop repeats while a reply ends with a resume
 * instruction. The resume token, packet count and cookie are kept in the SYNCINFO store, and the
 * session sequence and filter name in SESSINFO. Many fields hold shared session state, so the
 * shared byte buffers must be drained before another method resets them.
 */
package com.ibm.mobileservices.isync.session;

import com.ibm.mobileservices.isync.ConfigStore;
import com.ibm.mobileservices.isync.Subscription;
import com.ibm.mobileservices.isync.SubscriptionSet;
import com.ibm.mobileservices.isync.SyncDriver;
import com.ibm.mobileservices.isync.SyncProvider;
import com.ibm.mobileservices.isync.SyncService;
import com.ibm.mobileservices.isync.SyncStoreUtil;
import com.ibm.mobileservices.isync.event.SyncEvent;
import com.ibm.mobileservices.isync.event.SyncException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class MidpSyncProvider implements SyncDriver, SyncProvider, SyncService, ConfigStore
{
    
    private PrintStream logStream;
    private static boolean initialized;
    /**
     * Created by the first row notification and then updated in place for every later one, so a
     * single RowListener object carries all row events.
     */
    private RowListener rowListener = null;
    
    // Table column character encodings.
    public static final String CODEPAGE_1252 = "2252";
    /**
     * The encoding name callers pass in and get back; it is stored internally as CODEPAGE_UNICODE,
     * and getProperty(6) maps it back.
     */
    public static final String ENCODING_UNICODE_BIG = "UnicodeBig";
    /**
     * The internal form of the Unicode choice, written into the filter header by writeFilterInfo.
     */
    static final String CODEPAGE_UNICODE = "1013";
    
    /**
     * Holds either CODEPAGE_1252 or CODEPAGE_UNICODE, as assigned by setProperty and
     * createSyncServiceWithProps; it is sent to the server as a UTF string after the -9 tag.
     */
    private String encoding = CODEPAGE_1252;
    
    /**
     * Reset to false at the start of every runSync and set to true only by a -48 instruction whose
     * flags have bit 2 but not bit 1.
     */
    private boolean diffConfig;    // when set, server entries are applied only through their A/U/D operation.
    /**
     * The record store that saveConfig rewrites and loadConfig reads back. Each record is one set
     * or one subscription entry, and record order encodes nesting.
     */
    private static final String CONFIG_STORE_NAME = "Configdb";
    static final String CONFIG_SUBSET_NAME = "CONFIG";
    
    
    /**
     * The live configuration. getSubscriptionSets and syncConfig treat element 0 as the config
     * set, and server replies can empty it and refill it during a sync.
     */
    private Vector subscriptionSets = new Vector();
    
    
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    protected static SyncDriver instance;
    
    /**
     * The same object also acts as the driver, service and config store, because it implements all
     * four interfaces, so the getters below return this.
     */
    public static SyncProvider getInstance()
    {
        if (instance == null)
            instance = new MidpSyncProvider();
        return (SyncProvider) instance;
    }

    public SyncService createSyncService(String serverHost, String serverPort, String user, String password) throws SubscriptionSet
    {
        if (debug)
            System.out.println( "createSyncService() " + serverHost );
            
        this.serverHost = serverHost;
        this.serverPort = serverPort;
        this.userName = user;
        this.password = password;
        baseUrl = buildBaseUrl();
        syncService = this;
        return syncService;
    }
    
    public SyncService createSyncServiceWithProps(String serverHost, Object props) throws SubscriptionSet
    {
        if (debug)
            System.out.println( "createSyncService() " + serverHost );
        if (serverHost != null)
        {
            int hlen = serverHost.length();
            if (hlen > 1 && (serverHost.charAt(hlen-1) != '/') )
                serverHost = serverHost + '/';
        }
        // The host string is used as the whole base URL, so the serverHost and serverPort fields
        // are not touched. If it is null, buildUrl later rebuilds the URL from those fields.
        this.baseUrl = serverHost;
        String usr = null, pass = null;
        // The instanceof test is false for null. Any other object type leaves the user, password
        // and encoding settings empty or unchanged.
        if (props != null && props instanceof Hashtable)
        {
            Hashtable table = (Hashtable) props;
            usr = (String) table.get("isync.user");
            pass = (String) table.get("isync.password");
            String val = (String) table.get("isync.encoding");
            if (val != null)
            {
                // Only the two public encoding names are accepted. Any other value throws
                // SubscriptionSet with code 18 and the rejected text.
                if (val.equals(CODEPAGE_1252))
                    encoding = CODEPAGE_1252;
                else if (val.equals(ENCODING_UNICODE_BIG))
                    encoding = CODEPAGE_UNICODE;
                else
                    throw new SubscriptionSet(18, val);
            }
            
            // MIDP applications may specify their own message size.
            String msgSize = (String) table.get("isync.messagesize");
            if (msgSize != null)
            {
                try
                {
                    // One value sets the current and maximum sizes in both int and string form.
                    // For example, "4000" makes messageSizeValue 4000 and transferMax "4000". Text
                    // that is not a number is ignored, leaving the defaults of 1400 and 2800.
                    messageSizeValue = maxMessageSizeValue = Integer.parseInt(msgSize); 
                    maxMessageSize = defaultMessageSize = msgSize;
                }
                catch(NumberFormatException ex)
                {
                }                    

            }
        }
        // These are assigned even when props gave no values, so a null user or password is left
        // out of later filter headers.
        userName = usr;
        password = pass;
        syncService = this;
        return syncService;
    }

    public String getBuildDate() throws SubscriptionSet
    {
        return "08/08/2003 02:10 AM";
    }

    /**
     * The filter argument is not used. Any failure to load, including a missing store, purges
     * everything and leaves only a fresh CONFIG set. A store with no records returns early and
     * leaves the current list unchanged.
     */
    public ConfigStore getConfigStore(String filter)
    {
        if (debug)
            System.out.println( "getConfigStore()" );
        try
        {
            loadConfig(CONFIG_STORE_NAME);
        }
        catch(Exception ex)
        {
            // The config store could not be loaded; start over with an empty configuration.
            purge();
        }    
        return this;
    }

    public String getServerHost()
    {
        return serverHost;
    }
    
    public String getServerPort()
    {
        return serverPort;
    }

    public String getEncoding() throws SubscriptionSet
    {
        return encoding;
    }

    public SyncDriver getSyncDriver()
    {
        if (debug)
            System.out.println( "getSyncDriver()" );
        return this;
    }
    
    /**
     * Copies elements 1 to n-1 into a cached array, which is reused when its length still fits.
     * For example, a list of 3 sets gives an array of 2. It returns null when only the config set
     * exists. Because the array is a field, a later call overwrites the contents of an array
     * returned earlier.
     */
    public Subscription[] getSubscriptionSets()
    {
        if (debug)
            System.out.println( "getSubScriptionSets()" );
        int ss = subscriptionSets.size();
        if (subscriptionSets != null && ss > 1)
        {
            // The first SubscriptionSet is special.  Skip it.
            if (subscriptionSetArray == null || subscriptionSetArray.length != ss - 1)
                subscriptionSetArray = new SubSet[ss - 1];
            for (int i = 1; i < ss; i++)
                subscriptionSetArray[i - 1] = (Subscription) subscriptionSets.elementAt(i);
            return subscriptionSetArray;
        }
        return null;
    }

    /**
     * This is a full reset: it deletes the resume state and the persisted config, then rebuilds
     * the list with the CONFIG set alone.
     */
    public final void purge()
    {
        if (debug)
            System.out.println( "purge()" );
        resetConfig(true);        
    }

    private final void resetConfig(boolean toServer)
    {
        // With true, the SYNCINFO and config record stores are deleted, and a missing store is
        // ignored. With false, only the in-memory list is rebuilt.
        if (toServer)
        {
            deleteStore(SYNC_INFO_STORE);
            try
            {
                RecordStore.deleteRecordStore(CONFIG_STORE_NAME);
            }
            catch(RecordStoreNotFoundException ex)
            {
            }
            catch(RecordStoreException ex)
            {
            }
        }
        subscriptionSets.removeAllElements();
        // The arguments are name, id, state 1 and type 2, matching the order used by loadConfig.
        // Type 2 makes writeFilterInfo report the config set for removal once the request has been
        // sent.
        SubSet confSet = new SubSet(CONFIG_SUBSET_NAME, null, 1, 2);
        SubscriptionEntry sub = new SubscriptionEntry(null, "configentry");
        confSet.addSubscription(sub);
        // The one entry has a null name and id "configentry". writeFilterInfo leaves out table
        // lists for config sets, so this entry's tables are never sent.
        subscriptionSets.addElement(confSet);  // the reserved CONFIG subset is always first.
    }

    /**
     * Protected, so getInstance is the usual way to get an object. It loads the last session
     * sequence and filter name from SESSINFO, and the sequence falls back to 9 when nothing is
     * stored.
     */
    protected MidpSyncProvider()
    {
        clientVersion = "8.1.1";
        sequence = getSessionSequence();
    }
    
    public final int getCapabilities()
    {
        return 134284288;
    }

    /**
     * Shuts the HTTP streams first and then persists the set list, unless a cancel request is
     * still pending. A save failure is reported as event 1013 instead of being thrown.
     */
    public final void close()
    {
        if (debug)
            System.out.println( "close()" );
        closeConnection();
        // The flag is true only between cancelSync and the next abortConnection or reinitialize,
        // both of which clear it.
        if (!cancelled)
        {
            Exception ex = null;
            try
            {
                saveConfig();
            }
            catch(IOException ioe)
            {
                ex = ioe;
            }
            catch(Exception jlex)
            {
                ex = jlex;
            }
            if (ex != null)
            {
                reportEvent(1013, null, 1, ex);
            }
        }
    }

    /**
     * Each stream field is replaced by what SyncStoreUtil.close returns. The connection is set to
     * null even when closing it throws, so the next openConnection opens a fresh one.
     */
    private void closeConnection()
    {
        responseIn = SyncStoreUtil.close(responseIn);
        dataIn = SyncStoreUtil.close(dataIn);
        requestOut = SyncStoreUtil.close(requestOut);
        dataOut = SyncStoreUtil.close(dataOut);
        try
        {
            if (connection != null)
                connection.close();
            connection = null;
        }
        catch(IOException ex)
        {
            connection = null;
        }        
    }

    /**
     * Sets every enabled set to state 1 and every entry in it to syncMode 1. A null argument means
     * the live list. A SubscriptionSet thrown by isEnabled skips only that set.
     */
    private void markAllDirty(Vector setVector)
    {
        if (setVector == null)
            setVector = subscriptionSets;
        for (int i = 0; i < setVector.size(); i++)            
        {
            Subscription sub = (Subscription) setVector.elementAt(i);
            try
            {
                if (sub.isEnabled())
                {
                    ((SubSet)sub).setState(1);
                    Vector subscriptions = ((SubSet)sub).getSubscriptions();
                    if (subscriptions != null)
                    {
                        int ses = subscriptions.size();
                        for (int j = 0; j < ses; j++)
                            ((SubscriptionEntry) subscriptions.elementAt(j)).syncMode = 1;
                    }
                }                            
            }
            catch(SubscriptionSet ex)
            {
            }
        }
        
    }

    /**
     * Syncs only element 0 through the one-element pendingSubscriptions vector. The set's status
     * becomes -1 when an exception is thrown, -2 when the run is cancelled, and 0 for any other
     * result.
     */
    public final int syncConfig() throws SubscriptionSet
    {
        if (debug)
            System.out.println( "syncConfig()" );
            
        if (subscriptionSets == null)
            return -1;
            
        // The reference is kept locally, so the status updates below still reach this set after
        // sendRequest has cleared the list.
        Subscription setConfig = (Subscription) subscriptionSets.elementAt(0);
        pendingSubscriptions.removeAllElements();
        pendingSubscriptions.addElement(setConfig);
        int ret = -1;
        try
        {
            ret = runSync(pendingSubscriptions, true);
        }
        catch(SubscriptionSet ex)
        {
            ((SubSet) setConfig).setStatus(-1);
            throw ex;
        }
        finally
        {
            // This runs on the exception path too, where ret is still -1, so the session is saved
            // only after a run that returned 0.
            if (ret == 0)
                saveSession(sequence, filterName);
        }
        if (ret == -2)
        {
            resultCode = 1014;
            ((SubSet) setConfig).setStatus(-2);
            return -2;
        }
        ((SubSet) setConfig).setStatus(0);
        return 0;        
    }         
    
    /**
     * A stored resume point takes priority over a fresh sync. Otherwise the list is guaranteed to
     * be non-empty and a full run is made over all sets.
     */
    public final int sync() throws SubscriptionSet 
    {
        if (debug)
            System.out.println( "sync()" );
        // The per-table counter used by reportTableProgress starts again for each sync.
        syncAttempts = 0;
        if (canResume())
            return resumeSync();        
        // A fresh session does not reuse the previous cookie. On the resume path, loadSyncState
        // restores the stored cookie instead.
        cookie = null;
        if (subscriptionSets == null || subscriptionSets.size() == 0)
            resetConfig(false);
        int ret = -1;
        try
        {
            ret = runSync(subscriptionSets, false);                    
        }
        catch(SubscriptionSet ssx)
        {
            throw ssx;
        }
        finally
        {
            if (ret == 0)
                saveSession(sequence, filterName);
        }
        if (ret == -2)
        {
            resultCode = 1014;            
            return -2;
        }
        return ret;    
    }    
    
    /**
     * Clears a pending cancel and reloads the resume state and session sequence. Failures are
     * swallowed, so the defaults stay in place.
     */
    private void reinitialize()
    {
        cancelled = false;
        try
        {
            loadSyncState();
            sequence = getSessionSequence();
        }
        catch(Exception ex)
        {
        }
    }
    
    private boolean canResume() throws SubscriptionSet
    {
        reinitialize();
        
        // loadSyncState sets savedState to 1001 whenever it reads a record, so a readable SYNCINFO
        // record with a token makes this true.
        if ( ( savedData != null ) && 
             ( savedState == 1014 || 
               savedState == 1009 || 
               savedState == 1001 ) )
            return true;
        return false;
    }
    
    /**
     * The first exchange sends the saved token and packet index. Later ones pass a null set list
     * and first=false, and the loop goes on while replies end with -12.
     */
    private final int resumeSync() throws SubscriptionSet
    {
        Exception ex = null;
        if (debug)
            System.out.println( "resume()" );
        try
        {
            int result = 0;
            boolean first = true;
            rowCount = 0;

            while (true)
            {
                // Result 1 comes only from a -12 instruction, which also sets resumeId, so each
                // later request in this loop takes the writeResume branch of sendRequest.
                result = exchange(null, first, false);
                first = false;
                if (result == -2)
                {                    
                    saveSyncState();
                    return -2;
                }
                if (result != 1)
                    break;
            }
        }
        catch(Exception e)
        {
            ex = e;
        }

        if (ex != null)
        {
            // The resume point is saved before wrapping the error, so the next sync can try to
            // resume again. The error is reported as event 1013 and rethrown as a SubscriptionSet
            // with the original message.
            saveSyncState();
            reportEvent(1013, 1, ex);
            throw new SubscriptionSet(ex.toString());
        }
        // On success the resume store is removed, and deleteStore also clears the in-memory saved
        // fields.
        deleteStore(SYNC_INFO_STORE);
        return 0;        
    }
    
    /**
     * The parameter hides the field of the same name. It returns the last exchange result: 0, -1
     * after a server error instruction, -2 after a cancel, or a non-200 HTTP code from
     * checkResponseCode.
     */
    private int runSync(Vector subscriptionSets, boolean config) throws SubscriptionSet
    {           
        Exception ex = null;
        Vector toSend = subscriptionSets;
        int result = 0;               
        reportEvent(1001, 1, null);
        try
        {
            rowCount = 0;
            diffConfig = false;
            while (true)            
            {
                result = exchange(toSend, false, config);
                if (result == -2)
                {                    
                    saveSyncState();
                    return -2;
                }
                if (result != 1)
                    break;
            }
            
        }
        catch(SubscriptionSet ex_ss)
        {
            throw ex_ss;
        }        
        catch(Exception e)
        {
            ex = e;
        }
        if (ex != null)
        {            
            reportEvent(1013, 1, ex);
            resultCode = 1009;
            saveSyncState();
            throw new SubscriptionSet(ex.toString());
        }

        resultCode = 0;
        deleteStore(SYNC_INFO_STORE);

        return result;
    }

    /**
     * A cancelled send (-2) skips reading, because no request body reached the server.
     */
    private int exchange(Vector subscriptionSets, boolean resume, boolean config) throws Exception, IOException 
    {
        int ret = sendRequest(subscriptionSets, resume, config);
        if (ret == -2)
            return ret;
        return readResponse(subscriptionSets, config);
    }
    
    /**
     * Reports event 1004, and returns early with the HTTP code when it is not 200. The cookie is
     * cut at the first ';'. For example, "id=abc; Path=/" becomes "id=abc". The cookie is sent on
     * the next connection that openConnection creates.
     */
    private int readResponse(Vector subscriptionSets, boolean config) throws IOException, Exception
    {        
        reportEvent(1004, 1, null);
        
        int rc = checkResponseCode();
        if (rc != RESULT_OK)
            return rc;
        
        String cook = connection.getHeaderField("Set-Cookie");
        if (cook != null)
        {
            int sep = cook.indexOf(";");
            if (sep < 0)
                cookie = cook;
            else
                cookie = cook.substring(0, sep);
            if (TRACE)
            {
                System.out.println(" ====== SESSION Set-Cookie " + cookie);
            }
        }
        
        responseIn = connection.openDataInputStream();        
        connection.getLength();
        return readResponseBody(subscriptionSets, config);
    }    
    
    /**
     * Every reportEvent and row notification goes to this listener's eventIssued. With null,
     * events are dropped and reportEvent returns 0.
     */
    public final void setEventListener(SyncException eSyncException)
    {
        eventListener = eSyncException;
    }
    

    /* The connection is closed before each request unless keepAlive is set.
     */
    private int openConnection() throws IOException
    {
        // The URL is rebuilt on every open from baseUrl and FILTER_PATH.
        url = buildUrl();
        try
        {
            // Without keepAlive, any previous connection is closed here, so each request opens its
            // own HttpConnection.
            if (!keepAlive)
                closeConnection();
            lastRequestTime = System.currentTimeMillis();
            // The method, content type and cookie are set only when a connection is created. A
            // kept-alive connection keeps the headers it was opened with.
            if (connection == null)
            {
                connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE, false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");    
                if (cookie != null)
                {
                    try
                    {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    catch(IOException ex2)
                    {
                        System.out.println("Cookie failed " + ex2.toString());
                    }
                }
            }           

            // Cancellation is checked both before and after the output stream is opened. Returning
            // -2 makes sendRequest and exchange stop without reading a reply.
            if (cancelled)
            {
                closeConnection();
                abortConnection("createNewConn 1");
                return -2;
            }
            reportEvent(1003, 1, null);
                        
            requestOut = connection.openDataOutputStream();
            if (cancelled)
            {
                closeConnection();
                abortConnection("createNewConn 2");
                return -2;
            }
            return 0;                            
        }
        catch(IOException ex1)
        {
            // The failure is reported as event 602 with the text "Network Connection Failed" and
            // rethrown. sendRequest turns it into SubscriptionSet(609).
            closeConnection();
            reportEvent(602, "Network Connection Failed", 5, ex1);
            throw ex1;
        }
    }
    
    /**
     * Every packet starts with a four-byte marker and the bytes 0, 10 and 'h'. readResponseBody
     * expects replies to start with the same marker and the bytes 0 and 0xa. startNewPacketIfFull
     * writes this header again after each intermediate flush.
     */
    private void writeHeader(DataOutputStream out) throws IOException
    {
        // Header information one time only per DataOutputStream instance.
        out.writeInt(0xdeadbabe);
        out.writeByte(0);
        out.writeByte(10);
        out.writeByte('h');
    }
    
    private int sendRequest(Vector subscriptionSets, boolean resume, boolean config) throws IOException, Exception
    {
        reportEvent(1002, 1, null);
        try
        {           
            // The loop repeats while openConnection returns 3 and counts each repeat in
            // retryCount, which every later event carries.
            retryCount = 0;
            int conn = -1;
            while (true)
            {
                conn = openConnection();
                if (conn == -2)
                    return conn;
                if (conn == 3)
                {
                    retryCount++;
                }
                if (conn != 3)
                    break;                
            }

            // A new in-memory buffer per request, so writeParam and the later writes all go
            // through requestData.
            requestBuffer = new ByteArrayOutputStream();
            requestData = new DataOutputStream(requestBuffer);
            DataOutputStream out = requestData;
            writeHeader(out);
            boolean removeConfig = false;
            // There are three kinds of body: the saved session token on the first resume exchange,
            // a resume id after a -12 reply, or the full filter and set list.
            if (resume)
                writeSessionData(out);
            else if (resumeId > -1)
                writeResume(out);
            else
                removeConfig = writeFilterInfo(subscriptionSets, out, config);                 

            conn = flushRequest(out, false, subscriptionSets);
            // True only when an enabled config set of type 2 was sent. The list is cleared after
            // the flush so the reply can rebuild it through -47 instructions.
            if (removeConfig)
                this.subscriptionSets.removeAllElements();
            return conn;            
        }
        catch (IOException ex1)
        {
            closeConnection();
            reportEvent(602, 5, ex1);
            throw new SubscriptionSet(609);
        }
    }

    /**
     * The buffered request goes to the connection in one write, after which the output stream is
     * closed and released. With endText, a closing instruction is added and the reply to this
     * intermediate packet is read with a null set list, and its result is returned. Otherwise it
     * returns 200.
     */
    private int flushRequest(DataOutputStream out, boolean endText, Vector subscriptionSets) throws IOException, Exception
    {
        if (endText)
        {
            out.writeByte(-12);
            out.writeShort(2);
            out.writeShort(153);
            out.writeByte('x');
        }

        out.flush();
        byte[] bytes = requestBuffer.toByteArray();
        // Resetting the buffer lets the next packet reuse it after writeHeader.
        requestBuffer.reset();

        requestOut.write(bytes, 0, bytes.length);
        requestOut.flush();
        requestOut.close();
        requestOut = null;

        if (endText)
        {
            return readResponse(subscriptionSets, false);
        }
        return RESULT_OK;
    }
    
    /**
     * Splits long requests into packets. An operation fits when the buffered length plus oplen is
     * below messageSizeValue - 82. With the default 1400, the limit is 1318, so 1300 buffered
     * bytes plus 19 starts a new packet. An operation larger than messageSizeValue - 16 (1384) can
     * never fit and throws. Otherwise the packet is flushed, its reply must give 1, 200 or 0, or
     * SubscriptionSet(609) is thrown, and a new connection and header follow.
     */
    private void startNewPacketIfFull(int oplen) throws IOException, Exception
    {
        final String mthd = null;
        final boolean fmark = false;
        // Packet boundary

        int reqLen = requestBuffer.size();
        if ( (reqLen + oplen) < (messageSizeValue - 8 - 8 - 66) )
        {
            if (fmark)
                logMessage(mthd, " >>>>>>>> startNewPacketIfFull FITS");
            return;
        }
        
        if (oplen > messageSizeValue - 8 - 8)
            throw new Exception("Data will not fit in packet to Sync Server " + oplen  + " > " + (messageSizeValue - 8 - 8) );

        // Close the current packet and open another.              
        logMessage(mthd, " >>>>>>>> startNewPacketIfFull doesn't fit " + (reqLen + oplen) + " > " + (messageSizeValue - 80) );
        
        int conn = flushRequest(requestData, true, null);
        if (conn != 1 && conn != RESULT_OK && conn != 0)
            throw new SubscriptionSet(609, "Communication failure, HTTP code " + conn);            
        openConnection();
        // Only the shared byteBuffer is emptied here; requestBuffer was already reset by
        // flushRequest.
        resetBuffer();
        writeHeader(requestData);
    }
    
    /**
     * Sends the token after -31 with a short length prefix, then the instruction count after -25,
     * short 4, int. When there is no current token, the values come from the SYNCINFO state loaded
     * by loadSyncState.
     */
    private void writeSessionData(DataOutputStream out) throws IOException
    {
        out.writeByte(-31);
        if (resumeToken == null)
            resumeToken = savedData;
        out.writeShort(resumeToken.length);
        out.write(resumeToken);
        if (packetIndex <= 0)
            packetIndex = savedLength;
        out.writeByte(-25);
        out.writeShort(4);
        out.writeInt(packetIndex);
        out.writeByte('x');
    }
    
    /**
     * Writes the session header: -32 "FILTER", the parameters, an optional -33 filter name, the
     * -29 sequence and the -9 encoding. Then comes -48 with short 0, one -47 block per enabled
     * set, and table lists for non-config sets, ending with 103 and 'x'. It returns true when the
     * config set was sent with type 2.
     */
    private boolean writeFilterInfo(Vector subscriptionSets, DataOutputStream out, boolean config) throws IOException, SubscriptionSet
    {
        final String mthd = null;
        out.writeByte(-32);
        out.writeUTF("FILTER");
        // writeParam writes to requestData, the same stream as out, so the parameters stay in
        // order with the direct writes around them.
        writeParam("transferMax", maxMessageSize);
        if (userName != null)
            writeParam("user", userName);
        if (password != null)
            writeParam("password", password);
        writeParam("version", clientVersion);                
        if (filterName != null)
        {
            out.writeByte(-33);
            out.writeUTF(filterName);
        }

        out.writeByte(-29);
        out.writeShort(4);
        // The current value is sent and the field then moves up by one. For example, 9 is sent and
        // the field becomes 10.
        out.writeInt(sequence++);
        
        out.writeByte(-9);

        if (TRACE)
            logMessage(mthd, " CODEPAGE " + encoding);
        out.writeUTF(encoding);                
        // Persists the advanced sequence plus the number of sets, counting disabled ones. For
        // example, 10 + 3 stores 13. This runs before resetBuffer below because saveSession also
        // uses the shared byteBuffer.
        saveSessionSequence(sequence, subscriptionSets);

        out.writeByte(-48);
        out.writeShort(0);
        
        resetBuffer(); 
        boolean removeConfig = false;
        int ssc = subscriptionSets.size();
        // A config sync sends element 0 only, whatever else the list holds.
        if (config)
        {
            // Send only the config set.
            ssc = 1;            
        }
        for (int ss = 0; ss < ssc; ss++)
        {                
            SubSet sub = (SubSet) subscriptionSets.elementAt(ss);
            String setName = sub.getName();
            if (!sub.isEnabled())
            {
                logMessage(mthd, "  Disabled " + setName);
                continue;
            }                            
            int type = sub.getType();            
            // Bit 1 is always set, 0x10 marks the CONFIG set, 0x20 marks a config-only sync, and 2
            // and 4 say that a name and id follow. For example, a normal set with both gives 7,
            // and the config set during syncConfig gives 0x31.
            int flags = 1;
            String setID = sub.getId();
            boolean configSet = false;

            if (setName != null && setName.equals(CONFIG_SUBSET_NAME))
            {
                configSet = true;
                flags |= 0x10;
                if (config)
                    flags |= 0x20;
            }                

            if (configSet && type == 2)
                removeConfig = true;
            // Config sets don't need names.
            if (!configSet)
            {  
                if (setName != null)
                    flags |= 2;
                if (setID != null)
                        flags |= 4;
            }

            // The block body is built in byteBuffer through dataOut, so its size is known and can
            // be written as a short prefix ahead of it.
            out.writeByte(-47);
            dataOut.writeShort(flags);
            dataOut.writeByte(type);
            
            if ( (flags & 2) != 0)
                dataOut.writeUTF(setName);
            if ( (flags & 4) != 0)
                dataOut.writeUTF(setID);

            byte[] bytes = byteBuffer.toByteArray();                
            // Length of what we wrote:
            out.writeShort(bytes.length);
            out.write(bytes, 0, bytes.length);

            // The shared buffer must be emptied before the next set or entry writes to it.
            byteBuffer.reset();
            
            // Config sets are followed by no table list and no row data.
            if (!configSet)
                writeTableList(type, sub.getSubscriptions(), out);
        }    
        out.writeByte(103);
        out.writeByte('x');

        return removeConfig;        
    }
    
    /**
     * Each entry becomes -46 and a length-prefixed block with flags (4 always, 1 for a name, 2 for
     * an id), syncMode, the optional name and id, then the key. For example, an entry with a name
     * and an id gets flags 7. Dirty rows follow unless the set type is 2.
     */
    private void writeTableList(int type, Vector subscriptions, DataOutputStream out) throws IOException, SubscriptionSet
    {
        if (subscriptions == null)
            return;
        for (int sub = 0; sub < subscriptions.size(); sub++)
        {
            SubscriptionEntry se = (SubscriptionEntry) subscriptions.elementAt(sub);
            
            out.writeByte(-46);
            int flags = 4;
            
            String displayName = se.getName();
            if (displayName != null)
                flags |= 1;
            String refID = se.getId();
            if (refID != null)
                flags |= 2;

            dataOut.writeShort(flags);            
            dataOut.writeShort(se.syncMode);
            
            if (displayName != null)
                dataOut.writeUTF(displayName);

            if (refID != null)
                dataOut.writeUTF(refID);
                            
            String id = se.getKey();
            dataOut.writeUTF(id);            

            byte[] bytes = byteBuffer.toByteArray();                
            // Length of what we wrote:
            out.writeShort(bytes.length);
            out.write(bytes, 0, bytes.length);
            
            byteBuffer.reset();              
                                    
            if (type != 2)
                sendModifiedRows(se, out);
        }
    }
    
    /**
     * Creates byteBuffer and dataOut on first use and otherwise just empties the buffer.
     * writeFilterInfo, writeTableList, saveSession, saveSyncState and writeConfig all share it.
     */
    private void resetBuffer() throws IOException
    {
        if (dataOut == null)
        {
            byteBuffer = new ByteArrayOutputStream(20);
            dataOut = new DataOutputStream(byteBuffer);
        }
        else
            byteBuffer.reset();
    }
    
    /**
     * The resume request is -11, short 4, the id from the last -12 reply, then 'x'.
     */
    private void writeResume(DataOutputStream out) throws IOException
    {
        out.writeByte(-11);
        out.writeShort(4);
        out.writeInt(resumeId);
        out.writeByte('x');	
    }

    /**
     * The name goes after -27 and the value after -26. Both are written to requestData, so this
     * can only be called while a request is being built.
     */
    private void writeParam(String name, String value) throws IOException
    {
        requestData.writeByte(-27);
        requestData.writeUTF(name);
        requestData.writeByte(-26);
        requestData.writeUTF(value);
    }
    
    private String buildUrl()
    {
        if (baseUrl == null)
            baseUrl = buildBaseUrl();
        String url = baseUrl + FILTER_PATH;      
        return url;
    }

    private String buildBaseUrl()
    {
        StringBuffer buffer = new StringBuffer("http://");
        buffer.append(serverHost);
        if (serverPort != null)
            buffer.append(":").append(serverPort);        
        buffer.append("/");
        return buffer.toString();
    }
        
    /**
     * A 200 status returns RESULT_OK. An IOException closes the connection, reports event 603 and
     * is rethrown. A 404 throws SubscriptionSet(612). Any other code is reported as event 418 and
     * returned, for example 500, which ends the exchange loop because it is not 1.
     */
    private int checkResponseCode() throws IOException, SubscriptionSet
    {
        int rc = 0;
        try
        {
            rc = connection.getResponseCode();
        }
        catch(IOException ioex_)
        {
            if (connection != null)
                closeConnection();
            reportEvent(603, 5, ioex_);
                
            throw ioex_;            
        }
        
        if (rc != RESULT_OK)
        {
            if (connection != null && !keepAlive)
                closeConnection();
            String errStr = "Http error: " + rc;
            int err = 609;
            if (rc == 404)
            {
                errStr = "404: Servlet Not Found";
                err = 612;
            }
            reportEvent(418, errStr, 5, null);
            if (rc == 404)
                throw new SubscriptionSet(err, errStr);
            return rc;
        }
        return RESULT_OK;        
    }

    /**
     * Reads instructions until 120 ends the reply, -12 asks for another request, or a cancel is
     * seen. rc keeps the last non-zero result from processCommand and becomes the return value at
     * 120. packetIndex counts every instruction that does not return.
     */
    private final int readResponseBody(Vector subscriptionSets, boolean config) throws Exception, IOException
    {
        final String mthd = null;

        int rc = 0;
        if (cancelled)
        {
            closeConnection();
            abortConnection("readInputStream");                                                                        
            return -2;
        }

        reportEvent(1005, 1, null);
        currentSubSet = null;
        try
        {
            int value = responseIn.readInt();
            // On a bad marker, the four bytes already read and whatever is still available are
            // read into a buffer so the stream is drained, and then IOException "702" is thrown.
            if (value != 0xdeadbabe)
            {
                // Drain whatever the server sent instead of a sync reply.
                int amt = responseIn.available();                
                if (amt > 0)
                {
                    byte[] avail = new byte[amt + 4];
                    int ib = 0;
                    avail[ib++] = (byte) (value >> 24);
                    avail[ib++] = (byte) (value >> 16);
                    avail[ib++] = (byte) (value >> 8);
                    avail[ib++] = (byte) (value & 0xff);
                    while (ib < avail.length)
                    {
                        avail[ib] = responseIn.readByte();
                        ib++;
                    }
                    new String(avail);
                }
                throw new IOException("702");
            }
            
            // The two version bytes must be 0 and 0xa, the values writeHeader sends. Otherwise
            // "703" or "704" is thrown.
            int msgVersion = responseIn.readByte();
            if (msgVersion != 0)
                throw new IOException("703");
            
            msgVersion = responseIn.readByte();                
            if (msgVersion != 0xa)
                throw new IOException("704");

            while (true)
            {
                byte instruction = responseIn.readByte();     
                
                // A cancel is noticed between instructions, so an instruction that is half read is
                // never applied.
                if (cancelled)
                {
                    closeConnection();
                    abortConnection("readInputStream 2");                                                                        
                    return -2;
                }

                switch(instruction)
                {

                case -12:
                {     
                    // Resume request.
                    int resLen = responseIn.readShort();
                    // The id is read as 4 or 2 bytes. Any other length leaves resumeId unchanged.
                    // Returning 1 makes the caller loop and send writeResume next.
                    if (resLen == 4)
                        resumeId = responseIn.readInt();
                    else if (resLen == 2)
                        resumeId = responseIn.readShort();

                    if (!keepAlive)
                        closeConnection();
                    return 1;                                        
                }
                case -31:
                {
                    int idLen = responseIn.readShort();
                    byte[] session = new byte[idLen];
                    responseIn.readFully(session, 0, idLen);
                    // The newest token replaces the old one. saveSyncState stores it if this run
                    // later fails.
                    resumeToken = session;  
                    break;
                }
                case -14:
                {
                	// The string is read only to move the stream past it.
                	responseIn.readUTF();
                	break;
                }

                case -10:
                {
                    // A subscription set failed.
                    String subset = responseIn.readUTF();
                    // Events 1007 (with the set name) and 1008 are reported. The named set is
                    // looked up in the list passed in, which is null while resuming, and it
                    // becomes currentSubSet with status 1, so a later 102 or exception updates it.
                    reportEvent(1007, subset, 1, null);
                    reportEvent(1008, 1, null);
                    if (subscriptionSets != null)
                    {
                        for (int i = 0; i<subscriptionSets.size(); i++)
                        {
                            SubSet sub = (SubSet) subscriptionSets.elementAt(i);
                            if (subset.equals(sub.getName()))
                            {
                                currentSubSet = sub;
                                currentSubSet.setStatus(1);
                                break;
                            }
                        }
                    }
                    break;           
                }

                case -48:
                {
                    // The leading short is skipped. Flag bit 1 clears the whole list so the -47
                    // instructions that follow rebuild it. Otherwise bit 2 turns on diffConfig, so
                    // only entries that carry an A, U or D operation are applied.
                    responseIn.readShort();

                    int ssFlags = responseIn.readShort();
                    if ( (ssFlags & 1) != 0)
                        this.subscriptionSets.removeAllElements();
                    
                    else if ( (ssFlags & 2) != 0)
                    {
                        diffConfig = true;
                    }
                    
                    break;
                }
                case 102:
                {
                    // Marks the current failing or named set as finished with status 0.
                    if (currentSubSet != null)
                        currentSubSet.setStatus(0);                    
                    break;
                }
                case 103:
                    currentSubSet = null;
                    break;                
                case 104:
                {
                    // Dirty flags are cleared only if no error result has been seen so far, and
                    // only for the sets passed in. While resuming that is null, so nothing is
                    // cleared.
                    if (rc == 0)
                        markRowsSent(subscriptionSets);
                    break;
                }
                case 105:
                {
                    // A regular sync marks all enabled sets and entries with mode 1 before saving.
                    // A config sync only saves.
                    if (!config)
                        markAllDirty(this.subscriptionSets);
                    saveConfig();                                    
                    break;
                }
                case 120:
                {
                    // End of the reply.
                    if (!keepAlive)
                        closeConnection();
                    // The resume data is cleared so that a later failure cannot save a finished
                    // session as resumable. Event 1012 or 1013 reports success or error.
                    resumeToken = null;
                    resumeId = -1;
                    if (rc == 0)
                        reportEvent(1012, 1, null);
                    else
                        reportEvent(1013, 1, null);
                    return rc;
                }
                default:
                {
                    int inst = processCommand(instruction, responseIn);
                    // Only non-zero results replace rc, so one -1 from a server error stays in
                    // place through the rest of the reply.
                    if (inst != 0)
                        rc = inst;
                    break;
                }
                }

                // This count is sent back by writeSessionData when a broken session is resumed.
                ++packetIndex;
            }
        }
        catch (SubscriptionSet ex1)
        {
            // The current set gets status -1, event 603 is reported, and the exception is rethrown
            // unchanged.
            if (currentSubSet != null)
                currentSubSet.setStatus(-1);
        	reportEvent(603, 5, ex1);
            throw ex1;
        }
        catch (Exception ex1)
        {
            logMessage(mthd, "Exc: " + ex1.toString());
            ex1.printStackTrace();
            if (currentSubSet != null)
                currentSubSet.setStatus(-1);
            reportEvent(603, 5, ex1);
            throw ex1;
        }
    }    
    
    /**
     * Handles configuration and row instructions and returns 0, or -1 after a server error
     * instruction. If the record store fails, the open table is closed and the exception is
     * rethrown.
     */
    private final int processCommand(byte command, DataInputStream in) throws Exception
    {
        int instruction = 0;
        try
        {
            switch (command)
            {
                case -33:
                    // The filter name from the server replaces the local one. saveSession persists
                    // it after a successful sync.
                    filterName = in.readUTF();
                    break;
                case -32:
                    in.readUTF();
                    break;
                case -29:
                    in.readShort(); // len
                    // The server's sequence replaces the local counter. The next filter header
                    // sends this value and then increments it.
                    sequence = in.readInt();
                    break;                
            case -27:
                // -27 names a section, and the -26 value that follows is stored under that name in
                // tableNames. A repeated value for the same section overwrites the earlier one.
                currentSection = in.readUTF();            
                break;
        case -26:
            {
                String name = currentSection, value = in.readUTF();
                putPair(name, value);
            }
            break;
            
        case -47:
            {
                // Subscription set.
                in.readShort();
                // The first short is a block length and is skipped, because the fields are parsed
                // one by one. The flags select type (1, default 2), name (2), id (4) and a string
                // (0x40). That string becomes the guid and also the operation, of which only the
                // first character is examined.
                int setFlags = in.readShort();
                String setID = null, setName = null;
                byte setType = 2;
                String setUid = null;

                if ( (setFlags & 1 ) != 0)
                {
                    setType = in.readByte();
                }
                if ( ( setFlags & 2 ) != 0)
                {
                    setName = in.readUTF();
                }
                if ( (setFlags & 4 ) != 0)
                    setID = in.readUTF();
                if ( (setFlags & 0x40 ) != 0)
                {
                    setUid = in.readUTF();
                }
                // The new set becomes currentSubscriptionSet, so the -46 and -45 instructions that
                // follow attach to it.
                currentSubscriptionSet = new SubSet(setName, setID, 1, setType);
                if (setUid != null)
                    ((SubSet)currentSubscriptionSet).guid = setUid;
                updateSubSet((SubSet) currentSubscriptionSet, setUid);
            }            
            break;
        case -46:
            {
                // Subscription.
                in.readShort();
                // The layout mirrors writeTableList: skipped length, flags, a syncMode that is
                // always present, then the optional name (1), refID (2) and operation string
                // (0x40).
                int setFlags = in.readShort();

                String refID = null, displayname = null, guid = null;
                short syncmode = in.readShort();

                if ( ( setFlags & 1 ) != 0)
                    displayname = in.readUTF();

                if ( ( setFlags & 2 ) != 0)
                    refID = in.readUTF();

                if ( ( setFlags & 0x40 ) != 0)
                    guid = in.readUTF();

                currentSubscription = new SubscriptionEntry(displayname, refID);
                currentSubscription.syncMode = syncmode;
                
                if (guid != null)
                    currentSubscription.guid = guid;

                updateSubscription((SubSet) currentSubscriptionSet, currentSubscription, guid);               
            }            
            break;
        case -45:
            {
                // Table entry.
                rowCount++;
                // The first short is read as the block length. When flag 4 is set, it is replaced
                // by the data's own length. The flags mean: 1 for a table name, 4 for
                // length-prefixed data, 8 for filtered, 0x40 for the operation string.
                short dataLen = in.readShort();
                int flags = in.readShort();

                byte[] data = null;
                String tableEntry = null;
                String guid = null;
                
                if ( (flags & 1) != 0)
                    tableEntry = in.readUTF();

                if ( (flags & 4) != 0)
                {
                    dataLen = in.readShort();
                    data = new byte[dataLen];
                    in.readFully(data, 0, dataLen);
                }

                boolean filtered =  
                    ( (flags & 8) != 0);               
                if ( ( flags & 0x40 ) != 0)
                    guid = in.readUTF();
                                 
                TableMeta meta = new TableMeta(tableEntry, data, dataLen, filtered);
                if (guid != null)
                    meta.guid = guid; 

               updateTables((SubSet) currentSubscriptionSet, currentSubscription, meta, guid);
            }
            break;   

        case -24: 
            currentTable = in.readUTF();
            // The first TableMeta with this name across all sets, in list order, becomes the entry
            // that later row caches are built over.
            currentEntry = findEntry(currentTable);
            break;
        // -23 inserts, -22 deletes and -21 updates, as processRows applies them.
        case -23:            
        case -22:
        case -21:
            processRows(command, in);
            break;            
        case 101:
            // From here until 116, processRows passes rows to the listener instead of the table
            // store.
            inTable = true;
            rowIndex = 0;
            break;
        case 116:
        {
            // The end of a table: stores are closed, a progress event is sent, and the table
            // context is cleared so that stray rows cannot reach the wrong table.
            closeStores();
            reportTableProgress();
            currentTable = null;
            currentEntry = null;
            inTable = false;
        }
        break;
        case 117:
        case 119:
        {
            // Refresh data starts from an empty table. ensureTableOpen closes any open store and
            // throws IOException "809" when no table has been selected.
            ensureTableOpen();
            truncateTables(currentTable);
        }
        break;
        case 121:
            ensureTableOpen();
            // Rows are applied only when a store and cache are open, so without this step or
            // truncation processRows has no rowCache.
            if (!inTable)
                openTableStore(currentTable);
            break;
        case -15:
        {
            int code = in.readInt();
            String text = in.readUTF();
            // The codes 401, 496 and 498 throw SubscriptionSet 304, 313 and 310. Any other code is
            // reported as event 418 and ends the sync with result -1.
            if (code == HTTP_UNAUTHORIZED)
            {
                reportEvent(1013, text, 1, null);
                throw new SubscriptionSet(304);
            }
            else if (code == 496)
            {
                reportEvent(1013, text, 1, null);
                throw new SubscriptionSet(313);
            }
            else if (code == 498)
            {
                reportEvent(1013, text, 1, null);
                throw new SubscriptionSet(310);
            }
                
            reportEvent(418, text, 5, null);                                                        
            instruction = -1;
            break;
        }
        default:
            break;
            }
            return instruction;
        }
        catch(RecordStoreException ex)
        {
            // The table context is cleared and the store closed before rethrowing, so the next
            // table starts without a stale handle.
            currentTable = null;
            try
            {
                closeTableStore();
            }
            catch(RecordStoreException ex2)
            {
                ex2.printStackTrace();
            }
            tableStore = null;
            throw ex;
        }
    }
    
    /**
     * With no operation, the set is appended unless diffConfig is on. With 'D' or 'U', the
     * existing set is found by id, not by name: D removes it, and U only renames it, keeping its
     * subscriptions. 'A' appends the set. A missing set or any other first character changes
     * nothing.
     */
    private final void updateSubSet(SubSet subSet, String op)
    {
        if (TRACE)        
            System.out.println("updateSubSet " + subSet.getName() + " diffConfig " + diffConfig);                
        if (op == null)
        {
            if (!diffConfig)
                subscriptionSets.addElement(subSet);
            return;
        }
        SubSet replace;
        char addUpDel = op.charAt(0);

        if (addUpDel == 'D' || addUpDel == 'U')
        {
            // find the SubSet and remove it.                            
            replace = findSubSet(subSet.getId(), indexHolder);
            if (replace == null)
                return;
            if (addUpDel == 'D')
            {
                if (TRACE)
                    System.out.println("Delete SubSet " + subSet.getName());
                subscriptionSets.removeElementAt(indexHolder[0]);
                return;
            }
            else if (addUpDel == 'U')
            {
                if (TRACE)
                    System.out.println("Update SubSet " + subSet.getName());
                // Copy the new name into the existing SubSet
                replace.setName(subSet.getName());
                return;
            }
        }
        else if (addUpDel == 'A')
        {
                if (TRACE)                        
                    System.out.println("Add SubSet " + subSet.getName());
                // Add into the sets
                subscriptionSets.addElement(subSet);
        }    
    }

    /**
     * Returns the first set whose non-null id equals category and stores its position in index[0].
     * If none matches, it returns null and leaves index untouched.
     */
    private SubSet findSubSet(String category, int[] index)
    {
        for (int sub = 0; sub < subscriptionSets.size(); sub++)
        {
            SubSet atSet = (SubSet) subscriptionSets.elementAt(sub);
            String setCat = atSet.getId();
            if (setCat != null && setCat.equals(category))
            {
                index[0] = sub;
                return atSet;
            }
        }
        return null;
    }
    
    /**
     * With no operation, the entry joins the set being received unless diffConfig is on. Otherwise
     * the list set with the same id is looked up: 'A' appends, while 'D' and 'U' find the entry by
     * id and remove it. 'U' then appends the new entry and keeps the old state, so an updated
     * entry moves to the end of the list.
     */
    private final void updateSubscription(SubSet subSet, SubscriptionEntry curSub, String op)
    {
        if (TRACE)
            System.out.println("updateSubscription " + curSub.getName() + " diffCon " + diffConfig + " op=" + op);        
        if (op == null)
        {
            // currentSubscription is the same object as curSub, because processCommand assigns it
            // just before calling.
            if (!diffConfig)
                subSet.addSubscription(currentSubscription);
            return;
        }
        char addUpDel = op.charAt(0);
        String category =  subSet.getId();
        SubSet foundSubSet = findSubSet(category, indexHolder);
        if (foundSubSet == null)
        {
             if (TRACE)
                 System.out.println("Can't find " + category);
            return;
        }
        if (addUpDel == 'A')
        {
            if (TRACE)
                System.out.println("Add subscription " + currentSubscription.getName());
            foundSubSet.addSubscription(curSub);
            return;
        }
                
        Vector subscriptions = foundSubSet.getSubscriptions();
        if (subscriptions == null)
        {
            if (TRACE)
                System.out.println("no subs");
            return;
        }
        // indexHolder is overwritten here, so the removal below uses the entry's position, not the
        // set's.
        SubscriptionEntry existing = findSubscription(subscriptions, curSub.getId(), indexHolder);
        if (existing == null)
        {
            return;
        }
        if (addUpDel == 'D' || addUpDel == 'U')
        {
            if (TRACE)
                System.out.println("D/U remove Sub at " + indexHolder[0]);
            subscriptions.removeElementAt(indexHolder[0]);        
        }
        if (addUpDel == 'U')
        {
            if (TRACE)
                System.out.println("add subscription " + currentSubscription.getName());
            foundSubSet.addSubscription(curSub);
            curSub.state = existing.state;            
            
        }        
    }
    
    /**
     * Returns the first entry whose id equals curSubID and writes its position into index[0]. If
     * nothing matches, it returns null.
     */
    private SubscriptionEntry findSubscription(Vector subscriptions, String curSubID, int[] index)
    {
        if (TRACE)
            System.out.println("findSubscriptionByID " + curSubID);
        for (int sub = 0; sub < subscriptions.size(); sub++)
        {
            SubscriptionEntry curSub = (SubscriptionEntry) subscriptions.elementAt(sub);            
            String csID = curSub.getId();
            if (csID.equals(curSubID))
            {
                if (TRACE)
                    System.out.println("MATCHED SUBSCRIPTION");
                index[0] = sub;
                return curSub;
            }
        }
        return null;
    }
    
    /**
     * Applies a table change inside an existing subscription, found by set id and then by
     * subscription id. 'A' appends the meta; 'D' removes the first table with a matching name; 'U'
     * removes it and appends the new meta. With no operation, the table is added to curSub unless
     * diffConfig is on.
     */
    private final void updateTables(SubSet subSet, SubscriptionEntry curSub, TableMeta meta, String op)
    {
        if (TRACE)
            System.out.println("updateTables " + meta.getName() + " diffCon " + diffConfig);

        if (op == null)
        {
            if (!diffConfig)
                curSub.addTable(meta);
            return;
        }
        
        char addUpDel = op.charAt(0);

        String table = meta.getName();
        if (TRACE)
            System.out.println("op is " + addUpDel);

        // Find subSet in subSets
        SubSet inSubSet = findSubSet(subSet.getId(), indexHolder);
        if (inSubSet == null)
        {
            if (TRACE)
                System.out.println("Can't find subset " + subSet.getName());
            return;          
        }

        Vector subscriptions = inSubSet.getSubscriptions();
        if (subscriptions == null)
        {
            if (TRACE)                                
                System.out.println("no subs");
            return;            
        }
        
        String curSubID = curSub.getId();
        SubscriptionEntry existingSubscription = findSubscription(subscriptions, curSubID, indexHolder);
        if (existingSubscription == null)
        {
            if (TRACE)
                System.out.println("Can't find curSub " + curSubID);
            return;
        }
        
        if (addUpDel == 'A')
        {
            // easy case.
            if (TRACE)                                
                System.out.println("Add table");
            existingSubscription.addTable(meta);
            return;
        }

        Vector tables = existingSubscription.getTables();
        // for all upd/del table matching subscription.
        if (tables == null)
        {
            if (TRACE)
                System.out.println("\t no tables");
            return;
        }
        if (TRACE)
            System.out.println("tablessize "  + tables.size());
            
        // Remove previous table and add push in new TableMetaData.
        for (int j = 0; j < tables.size(); j++)
        {
            TableMeta curTable = (TableMeta) tables.elementAt(j);
                
            String tableName = curTable.getName();
            if (TRACE)
                System.out.println(" Test " + tableName);
            if (tableName.equals(table))
            {
                if (TRACE)                                                                                    
                    System.out.println("MATCH TABLE");
                if (addUpDel == 'D' || addUpDel == 'U')
                {
                    if (TRACE)                                                                                    
                        System.out.println("RemoveElement " + j);
                    tables.removeElementAt(j);
                }
                if (addUpDel == 'U')
                {
                    if (TRACE)                                                                                                            
                        System.out.println("Add 'U' table" + j);
                    existingSubscription.addTable(meta);
                    
                }
                // Returning right after the removal means the shifted loop index is never used
                // again, and only the first matching table is changed.
                return;
            }
        }
        if (TRACE)
            System.out.println(" updateTables failed to match ");
    }
    
    // Opens the table store and a row cache over it.
    protected void openTableStore(String table) throws Exception
    {
        // The store is opened with create enabled, and the cache is bound to the TableMeta found
        // by the last -24 instruction.
        tableStore = TableStore.open(table, true);
        rowCache = new RowCache(tableStore, currentEntry);
    }

    // Truncate tables for refresh data.
    protected void truncateTables(String table) throws Exception
    {
        // openTable closes any open store, deletes the table and recreates it empty. The old cache
        // is then closed and its data truncated; a CacheException is only logged. A fresh cache
        // over the new store follows.
        tableStore = openTable(tableStore, table, true, true);
        try
        {
            if (rowCache != null)
            {
                rowCache.close();
                rowCache = null;
            }            
            RowCache.truncate(table);
        }
        catch(CacheException ex)
        {
            logMessage("tblTrunc", ex.toString());
        }
        rowCache = new RowCache(tableStore, currentEntry);
    }   
    
    /**
     * Closes the cache and the table store, so later row instructions need a new open.
     */
    protected void closeStores() throws Exception
    {
        closeTableStore();
    }
    
    /**
     * The cache is closed before its store, and both fields are set to null so repeated calls do
     * nothing.
     */
    private void closeTableStore() throws RecordStoreException, CacheException
    {
        if (rowCache != null)
        {
            rowCache.close();
            rowCache = null;
        }        
        if (tableStore != null)
        {
            tableStore.close();
            tableStore = null;
        }        
    }
    
    /**
     * Grows the buffer with 64 bytes of slack to cut down reallocations. For example, min 100 on
     * an 80-byte buffer gives a new 164-byte array. Old contents are not carried over, because
     * callers refill the buffer.
     */
    private byte[] ensureRowBuffer(byte[] rowIn, int min)
    {
        final String mthd = null;
        final boolean fmark = false;
        if (rowIn == null || rowIn.length < min)
        {
            if (fmark)
                logMessage(mthd, "Alloc new row data " + min);
            rowIn = new byte[min + 64];
        }
        if (fmark)
            logMessage(mthd, "return rowData " + rowIn);
        return rowIn;
    }
    
    protected void processRows(byte oper, DataInputStream in) throws RecordStoreException, IOException, Exception
    {
        // The row is length-prefixed with a signed short and read fully into the shared rowData
        // buffer before it is applied.
        short rowLen = in.readShort();
        rowData = ensureRowBuffer(rowData, rowLen);        

        in.readFully(rowData, 0, rowLen);
        // In listener mode (after 101), the row goes only to the event listener, tagged with the
        // current set and subscription names, and the table store is not touched.
        if (inTable)
        {
                String setID = null, subID = null;
                if (currentSubscriptionSet != null)
                    setID = currentSubscriptionSet.getName();
                if (currentSubscription != null)
                    subID = currentSubscription.getName();
                notifyRowChange(currentTable, rowData, oper, false, setID, subID);
            return;        
        }
        switch (oper)
        {
        case -23:
        {
            rowCache.insertRow(rowData, rowLen);
            break;
        }                        
        case -22:
        {
            try
            {
                // Deleting a row that is not in the database is ignored.
                rowCache.deleteRow(rowData, rowLen);
            }
            catch (InvalidRecordIDException ex)
            {
                // Row does not exist in the database; ignore.
            }
            break;
        }                        
        case -21:
        {
            try
            {
                rowCache.updateRow(rowData, rowLen);
            }
            catch (InvalidRecordIDException ex)
            {
                // An update of a row that is not there is applied as an insertion.
                rowCache.insertRow(rowData, rowLen);                        
            }
            break;
        }                        
        default:
            // Only the three row instructions reach this method, so any other value throws.
            throw new Exception("Bad case in processRows " + oper);
        }        
    }    

    /**
     * Row operations map to listener types: -23 gives 2, -21 gives 3, and anything else gives 1.
     * When now is true, as for outgoing filtered rows from sendRows, the record is wrapped first.
     * One RowListener and one SyncEvent are reused for every call, and they are delivered with
     * stage 2 and code 2000.
     */
    private void notifyRowChange(String table, byte[] rowdata, byte oper, boolean now, String setID, String subID)
    {        
        if (eventListener == null)
            return;

        int type = 1;
        if (oper == -23)
            type = 2;
        else if (oper == -21)
            type = 3;
        if (now)
            rowdata = wrapRowData(rowdata);
        
        if (rowListener == null)
            rowListener = new RowListener(this, table, rowdata, type);
        else
            rowListener.update(this, table, rowdata, type);
        
        if (syncEvent == null)
            syncEvent = new SyncEvent(this, 2, 2000, setID, subID, 102, retryCount, 0, rowListener);
        else
            syncEvent.update(this, 2, 2000, setID, subID, 102, retryCount, 0, rowListener);                                 

        // Row changes are handed to the listener through the SyncEvent.
        eventListener.eventIssued(syncEvent);       
    }
    
    /**
     * The buffer is reallocated when it is shorter than the row plus 10, and the new size is the
     * row length plus 30. Byte 0 is copied from the row, followed by 0 and 5, then eight fixed
     * bytes, and then the row from its second byte onward at offset 11. For example, a 70-byte
     * input gets a 100-byte buffer with row bytes 1 to 69 at offsets 11 to 79.
     */
    private byte[] wrapRowData(byte rowData[])
    {
        // Wraps the row in a one-record table image for the listener.
        if (rowBuffer2 == null || rowBuffer2.length < rowData.length + 10)
            rowBuffer2 = new byte[rowData.length + 2 + 5 + 3 + 20];
        rowBuffer2[0] = rowData[0];  // row opcode (insert/update/delete)
        rowBuffer2[1] = 0;  // high order bits of version.
        rowBuffer2[2] = (byte) 5;   // low order bits of version
        int bp = 3;
        rowBuffer2[bp++] = (byte) 'R';
        rowBuffer2[bp++] = (byte) 'O';
        rowBuffer2[bp++] = (byte) 'T';
        rowBuffer2[bp++] = (byte) 'a';
        rowBuffer2[bp++] = (byte) 'b';
        rowBuffer2[bp++] = (byte) 0;
        rowBuffer2[bp++] = (byte) 1;
        rowBuffer2[bp++] = (byte) ' ';

        // copy in table record.
        System.arraycopy(rowData, 1, rowBuffer2, bp, rowData.length - 1);        
        return rowBuffer2;
    }
    
    /**
     * Closes any open table store and cache, ignoring RecordStoreException, and requires a
     * selected table: if none is selected it throws IOException "809".
     */
    private void ensureTableOpen() throws RecordStoreException, IOException, CacheException
    {
        if (tableStore != null)
        {
            try
            {
                closeTableStore();
            }
            catch (RecordStoreException rse)
            {
            }
        }
        if (currentTable == null)
            throw new IOException("809");
    }
    
    /**
     * Searches the sets in list order and returns the first TableMeta with this name, or null when
     * the list is null or no set has it.
     */
    public TableMeta findEntry(String table)
    {
        if (subscriptionSets == null)
            return null;
        for (int i = 0; i< subscriptionSets.size(); i++)
        {
            SubSet sub = (SubSet) subscriptionSets.elementAt(i);
            TableMeta meta = sub.findTable(table);
            if (meta != null)
                return meta;
        }
        return null;
    }

    /**
     * Each finished table (116) adds one, and rowCount counts the -45 table entries. For example,
     * 1 finished table of 4 reports 25 percent as event 1015.
     */
    private void reportTableProgress()
    {
        syncAttempts++;
        if (eventListener != null && rowCount > 0)
        {
            reportEvent(1015, null, null, 1, null, syncAttempts * 100 / rowCount);
            return;
        }
    }

    private void putPair(String name, String value)
    {
        // The map is created on first use and then keeps every section value for the rest of the
        // object's life.
        if (tableNames == null)
            tableNames = new Hashtable();
        tableNames.put(name, value);
    }

    /**
     * Only sets a flag. openConnection and readResponseBody check it, and the sync stops at the
     * next such point with result -2 and event 1014.
     */
    public final void cancelSync()
    {
        if (debug)
            System.out.println( "cancelSync()" );
        cancelled = true;
    }

    /**
     * Clears the flag so that the next sync is not cancelled at once, marks the current set with
     * status -2, and drops the table store and cache even when closing them fails.
     */
    private void abortConnection(String where)
    {
        reportEvent(1014, 1, null);
        cancelled = false;
        if (currentSubSet != null)
            currentSubSet.setStatus(-2);
        try
        {
            closeTableStore();
        }
        catch(Exception ex)
        {
            tableStore = null;
            rowCache = null;
        }
    }

    /**
     * Key 3 is the filter name, 4 the default message size, 5 the max message size, 2 returns
     * "-1", 1 is "Y" or "N" for debug, and 6 is the encoding, with the internal Unicode code
     * mapped back to its public name. Any other key throws SubscriptionSet(4).
     */
    public String getProperty(int key) throws SubscriptionSet
    {
        if (key == 3)
            return filterName;
        if (key == 4)
            return defaultMessageSize;
        if (key == 5)
            return maxMessageSize;
        if (key == 2)
            return "-1";
        if (key == 1)
        {
            if (debug)
                return "Y";
            return "N";
        }
        if (key == 6)
        {
            if (encoding.equals(CODEPAGE_UNICODE))
                return ENCODING_UNICODE_BIG;
            return encoding;
        }
        throw new SubscriptionSet(4);
    }

    /**
     * Keys 4 and 5 store the text and then parse it; non-numeric text throws NumberFormatException
     * from Integer.parseInt. Key 4 sets the packet limit used by startNewPacketIfFull, and key 5
     * sets the transferMax sent to the server. Key 1 turns on the static debug flag only for
     * exactly "Y".
     */
    public final void setProperty(int key, String value) throws SubscriptionSet
    {
        if (key == 3)
            filterName = value;
        else if (key == 4)
        {
            defaultMessageSize = value;
            messageSizeValue = Integer.parseInt(value);
        }
        else if (key == 5)
        {
            maxMessageSize = value;
            maxMessageSizeValue = Integer.parseInt(value);
        }
        else if (key == 1)
        {
            if (value.equals("Y"))
                debug = true;
            else
                debug = false;
        }
        else
        {
            // Only key 6 is left after the branches above, and it accepts just the two public
            // encoding names, as createSyncServiceWithProps does.
            if (key != 6)
                throw new SubscriptionSet(4);
            if (value.equals(CODEPAGE_1252))
                encoding = CODEPAGE_1252;
            else
            {
                if (!value.equals(ENCODING_UNICODE_BIG))
                    throw new SubscriptionSet(18, value);
                encoding = CODEPAGE_UNICODE;
            }
        }
    }

    /**
     * These shorter forms fill in null text or detail and -1 for percent.
     */
    private int reportEvent(int code, int stage, Exception ex)
    {
        return reportEvent(code, null, null, stage, ex, -1);
    }

    private int reportEvent(int code, String text, int stage, Exception ex)
    {
        return reportEvent(code, text, null, stage, ex, -1);
    }

    private int reportEvent(int code, String text, String detail, int stage, Exception ex)
    {
        return reportEvent(code, text, detail, stage, ex, -1);
    }

    /**
     * One SyncEvent is created and then updated in place for each report. The listener's return
     * value is passed back, and 0 is returned when there is no listener.
     */
    private final int reportEvent(int code, String text, String detail, int stage, Exception ex, int percent)
    {
        if (eventListener == null)
            return 0;
        if (syncEvent == null)
            syncEvent = new SyncEvent(this, stage, code, text, detail, 102, retryCount, percent, ex);
        else
            syncEvent.update(this, stage, code, text, detail, 102, retryCount, percent, ex);
        return eventListener.eventIssued(syncEvent);
    }

    private void saveSessionSequence(int sessionSequence, Vector sets)
    {
        // For example, sequence 10 and 3 sets store 13 in SESSINFO.
        saveSession(sessionSequence + sets.size(), filterName);
    }

    /**
     * Writes a single record: int sequence, then a boolean that is true when there is no filter,
     * then the filter name as UTF. The store is deleted first so the record is record 1, and
     * errors are swallowed.
     */
    private void saveSession(int sessionSequence, String filter)
    {
        RecordStore store = null;
        try
        {
            // deleteStore also clears the in-memory resume fields, whatever store it is given.
            deleteStore(SESSION_INFO_STORE);
            store = RecordStore.openRecordStore(SESSION_INFO_STORE, true);
            resetBuffer();
            dataOut.writeInt(sessionSequence);
            if (filter == null)
                dataOut.writeBoolean(true);
            else
            {
                dataOut.writeBoolean(false);
                dataOut.writeUTF(filter);
            }
            byte[] bytes = byteBuffer.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch(Exception ex)
                {
                }
            }
        }
    }

    /**
     * Reads record 1 in the layout written by saveSession, restoring filterName as a side effect.
     * A missing store or any read error leaves the default of 9.
     */
    private int getSessionSequence()
    {
        RecordStore store = null;
        int seq = 9;
        try
        {
            store = RecordStore.openRecordStore(SESSION_INFO_STORE, false);
            prepareInput(store.getRecordSize(1));
            store.getRecord(1, rowBuffer, 0);
            seq = dataIn.readInt();
            boolean noFilter = dataIn.readBoolean();
            filterName = null;
            if (!noFilter)
                filterName = dataIn.readUTF();
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch(Exception ex)
                {
                }
            }
        }
        return seq;
    }

    /**
     * Skipped when a cancel is pending or no token has been received. The record holds a short
     * packetIndex, a one-byte token length, the token bytes, and the cookie as UTF or a zero
     * short. The in-memory saved fields are set to match, so canResume sees them without
     * reloading.
     */
    private void saveSyncState()
    {
        if (cancelled)
            return;
        if (resumeToken == null)
            return;
        RecordStore store = null;
        try
        {
            deleteStore(SYNC_INFO_STORE);
            savedData = resumeToken;
            savedLength = packetIndex;
            savedState = 1001;
            store = RecordStore.openRecordStore(SYNC_INFO_STORE, true);
            resetBuffer();
            dataOut.writeShort(packetIndex);
            dataOut.writeByte(resumeToken.length);
            for (int i = 0; i < resumeToken.length; i++)
                dataOut.writeByte(resumeToken[i]);
            if (cookie == null)
                dataOut.writeShort(0);
            else
                dataOut.writeUTF(cookie);
            byte[] bytes = byteBuffer.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch(Exception ex)
                {
                }
            }
        }
    }

    /**
     * The saved fields are reset before reading, so a missing store or read error makes canResume
     * return false. The token length is read as unsigned, 0 to 255, and the stored cookie replaces
     * the current one.
     */
    private void loadSyncState()
    {
        RecordStore store = null;
        savedData = null;
        savedLength = -1;
        savedState = 0;
        try
        {
            store = RecordStore.openRecordStore(SYNC_INFO_STORE, false);
            if (store.getNumRecords() < 1)
                return;
            prepareInput(store.getRecordSize(1));
            store.getRecord(1, rowBuffer, 0);
            savedState = 1001;
            savedLength = dataIn.readShort();
            int tokenLength = dataIn.readUnsignedByte();
            if (savedBuffer == null || savedBuffer.length != tokenLength)
                savedBuffer = new byte[tokenLength];
            savedData = savedBuffer;
            for (int i = 0; i < tokenLength; i++)
                savedData[i] = dataIn.readByte();
            String storedCookie = dataIn.readUTF();
            if (cookie == null || !cookie.equals(storedCookie))
                cookie = storedCookie;
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if (store != null)
            {
                try
                {
                    store.closeRecordStore();
                }
                catch(Exception ex)
                {
                }
            }
        }
    }

    /**
     * Besides deleting the store, this clears the in-memory resume fields for any name. A missing
     * store is ignored.
     */
    private void deleteStore(String name)
    {
        savedData = null;
        savedLength = -1;
        savedState = 0;
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(RecordStoreException ex)
        {
        }
    }

    /**
     * Closes the store it is given through closeTableStore, which also drops rowCache and
     * tableStore. With truncate, the table is deleted and create is forced on. The newly opened
     * store is returned, and the caller decides where to keep it.
     */
    protected TableStore openTable(TableStore store, String table, boolean create, boolean truncate) throws Exception
    {
        try
        {
            if (store != null)
            {
                tableStore = store;
                closeTableStore();
            }
        }
        catch(RecordStoreException ex)
        {
        }
        if (truncate)
        {
            try
            {
                TableStore.delete(table);
                create = true;
            }
            catch(RecordStoreException ex)
            {
            }
        }
        return TableStore.open(table, create);
    }

    // Reuses the record buffer and its reader when the record fits.
    private void prepareInput(int size) throws IOException
    {
        // DataInputStream.reset goes back to the ByteArrayInputStream's mark, which starts at 0,
        // so reading begins again at the start of rowBuffer. A larger record gets a new buffer
        // with 20 bytes of slack and a new reader.
        if (dataIn != null && rowBuffer != null && size <= rowBuffer.length)
        {
            dataIn.reset();
            return;
        }
        if (rowBuffer == null || size > rowBuffer.length)
            rowBuffer = new byte[size + 20];
        if (dataIn != null)
            dataIn.close();
        byteIn = new ByteArrayInputStream(rowBuffer);
        dataIn = new DataInputStream(byteIn);
    }

    /**
     * Sends the dirty rows of each table in the entry and records on each TableMeta whether rows
     * were sent, so that a later 104 clears only those tables. Exceptions other than
     * SubscriptionSet are wrapped.
     */
    private final boolean sendModifiedRows(SubscriptionEntry subscription, DataOutputStream out) throws IOException, SubscriptionSet
    {
        final String mthd = null;
        if (subscription == null)
            return false;
        Vector tables = subscription.getTables();
        if (tables == null)
        {
            logMessage(mthd, " No TableMetaDatas");
            return false;
        }
        boolean sentAny = false;
        for (int i = 0; i < tables.size(); i++)
        {
            TableMeta meta = (TableMeta) tables.elementAt(i);
            boolean filtered = meta.isFiltered();
            try
            {
                boolean sent = sendTableRows(subscription, filtered, meta, out);
                meta.setRowsSent(sent);
                if (sent)
                    sentAny = true;
            }
            catch(SubscriptionSet ex)
            {
                throw ex;
            }
            catch(Exception ex)
            {
                throw new SubscriptionSet(ex.toString());
            }
        }
        if (TRACE)
            logMessage(mthd, " return from sendModified Rows");
        return sentAny;
    }

    /**
     * The table is opened without creating it. A missing or empty table sends nothing, and the
     * store is closed on every path.
     */
    private boolean sendTableRows(SubscriptionEntry subscription, boolean filtered, TableMeta meta, DataOutputStream out) throws Exception
    {
        TableStore store = null;
        boolean sent = false;
        String subName = subscription.getName();
        try
        {
            store = openTable(store, meta.getName(), false, false);
            if (!store.exists())
                return false;
            int records = store.getRecordCount();
            if (records <= 0)
                return false;
            if (sendRows(subName, records, meta, store, filtered, out, new int[3]))
                sent = true;
            return sent;
        }
        finally
        {
            if (store != null)
                store.close();
        }
    }

    // Sends the dirty rows of one table, or hands them to the listener when the table is filtered.
    private boolean sendRows(String subName, int records, TableMeta meta, TableStore store, boolean filtered, DataOutputStream out, int[] counts) throws Exception
    {
        // Record ids run from 1 to the record count. The first byte of each record is its dirty
        // flag: 1 means insert (-23), 2 update (-21), 4 delete (-22), and 0 or any other value is
        // skipped. For a filtered table, rows only go to the listener, and false is returned, so
        // their flags are not cleared.
        final String mthd = null;
        boolean started = false;
        String table = meta.getName();
        if (TRACE)
            logMessage(mthd, "");
        for (int id = 1; id <= records; id++)
        {
            int size;
            try
            {
                size = store.getRecordSize(id);
            }
            catch(InvalidRecordIDException ex)
            {
                continue;
            }
            prepareInput(size);
            store.getRecord(id, rowBuffer, 0);
            byte dirty = dataIn.readByte();
            if (dirty == 0)
                continue;
            if (TRACE)
                logMessage(mthd, " have dirty record");
            if (TRACE)
                logMessage(mthd, " DIRTY " + dirty);
            int op;
            switch (dirty)
            {
            case 1:
                op = -23;
                if (counts != null)
                    counts[0]++;
                break;
            case 2:
                op = -21;
                if (counts != null)
                    counts[1]++;
                break;
            case 4:
                op = -22;
                if (counts != null)
                    counts[2]++;
                break;
            default:
                continue;
            }
            if (filtered)
                notifyRowChange(table, rowBuffer, (byte) op, true, null, subName);
            else
            {
                if (!started)
                {
                    // The table header needs room for 19 bytes and is written once, before the
                    // first dirty row. A 116 after the last row closes it.
                    startNewPacketIfFull(19);
                    out.writeByte(-24);
                    out.writeUTF(table);
                    started = true;
                }
                if (dirty != 4)
                {
                    // Inserts and updates send the whole stored record, dirty byte included. For
                    // example, a 100-byte record reserves 103 bytes for the operation, the length
                    // and the data.
                    startNewPacketIfFull(size + 2 + 1);
                    out.writeByte(op);
                    out.writeShort(size);
                    out.write(rowBuffer, 0, size);
                }
                else
                {
                    if (rowOut != null && rowOutBuffer != null)
                        rowOutBuffer.reset();
                    else
                    {
                        rowOutBuffer = new ByteArrayOutputStream();
                        rowOut = new DataOutputStream(rowOutBuffer);
                    }
                    // For deletes, only the key columns are sent. They are read from dataIn, which
                    // is positioned just after the dirty byte.
                    SyncStoreUtil.writeKeyColumns(meta, dataIn, rowOut);
                    byte[] bytes = rowOutBuffer.toByteArray();
                    int length = bytes.length;
                    startNewPacketIfFull(length + 2 + 1);
                    out.writeByte(op);
                    out.writeShort(length);
                    out.write(bytes, 0, length);
                    rowOutBuffer.reset();
                }
            }
        }
        if (started)
            out.writeByte(116);
        return started;
    }

    /**
     * Disabled sets and type 2 sets are skipped. For the rest, each table flagged as sent has its
     * rows settled.
     */
    private void markRowsSent(Vector sets)
    {
        if (sets == null)
            return;
        final String mthd = null;
        for (int i = 0; i < sets.size(); i++)
        {
            SubSet sub = (SubSet) sets.elementAt(i);
            if (!sub.isEnabled())
                logMessage(mthd, "  Disabled " + sub.getName());
            else if (sub.getType() == 2)
                logMessage(mthd, "  Skip markRowsSent on REFRESH " + sub.getName());
            else
            {
                Vector subscriptions = sub.getSubscriptions();
                if (subscriptions != null)
                {
                    for (int j = 0; j < subscriptions.size(); j++)
                        markSubscriptionRowsSent((SubscriptionEntry) subscriptions.elementAt(j));
                }
            }
        }
    }

    private void markSubscriptionRowsSent(SubscriptionEntry subscription)
    {
        Vector tables = subscription.getTables();
        if (tables == null)
            return;
        for (int i = 0; i < tables.size(); i++)
        {
            TableMeta meta = (TableMeta) tables.elementAt(i);
            if (meta.hasRowsSent())
                markTableRowsSent(meta);
        }
    }

    // Clears the dirty flags of sent rows and removes rows whose delete was sent.
    private void markTableRowsSent(TableMeta meta)
    {
        // Goes through every record id below the next id. Records marked 4 are deleted, and all
        // other dirty records get their first byte cleared and are written back. The sent flag is
        // then reset. Errors are swallowed, and the store is flushed and closed along with the
        // cache.
        TableStore store = null;
        RowCache cache = null;
        try
        {
            store = openTable(store, meta.getName(), false, false);
            if (!store.exists())
                return;
            cache = new RowCache(store, meta);
            short nextId = store.getNextRecordID();
            if (nextId <= 0)
                return;
            for (int id = 1; id < nextId; id++)
            {
                int size;
                try
                {
                    size = store.getRecordSize(id);
                }
                catch(InvalidRecordIDException ex)
                {
                    continue;
                }
                prepareInput(size);
                store.getRecord(id, rowBuffer, 0);
                byte dirty = rowBuffer[0];
                if (dirty != 0)
                {
                    if (dirty == 4)
                        cache.deleteRecord(id);
                    else
                    {
                        rowBuffer[0] = 0;
                        cache.setRecord(id, rowBuffer, size);
                    }
                }
            }
            meta.setRowsSent(false);
        }
        catch(Exception ex)
        {
        }
        finally
        {
            try
            {
                if (store != null)
                {
                    store.flush();
                    store.close();
                    cache.close();
                    cache = null;
                }
            }
            catch(Exception ex)
            {
            }
        }
    }

    /**
     * The store is rewritten from scratch only when the list is not empty. An empty list leaves
     * the previous store in place.
     */
    private final void saveConfig() throws Exception, IOException
    {
        if (subscriptionSets != null && !subscriptionSets.isEmpty())
        {
            try
            {
                RecordStore.deleteRecordStore(CONFIG_STORE_NAME);
            }
            catch(RecordStoreNotFoundException ex)
            {
            }
            RecordStore store = RecordStore.openRecordStore(CONFIG_STORE_NAME, true);
            try
            {
                writeConfig(store);
            }
            finally
            {
                store.closeRecordStore();
            }
            return;
        }
    }

    /**
     * Writes one record per set (kind 2: type, nullable name, nullable id, state) followed by one
     * record per entry (kind 1: nullable name, id, syncMode, tables). loadConfig relies on this
     * order to attach each entry to the set before it.
     */
    private void writeConfig(RecordStore store) throws Exception, IOException
    {
        resetBuffer();
        for (int i = 0; i < subscriptionSets.size(); i++)
        {
            SubSet sub = (SubSet) subscriptionSets.elementAt(i);
            dataOut.writeByte(2);
            dataOut.writeByte(sub.getType());
            writeNullableString(sub.getName(), dataOut);
            writeNullableString(sub.getId(), dataOut);
            dataOut.writeByte(sub.getState());
            addRecord(store, byteBuffer);
            Vector subscriptions = sub.getSubscriptions();
            for (int j = 0; subscriptions != null && j < subscriptions.size(); j++)
            {
                SubscriptionEntry se = (SubscriptionEntry) subscriptions.elementAt(j);
                dataOut.writeByte(1);
                writeNullableString(se.getName(), dataOut);
                dataOut.writeUTF(se.getId());
                dataOut.writeShort(se.syncMode);
                System.out.println(" Wrote sub syncmode " + se.syncMode);
                writeTables(dataOut, se.getTables());
                addRecord(store, byteBuffer);
            }
        }
    }

    /**
     * The buffer is emptied after every record, so each record holds only its own fields.
     */
    private void addRecord(RecordStore store, ByteArrayOutputStream buffer) throws RecordStoreException
    {
        byte[] bytes = buffer.toByteArray();
        store.addRecord(bytes, 0, bytes.length);
        buffer.reset();
    }

    private void writeNullableString(String value, DataOutputStream out) throws IOException
    {
        // A leading true marks null, and the string follows only when that flag is false.
        boolean isNull = value == null;
        out.writeBoolean(isNull);
        if (isNull)
            return;
        out.writeUTF(value);
    }

    private String readNullableString(DataInputStream in, String label) throws IOException
    {
        if (in.readBoolean())
            return null;
        return in.readUTF();
    }

    /**
     * The count comes first, then for each table its name, flags (8 when filtered), the data
     * length and the data bytes.
     */
    private void writeTables(DataOutputStream out, Vector tables) throws IOException
    {
        if (tables == null)
        {
            out.writeShort(0);
            return;
        }
        int size = tables.size();
        out.writeShort(size);
        for (int i = 0; i < size; i++)
        {
            TableMeta meta = (TableMeta) tables.elementAt(i);
            out.writeUTF(meta.getName());
            boolean filtered = meta.isFiltered();
            int flags = 0;
            if (filtered)
                flags = 8;
            out.writeShort(flags);
            byte[] data = meta.data;
            int length = meta.dataLength;
            out.writeShort(length);
            out.write(data, 0, length);
        }
    }

    /**
     * A missing store throws, which getConfigStore handles by purging. A store with no records
     * returns without touching the list. Otherwise the list is rebuilt, with each kind 1 record
     * added to the last kind 2 set read.
     */
    final void loadConfig(String storeName) throws IOException, Exception
    {
        RecordStore store = null;
        byte[] data = null;
        try
        {
            store = RecordStore.openRecordStore(storeName, false);
            int numRecords = store.getNumRecords();
            if (numRecords <= 0)
                return;
            subscriptionSets.removeAllElements();
            SubSet sub = null;
            for (int i = 1; i <= numRecords; i++)
            {
                prepareInput(store.getRecordSize(i));
                store.getRecord(i, rowBuffer, 0);
                byte kind = dataIn.readByte();
                if (kind == 2)
                {
                    byte type = dataIn.readByte();
                    String name = readNullableString(dataIn, "name");
                    String id = readNullableString(dataIn, "id");
                    byte state = dataIn.readByte();
                    sub = new SubSet(name, id, state, type);
                    subscriptionSets.addElement(sub);
                }
                else if (kind == 1)
                {
                    String name = readNullableString(dataIn, "subscript name");
                    String id = dataIn.readUTF();
                    short syncmode = dataIn.readShort();
                    System.out.println(" Got sub syncmode " + syncmode);
                    short tableCount = dataIn.readShort();
                    Vector tables = null;
                    if (tableCount > 0)
                        tables = new Vector(tableCount);
                    while (tableCount-- > 0)
                    {
                        String table = dataIn.readUTF();
                        boolean filtered = (dataIn.readShort() & 8) != 0;
                        short length = dataIn.readShort();
                        if (data == null || length > data.length)
                            data = new byte[length + 20];
                        dataIn.readFully(data, 0, length);
                        tables.addElement(new TableMeta(table, data, length, filtered));
                    }
                    SubscriptionEntry se = new SubscriptionEntry(name, id, tables);
                    se.syncMode = syncmode;
                    sub.addSubscription(se);
                }
            }
        }
        finally
        {
            if (store != null)
                store.closeRecordStore();
        }
    }
    
    public void setLogStream(PrintStream ps)
    {
        logStream = ps;
    }

    private final void logMessage(String method, String text)
    {
        String line = LOG_PREFIX + "." + method + ": " + text;
        System.out.println(line);
    }

    private final void logPart(String method, String text)
    {
        String line = LOG_PREFIX + "." + method + ": " + text;
        System.out.print(line);
    }

    private final void logText(String text)
    {
        System.out.print(text);
    }

    private final void logNewline()
    {
        System.out.println();
    }

    private static final String LOG_PREFIX = "MIDPISyncProvider";
    /**
     * With TRACE false, every block guarded by it is skipped.
     */
    private static final boolean TRACE = false;
    private boolean keepAlive = false;
    static boolean debug = false;
    /**
     * Starts at 9, the same value getSessionSequence falls back to.
     */
    private int sequence = 9;
    private String serverHost, serverPort, userName, password;
    private SyncService syncService;
    private String filterName;
    protected String currentTable;
    private TableMeta currentEntry;
    private String baseUrl;
    private String FILTER_PATH = "db2e/db2eFilter";
    
    private static final String SYNC_INFO_STORE = "SYNCINFO";
    private static final String SESSION_INFO_STORE = "SESSINFO";

    private static final byte TAG_TABLE = 8, TAG_FILTER = 8, TAG_SUBSET = 13, TAG_SUBSCRIPTION = 18;
    private static final int FLAG_ENABLED = 1;
    /**
     * flushRequest also returns RESULT_OK when it sends a packet without reading a reply.
     */
    private static final int RESULT_OK = 200, HTTP_UNAUTHORIZED = 401;
    private int resultCode=0;
    // A small buffer for writing headers.
    private byte[] headerBuffer = new byte[60];
    private long lastRequestTime;
    private boolean cancelled;
    private String clientVersion;    
    /**
     * This value sets the packet limit in startNewPacketIfFull. For example, 1400 allows up to
     * 1317 buffered bytes before a flush.
     */
    private int messageSizeValue = 1400; // defaultMessageSize as an int.
    private int maxMessageSizeValue = 2800; // maxMessageSize as an int.
    private String defaultMessageSize = "1400";
    private String maxMessageSize = "2800";
    
    private HttpConnection connection;
    private DataOutputStream requestOut;
    private DataInputStream responseIn;
    private ByteArrayOutputStream requestBuffer;
    private DataOutputStream requestData;
    private ByteArrayOutputStream byteBuffer;
    private DataOutputStream dataOut;
    private ByteArrayInputStream byteIn;
    private DataInputStream dataIn;
    private byte[] rowData;
    private TableStore tableStore;
    private RowCache rowCache;
    private byte[] rowBuffer;
    private byte[] rowBuffer2;
    private Vector pendingSubscriptions = new Vector(1);
    /**
     * -1 means there is no resume id. A -12 instruction sets it and the end-of-reply instruction
     * 120 clears it.
     */
    int resumeId = -1;
    byte[] resumeToken;
    private String url;
    int rowCount;
    protected SyncException eventListener;
    int syncAttempts;
    private SubSet currentSubSet;
    private Subscription[] subscriptionSetArray;
    protected Subscription currentSubscriptionSet;
    private SubscriptionEntry currentSubscription;
    protected SyncEvent syncEvent;
    String cookie;
    private String pendingName;
    private String currentSection, scratchName;
    private String scratchValue, curTableID, scratchText;
    private int rowIndex;    
    protected boolean inTable;
    private long scratchTime;
    private Hashtable tableNames;
    /**
     * A one-element out-parameter shared by findSubSet and findSubscription, so its value must be
     * used before the next lookup.
     */
    int[] indexHolder = new int[1];
    int retryCount;
    /**
     * Increased for every instruction readResponseBody handles without returning. It is saved with
     * the token for resume.
     */
    int packetIndex;
    private byte[] savedBuffer, savedData;
    /**
     * -1 and 0 mean no resume data is loaded. deleteStore and loadSyncState set them back to these
     * values.
     */
    private int savedLength = -1, savedState;
    private static final byte 
        STATE_NONE = 0,
        STATE_ACTIVE = 1,
        STATE_DONE = 2;
        
    ByteArrayOutputStream rowOutBuffer;
    DataOutputStream rowOut;
    int rowSent;
    
    private static final int FLAG_CONFIG = 8,
                             FLAG_SEND = 1,
                             FLAG_RECEIVE = 4;
    
    private static final int MODE_INITIAL = 1, MODE_RESUME = 2;

    /**
     * Reports every named feature as unsupported.
     */
    public boolean supportsFeature(String name) {
        return false;
    }

}
