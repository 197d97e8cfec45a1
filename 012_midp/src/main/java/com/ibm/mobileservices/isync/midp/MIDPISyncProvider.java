package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.Util;
import com.ibm.mobileservices.isync.event.ISyncEvent;
import com.ibm.mobileservices.isync.event.ISyncListener;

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

/**
 * MIDP implementation of the ISync provider, service, driver and config store.
 */

public class MIDPISyncProvider implements ISyncDriver, ISyncProvider, ISyncService, ISyncConfigStore {

    /**
     * When false, openConnection closes any earlier connection before each request,
     * readResponseCode closes it on an error status, and parseResponse closes it after a progress
     * or end record; nothing in this class sets it to true.
     */
    private boolean keepConnection = false;
    private PrintStream traceStream;
    private static boolean cachedFlag;

    /**
     * Static switch that the public entry points read before printing their names to standard
     * output; setPref code 1 sets it, and getPref code 1 reports it as Y or N.
     */
    static boolean debugEnabled = false;
    
    /**
     * Created on the first conflict and then refilled through update for each later one, so a
     * listener receives the same reader object every time.
     */
    private ConflictReader conflictReader = null;


    /** Use either CP_1252 or CP_UTF16 to set the encoding used by the Sync Engine for converting
     * Strings to bytes.
     */
    public static final String CP_1252 = "2252";
    /**
     * Callers pass this name through setPref code 6 or the isync.encoding entry; it is stored as
     * CP_UTF16_CODE, and getPref maps that code back to this name.
     */
    public static final String CP_UTF16 = "UnicodeBig";
     
     /**
      * Codepage string actually written to requests when UTF-16 is chosen; setPref and
      * createSyncService do not accept it as input.
      */
     static final String CP_UTF16_CODE = "1013";

    /**
     * Sent after tag -9 in every full request to tell the server which codepage to use for
     * strings.
     */
    private String charEncoding = CP_1252;

    /**
     * Set by a -48 reply record whose flags carry bit 2 but not bit 1; while it is set, set,
     * subscription and table records without an operation label are dropped instead of appended.
     * runSync clears it at the start of each session.
     */
    private boolean diffConfig;
    /**
     * syncConfig and getSubscriptionSets treat element 0 as the configuration set; resetStores
     * rebuilds the list with that set alone, and reply records can clear or extend it.
     */
    private Vector subscriptionSets = new Vector();

    /**
     * Created lazily by getInstance; the same object serves as provider, service, driver and
     * config store.
     */
    protected static ISyncDriver instance;

    private String host;
    private String port;
    private String user;
    private String password;
    private ISyncService syncService;
   
    /**
     * Record store holding the persisted set list, with one record per set directly followed by
     * one record per subscription of that set.
     */
    private static final String CONFIG_DB = "Configdb";

    /**
     * A set with this name gets flag 0x10 in requests, and its name, id and subscriptions are left
     * out of the packet.
     */
    static final String CONFIG_SET = "CONFIG";

    private static final int MODE_INCREMENTAL = 1;
    /**
     * Sets in refresh mode send no local rows and are skipped by markRowsSent; when the
     * configuration set is sent in this mode, the local list is emptied after the request.
     */
    private static final int MODE_REFRESH = 2;
    
    /** array to use for getSubscriptionSets() Array, avoid generating garbage.
     *
     */
    private ISyncSubscriptionSet[] setArray;


    /** Url for the filter  servlet on the Sync server */
    private String url; //session url

    /** Reference to current RecordStore */
    private FastRecordStore recordStore;

    /**
     * Primary-key view of recordStore for the table being received; inserts, updates and deletes
     * from the reply go through it rather than through the store directly.
     */
    private Index index;


    /** Reusable event object passed to the listener */
    protected ISyncEvent syncEvent;
    /** Reusable Buffer for reading and writing Record Stores */
    private byte[] rowBuffer;
    /** Reusable Buffer for the record data */
    private byte[] rowData;
    /** Reusable Write buffer for SubscriptionSets, Subscriptions, TableMetaData and stored state */
    private ByteArrayOutputStream itemBuffer;
    /** Output Stream on top of itemBuffer */
    private DataOutputStream itemOut;
    /** Reusable Read buffer for reading Row data*/
    private ByteArrayInputStream rowInput;
    /** DataInputStream on top of rowInput */
    private DataInputStream rowIn;

    private String baseUrl;
    /**
     * Appended to baseUrl by buildUrl to form the POST target.
     */
    private String FILTER_PATH = "db2e/db2eFilter";

    /**
     * Written after tag -29 in each full request and then incremented; loaded from the session
     * store at construction and on reload, with 9 when nothing is stored, and replaced when a -29
     * reply record arrives.
     */
    private int sessionId = 9;

    /**
     * Received in a -33 reply record, sent back after tag -33 in the next full request, and
     * persisted with the session id.
     */
    private String sessionToken;
    
   
    /* Resume framework variables*/
    private static final String SYNC_INFO_STORE = "SYNCINFO";
    /**
     * Record store with a single record that holds the next session id and the optional session
     * token.
     */
    private static final String SESSION_INFO_STORE = "SESSINFO";

    private static final byte NAME_FLAG = 8;
    private static final byte MODE_FLAG = 0x08;
    private static final byte DATA_FLAG = 0x0D;
    private static final byte EXTRA_FLAG = 0x12;

    private static final int STATE_READY = 1;

    private static final int HTTP_OK = 200;
    private static final int HTTP_UNAUTHORIZED = 401;
    /**
     * Counts the table metadata records (-45) of the current session; reportProgress divides the
     * number of finished tables by it.
     */
    int rowsTotal;

    /**
     * -1 means no pending resume. A -12 progress record stores its value here, so the next round
     * sends only this state after tag -11 instead of the set list. It is reset when a reply
     * reaches the end marker 120.
     */
    int resumeState = -1;
    /**
     * Session cookie: the Set-Cookie header up to its first ';'. It is sent back as a Cookie
     * header on new connections and persisted with the sync info, so a resumed session presents it
     * again.
     */
    String cookie;
    /**
     * Opaque resume bytes from a -31 reply record; saveSyncInfo persists them and writeSyncInfo
     * sends them back. They are cleared when a reply reaches its end marker.
     */
    byte[] syncInfoBytes;
    /**
     * Incremented for every reply record that parseResponse handles without returning; it is saved
     * with the sync info and sent after tag -25 on resume.
     */
    int recordCounter;
    private int resultCode = 0;
    private byte[] scratch = new byte[60];


    private long lastRequestTime;

    private boolean cancelled;
    protected ISyncListener listener;
    
    /**
     * Text and numeric forms of the packet limits. messageSize bounds what ensureRoom lets into
     * one packet, getPref returns the text forms, and transferMaxText is sent as the transferMax
     * parameter. They start at 1400 and 2800 and change through setPref or the isync.messagesize
     * entry.
     */
    private String messageSizeText = "1400";
    private String transferMaxText = "2800";
    private int messageSize = 1400;
    private int transferMax = 2800;
    private String version ;


    /** HTTP Connection used during Filter invokation */
    private HttpConnection connection;

    /** OutputStream on top of the HTTP Connection */
    private DataOutputStream requestOut;
    /** InputStream on top of the HTTP Connection */
    private DataInputStream responseIn;


    /** ByteArrayOutputStream used as temporary buffer for building Protocol packet subsections */
    private ByteArrayOutputStream packetBuffer;

    /** Dataoutput stream built on top of the packetBufer. All protocol packet data is written to this */
    private DataOutputStream packetOut;

    private String lastError;
    /** The name of the last table for which data is received or sent in the protocol */
    protected String currentTable;

    /**
     * Metadata for currentTable, looked up by name when a -24 record switches tables and handed to
     * each new Index.
     */
    private TableMetaData currentTableMeta;


    /**
     * ensureRoom subtracts this twice, plus 66, from messageSize; with 1400 that leaves 1318 bytes
     * for data.
     */
    private static final int OVERHEAD_HEADER = 8;

    private static final int OVERHEAD_MARK = 1;
    /**
     * Byte length announced before the 4-byte record counter in writeSyncInfo.
     */
    private static final int OVERHEAD_LENGTH = 4;

    /**
     * One-element list that syncConfig reuses to pass only the configuration set to runSync.
     */
    private Vector pendingSets = new Vector(1);

    /**
     * Number of tables finished (end record 116) since sync started; it is the numerator of the
     * progress percentage.
     */
    int rowsDone;
    
   
    /** Connection attempts repeated during the current request */
    int retries;

    private String unusedName;
    private String unusedText;

    private String lastChar;

    private long elapsedTime;

    /**
     * Set named by the last -10 record. Its result becomes 1 when named, 0 on record 102, -2 on
     * cancel and -1 on a parse failure; record 103 and the start of each parse clear it.
     */
    private SubscriptionSet activeSet;

    /**
     * Set built from the last -47 record; the subscription and table records that follow are
     * applied relative to it.
     */
    protected ISyncSubscriptionSet currentSet;

    /**
     * Subscription built from the last -46 record; table metadata and conflict events refer to it.
     */
    private Subscription currentSub;

    /**
     * Name from a -27 record, paired in putParam with the value of the next -26 record.
     */
    private String paramName;

    private String unusedKey;
    private int rowsSeen;

    /**
     * True between a 101 record and a 116 record; rows then go to the listener through
     * fireConflict, and no record store is opened.
     */
    protected boolean conflictMode;

    private Hashtable params;

    /**
     * One-element out-parameter that findSetById and findSubscriptionById fill with the index of
     * the match; because it is shared, the index holds only until the next search.
     */
    int[] indexOut = new int[1];
    /**
     * Grown on demand by buildConflictBuffer and reused across conflicts.
     */
    private byte[] conflictBuffer;
    
    /** Byte array where the de-serialized sync info is kept.
     * It grows as needed and is reused across resume attempts.
     */
    private byte[] syncInfoCache;
    /** De-serialized state for current Resume attempt */
    private byte[] syncInfo;

    /**
     * Counter restored from the sync info store; writeSyncInfo uses it when recordCounter is not
     * positive. -1 means nothing has been loaded.
     */
    private int savedCounter = -1; // Updates recordCounter
    /**
     * 1001 once a sync info record has been saved or read, and 0 after deleteStore or a fresh
     * load; hasSavedSync checks it together with syncInfo.
     */
    private int syncState;

    /**
     * Dirty state written into the first byte of a record once its change has been acknowledged;
     * sendDirtyRows treats 1 as added, 2 as updated and 4 as deleted.
     */
    private static final byte ACTION_NONE = 0;

    private static final byte ACTION_ADD = 1;

    private static final byte ACTION_UPDATE = 2;

    /**
     * Scratch buffer in which sendDirtyRows builds the key-only body of a deleted row.
     */
    ByteArrayOutputStream keyBuffer;

    DataOutputStream keyOut;

    int pendingRows;

    private static final String TAG = "MIDPISyncProvider";

    /**
     * Returns the shared MIDP sync provider.
     * @return ISyncProvider the sync engine.
     */
     public static ISyncProvider getInstance() {
        // Builds the instance on the first call; the constructor reads the stored session id at
        // that point.
        if (instance == null) instance = new MIDPISyncProvider();
        return (ISyncProvider)instance;
    }

    /** ISyncProvider */
    public ISyncService createSyncService(String syncServer, String portNo, String syncUser, String syncPassword)
        throws ISyncException {
        if (debugEnabled)
            System.out.println("createSyncService() " + syncServer);
        this.host = syncServer;
        this.port = portNo;
        this.user = syncUser;
        this.password = syncPassword;
        baseUrl = buildBaseUrl();
        syncService = this;
        return syncService;
     }
    
    
    /** ISyncProvider */
    public ISyncService createSyncService(String syncServer, Object extraParms)
        throws ISyncException {
        if (debugEnabled)
            System.out.println("createSyncService() " + syncServer);
        
        if (syncServer != null) {
            int len = syncServer.length();
            if (len > 1 && syncServer.charAt(len-1) != '/') {
                syncServer += "/";
            }
        }
        // A null server leaves baseUrl null, and buildUrl then falls back to buildBaseUrl with the
        // stored host and port.
        baseUrl = syncServer;
        
        String syncUser = null;
        String syncPassword = null;
        // Only a Hashtable is read, through the keys isync.user, isync.password, isync.encoding
        // and isync.messagesize; any other extraParms type leaves user and password null.
        if (extraParms !=null && extraParms instanceof Hashtable){
            Hashtable tbl = (Hashtable)extraParms;
            syncUser = (String)tbl.get("isync.user");
            syncPassword = (String)tbl.get("isync.password");
            String encoding = (String)tbl.get("isync.encoding");
            if (encoding != null){
                if (encoding.equals(CP_1252)){
                    charEncoding = CP_1252;
                }else if (encoding.equals(CP_UTF16)){
                    charEncoding = CP_UTF16_CODE;
                }else{
                    // Any encoding other than the two constants is rejected with error 18 before
                    // user or password are stored.
                    throw new ISyncException(18, encoding);
                }
            }
            String mxSize  = (String)tbl.get("isync.messagesize");
            if (mxSize != null){
                try{
                    // One value sets both the message size and the transfer maximum; a value that
                    // does not parse keeps the current settings.
                    messageSize = transferMax = Integer.parseInt(mxSize);
                    transferMaxText = mxSize;
                    messageSizeText = mxSize;
                }catch(NumberFormatException e){
                    // use defaults
                }
            }
        }
        // User and password are replaced even when absent, so a later request leaves out those
        // parameters.
        this.user = syncUser;
        this.password = syncPassword;
        syncService = this;
        return syncService;
     }

    /** ISyncProvider */
   public String getBuildDate() throws ISyncException {
        return "08/08/2003 02:10 AM";
    }


    /** ISyncProvider */
    public ISyncConfigStore getConfigStore(String dir) {
        // The directory argument is not used. Opening Configdb without creation fails when it does
        // not exist, and that or any read failure falls back to purge, which deletes the stores
        // and rebuilds the default list with only the configuration set.
        if (debugEnabled)
            System.out.println("getConfigStore()");
        try{
            // Try to load existing config records
            loadConfigStore(CONFIG_DB);
        }catch(Exception e){
            purge();
        }

        return this;
    }

    /** ISyncProvider */
    public String getHost() {
        return(host);
    }

    /** ISyncProvider */
    public String getPort() {
        return(port);
    }

    /** ISyncProvider */
    public String getCharEncoding() throws ISyncException {
        return charEncoding;
    }

    /** ISyncProvider */
    public ISyncDriver getSyncDriver() {
        if (debugEnabled)
            System.out.println("getSyncDriver()");
        return this;
    }

    /** ISyncDriver */
    public ISyncSubscriptionSet[] getSubscriptionSets() {
        // Returns the user sets, meaning every element after index 0, in one array reused between
        // calls, so a caller holding the previous array sees it overwritten. When only the
        // configuration set is present it returns null.
        if (debugEnabled)
            System.out.println("getSubScriptionSets()");
        int size = subscriptionSets.size();
        if (subscriptionSets != null && size > 1){
            if (setArray == null || setArray.length != size-1)
                setArray = new SubscriptionSet[size-1];
            for (int i=1; i < size; i++) {
                setArray[i-1] = (ISyncSubscriptionSet)subscriptionSets.elementAt(i);
            }
            return setArray;
        }
        return null;
    }

    /** ISyncDriver */
    public final void purge() {
        if (debugEnabled)
            System.out.println("purge()");
        // Deletes the sync info and configuration stores and rebuilds the default set list.
        resetStores(true);
    }

    private final void resetStores(boolean deleteFlag) {
        // With deleteFlag false only the in-memory list is rebuilt, which sync uses when the list
        // is empty. A missing configuration store is not treated as an error.
        if (deleteFlag){
            deleteStore(SYNC_INFO_STORE);
            try{
               RecordStore.deleteRecordStore(CONFIG_DB);
            }catch(RecordStoreNotFoundException e){
                // no old store
            }catch(RecordStoreException ex){
            }
        }
        // After a reset the list holds exactly one set: the configuration set in refresh mode with
        // a single "configentry" subscription, placed at element 0.
        subscriptionSets.removeAllElements();
        SubscriptionSet set  = new SubscriptionSet(CONFIG_SET, null, 1, MODE_REFRESH);
        Subscription sub = new Subscription(null, "configentry");
        set.addSubscription(sub);
        subscriptionSets.addElement(set);
    }


    /** Protected constructor, use getInstance() */
    protected MIDPISyncProvider() {
        // Reads the next session id and the stored token, so the first request continues the saved
        // sequence.
        version = "8.1.1";
        sessionId = loadSessionInfo();

    }

    /** ISyncDriver */
     public final int getVersion() {
        return 134284288;
    }

    /** ISyncDriver */
    public final void close() {
        // Closes the HTTP connection and, unless a cancel is still pending, writes the current set
        // list to Configdb; failures are reported as event 1013 instead of being thrown.
        if (debugEnabled)
            System.out.println("close()");
        closeConnections();
        if (!cancelled){
            try{
                saveSubscriptionSets();
            }catch(IOException e){
                fireEvent(1013, null, 1, e);
            }catch(Exception e){
                fireEvent(1013, null, 1, e);
            }
        }
    }

    private void closeConnections(){
        // The connection field becomes null even when close throws, so the next openConnection
        // builds a new connection.
        responseIn = Util.closeInputStream(responseIn);
        requestOut = Util.closeOutputStream(requestOut);
        // Close everything and set connection to null
        try{
            if (connection != null)
                connection.close();
            connection = null;
        }catch(IOException e){
            connection = null;
        }
    }

    /**
     * Gives every enabled set state 1 and each of its subscriptions diffState 1; that diffState is
     * sent with each subscription in the next request. A null argument means the whole local list,
     * and an ISyncException for one set skips only that set.
     */
    private void setDiffs(Vector sets){
        if (sets == null) sets = subscriptionSets;
        for(int i = 0; i < sets.size(); i++){
            ISyncSubscriptionSet set = (ISyncSubscriptionSet)sets.elementAt(i);
            
            try{
                if (set.isEnabled()){
                    ((SubscriptionSet)set).setState(1);
                    Vector subscriptions = ((SubscriptionSet)set).getSubscriptions();
                    if (subscriptions != null){
                        int size = subscriptions.size();
                        for(int j = 0; j < size; j++){
                            ((Subscription)subscriptions.elementAt(j)).diffState = 1;
                        }
                    }
                }
            }catch(ISyncException e){
            }
        }
    }


    /** ISyncDriver */
    public final int syncConfig() throws ISyncException  {
        if (debugEnabled)
            System.out.println("syncConfig()");
       // Sends only element 0, the configuration set, and records the outcome on it: 0 for
       // success, -2 for a cancelled session and -1 when an exception escapes.
       if (subscriptionSets == null) return -1;
       ISyncSubscriptionSet set = (ISyncSubscriptionSet)subscriptionSets.elementAt(0);
       pendingSets.removeAllElements();
       pendingSets.addElement(set);
       int ret = -1;
       try{
           ret = runSync(pendingSets, true);
       }catch(ISyncException e){
           ((SubscriptionSet)set).setResult(-1);
           throw e;
       }finally{
            // The session id and token are stored only when the whole session returned 0.
            if (ret == 0)
                saveSessionInfo(sessionId,sessionToken);
       }

       // -2 means the session was cancelled, and resultCode 1014 records that.
       if (ret == -2){
            resultCode = 1014;
            ((SubscriptionSet)set).setResult(-2);
            return -2;
        }
        ((SubscriptionSet)set).setResult(0);
        return 0;
    }

    /** ISyncDriver */
    public final int sync() throws ISyncException {
        if (debugEnabled)
            System.out.println("sync()");
        // Resets the progress count. A pending saved session is resumed instead of starting a new
        // one, and the cookie is dropped only for a fresh session.
        rowsDone = 0;
        if (hasSavedSync() )
            return resumeSync();
        
        cookie = null;
        // An empty list is rebuilt with the configuration set alone, so that element 0 exists for
        // the request.
        if (subscriptionSets == null || subscriptionSets.size() == 0)
            resetStores(false);

               int ret = -1;
              try{
                  ret = runSync(subscriptionSets, false);
              }catch(ISyncException e){
                  throw e;
              }finally{
                   if (ret == 0)
                       saveSessionInfo(sessionId,sessionToken);
              }

              if (ret == -2){
                   resultCode = 1014;
                   return -2;
               }
               return ret;
    }

    /**
     * Clears any earlier cancel request, then reloads the saved sync info and the session id.
     */
    private void reloadSyncInfo(){
        cancelled = false;
        try{
            loadSyncInfo();
            sessionId = loadSessionInfo();
        }catch(Exception e){
            
        }
    }

    private boolean hasSavedSync() throws ISyncException {
        reloadSyncInfo();
        // A saved session counts only if its bytes were read and its state is 1014, 1009 or 1001;
        // loadSyncInfo sets 1001 whenever it finds a record.
        if (syncInfo != null && (syncState == 1014
                || syncState == 1009 || syncState == 1001))
            return true;
        return false;
    }



    /**
     * The first round sends the saved sync info; later rounds, reached after a progress record,
     * send the resume state that record stored. Passing null sets means no set results are updated
     * and markRowsSent does nothing.
     */
    private final int resumeSync()   throws ISyncException {
        if (debugEnabled)
            System.out.println("resume()");

        try{
             int ret = 0;
             boolean resume = true;
             rowsTotal = 0;
             do{
                ret = runSyncRound(null, resume, false);
                resume = false;
                // On cancel the current sync info is kept, so the next sync resumes again.
                if (ret == -2){
                    saveSyncInfo();
                    return -2;
                }
             }while(ret == 1);

        }catch(Exception e){
            saveSyncInfo();
            fireEvent(1013, 1, e);
            throw new ISyncException(e.toString());
        }

        // A completed resume removes the saved state, so the next sync starts afresh.
        deleteStore(SYNC_INFO_STORE);
        return 0;
    }
    
    
    /**
     * Fires 1001 and repeats rounds while a reply asks for another one (returns 1); any other
     * result ends the session with that value.
     */
    private int runSync(Vector sets, boolean onlyConfig) throws ISyncException {
        int ret = 0;

        fireEvent(1001, 1, null);
        try{
            boolean resume = false;
            rowsTotal = 0;
            diffConfig = false;
            do{
              ret = runSyncRound(sets, resume, onlyConfig);
              resume = false;
              if (ret == -2){ 
                   saveSyncInfo();
                   return -2;
              }
          }while (ret == 1);
        }catch(ISyncException e){
            throw e;
        }catch(Exception e){
            fireEvent(1013, 1, e);
            resultCode = 1009;
            saveSyncInfo();
            throw new ISyncException(e.toString());
        }
        // Reached only on a normal finish: it clears the result code and removes the saved sync
        // info.
        resultCode = 0;
        deleteStore(SYNC_INFO_STORE);
        return ret;
    }
    
   /**
    * A cancel seen while sending (-2) skips reading the reply.
    */
   private int runSyncRound(Vector sets, boolean resume, boolean onlyConfig) throws IOException, Exception {
       int ret = sendRequest(sets, resume, onlyConfig);
       if (ret == -2) 
           return ret;
       return readResponse(sets, onlyConfig);
   }

   /**
    * Fires 1004, checks the status code, keeps the session cookie and then parses the body;
    * readResponseCode throws for any status other than 200.
    */
   private int readResponse(Vector sets, boolean onlyConfig) throws IOException, Exception {
       fireEvent(1004, 1, null);
       int tcode = readResponseCode();
       if (tcode != HTTP_OK) 
           return tcode;
       
       String setCookie = connection.getHeaderField("Set-Cookie");
       // The cookie is the part before the first ';', so "id=abc; Path=/" is stored as "id=abc".
       if (setCookie != null){
           int semi = setCookie.indexOf(";");
           if (semi < 0){
               cookie = setCookie;
           }else{
                cookie = setCookie.substring(0,semi);
           }
           if ((0 & 0) != 0)
               System.out.println(" ====== SESSION Set-Cookie " + cookie);
       }
     
       responseIn = connection.openDataInputStream();
       connection.getLength();

       return parseResponse(sets, onlyConfig);
   }

    /**
     * Set a listener of ISyncEvents.
     * @param l listener will be called back when engine events occur.
     */
    public final void setSyncListener (ISyncListener l) {
        listener = l;
    }

    /**
     * Rebuilds the URL on every call, then opens a POST connection with an octet-stream body and
     * the current cookie, if there is one. It returns 0 when the output stream is ready and -2
     * when a cancel is seen before or after opening it; in that case the connection is closed and
     * abortSync runs. A network error fires event 602 and is rethrown.
     */
    private int openConnection() throws IOException {
        url = buildUrl();

        try {
            if (!keepConnection)
                closeConnections();
           lastRequestTime = System.currentTimeMillis();
        
          if (connection == null){
                connection = ((HttpConnection)Connector.open(url,Connector.READ_WRITE,false));
                connection.setRequestMethod ("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                // A failure to set the cookie header is only printed, so the request still goes
                // out without it.
                if (cookie != null) {
                    try{
                        connection.setRequestProperty("Cookie", cookie);
                    }catch(IOException e){
                        System.out.println("Cookie failed " + e.toString());
                    }
                }
           }
            if (cancelled) {
                closeConnections();
                abortSync("createNewConn 1");
                return -2;
            }
            fireEvent(1003, 1, null);
            requestOut = connection.openDataOutputStream();
            if (cancelled) {
                 closeConnections();
                 abortSync("createNewConn 2");
                 return -2;
             }else{
                return 0;
             }
        }catch( IOException e){
            closeConnections();
            fireEvent(602, "Network Connection Failed", 5, e);
            throw e;
        }
    }

    /**
     * Writes the 4-byte marker and the version bytes 0 and 10 that parseResponse also requires of
     * replies, followed by tag 104; every packet, including those started by ensureRoom, begins
     * with these 7 bytes.
     */
    private void writeSyncHeader(DataOutputStream out) throws IOException {
                // **** WRITE SEQUENCE HEADER *****
        out.writeInt(0xDEADBABE);
        out.writeByte(0);
        out.writeByte(10);
        out.writeByte(104);
     }

   /**
    * Opens the connection, then chooses the body: the saved sync info on a resume, the pending
    * resume state after a progress reply, and otherwise the full subscription set list. The packet
    * is sent without waiting, and the caller reads the reply.
    */
   private int sendRequest(Vector subsets, boolean resume,
         boolean onlyConfig) throws IOException, Exception {

        fireEvent(1002, 1, null);

       int tcode = -1;
       try{
          retries = 0;
          int ret;
          do{
           ret = openConnection();
           if (ret == -2) 
               return ret;
           if (ret == 3)
               retries++;
          }while (ret == 3);

          // A new buffer is made for each request; ensureRoom and sendPacket write to packetOut
          // and packetBuffer directly, so these fields must be set before anything is written.
          packetBuffer = new ByteArrayOutputStream();
          packetOut = new DataOutputStream(packetBuffer);

          DataOutputStream dataOut = packetOut;

          writeSyncHeader(dataOut);
          boolean doReset = false;
          if (resume){
            writeSyncInfo(dataOut);
         }else if (resumeState > -1){     
                writeResumeState(dataOut);
         }else{
           doReset = writeSubscriptionSets(subsets, dataOut, onlyConfig);
         }
         tcode = sendPacket(dataOut, false, subsets);
            
         // When a refresh of the configuration set was requested, the local list is emptied after
         // sending, so the set records of the reply can rebuild it from scratch.
         if (doReset) subscriptionSets.removeAllElements();
           
    }catch(IOException e){
          // An I/O failure closes the connection, fires 602 and becomes ISyncException 609.
          closeConnections();
          fireEvent(602, 5, e);
          throw new ISyncException(609);
      }
      return tcode;
   }

   /**
    * Copies packetBuffer to the HTTP output and closes that stream, so openConnection must run
    * before the next write. With waitForResponse, as for a packet flushed by ensureRoom, a -12
    * record (length 2, value 153) and the end marker 120 are added and the reply is read at once;
    * otherwise HTTP_OK is returned and runSyncRound reads the reply later.
    */
   private int sendPacket(DataOutputStream out, boolean waitForResponse, Vector subsets) throws IOException, Exception{
         // Write End of Sequence
         if (waitForResponse){      
             out.writeByte(-12);
             out.writeShort(2);
             out.writeShort(153);
             out.writeByte(120);
         }
         
         out.flush();
         byte[] seq = packetBuffer.toByteArray();
         // The reset lets the next packet start empty while packetOut keeps writing into the same
         // buffer.
         packetBuffer.reset();
         requestOut.write(seq, 0, seq.length);
         requestOut.flush();
         requestOut.close();
         requestOut = null;
         if (waitForResponse)
             return readResponse(subsets, false);
         
         return HTTP_OK;
   }

    /**
     * Keeps a packet within messageSize: an item fits while the buffer size plus plen stays below
     * messageSize - 82. With 1400, a 1300-byte buffer and a 30-byte item give 1330, which does not
     * fit, so the current packet is sent and its reply read before a new connection and header
     * start. An item larger than messageSize - 16 (1384 here) can never fit and raises an
     * exception.
     */
    private void ensureRoom(int plen) throws IOException, Exception {
        String tag = null;
        if (packetBuffer.size() + plen < messageSize - OVERHEAD_HEADER - OVERHEAD_HEADER - 66) {
            // Have room
            if ((0 & 0) != 0)
                log(tag, " >>>>>>>> startNewPacketIfFull FITS");
        }else{

            if (plen > (messageSize - OVERHEAD_HEADER - OVERHEAD_HEADER)){
                String msg = "Data will not fit in packet to Sync Server "
                        + plen + " > " + (messageSize - OVERHEAD_HEADER - OVERHEAD_HEADER);
                throw new Exception(msg);
            }
            log(tag, " >>>>>>>> startNewPacketIfFull doesn't fit "
                    + (packetBuffer.size() + plen) + " > " + (messageSize - 80));
            int tcode = sendPacket(packetOut, true, null);
            // Replies of 0, 1 and 200 are accepted, where 1 is what parseResponse returns for a
            // progress record; anything else is raised as error 609.
            if (tcode != 1
                    && tcode != HTTP_OK && tcode != 0){
                throw new ISyncException(609,
                        "Communication failure, HTTP code " +  tcode);
            }

            openConnection();
            writeSyncHeader(packetOut);
        }
    }

    /**
     * Writes the saved resume bytes after tag -31 with a 2-byte length, then the record counter
     * after tag -25, and ends the packet with 120. If no bytes arrived in this session, the ones
     * loaded from the sync info store are used.
     */
    private void writeSyncInfo(DataOutputStream out) throws IOException{ 
        out.writeByte(-31);
        if (syncInfoBytes == null){
            syncInfoBytes = syncInfo;
        }
        out.writeShort(syncInfoBytes.length);
        out.write(syncInfoBytes);
 
        // Fall back to the saved counter after a resume
        if (recordCounter <= 0){
            recordCounter = savedCounter;
        }
      
        out.writeByte(-25);
        out.writeShort(OVERHEAD_LENGTH);
        // Write current record count
        out.writeInt(recordCounter);
        out.writeByte(120);

    }

    /**
     * Writes a full request: the FILTER marker, the parameters, the session token, the session id
     * and the codepage, then each enabled set with its subscriptions and, for sets not in refresh
     * mode, their dirty rows, ending with 103 and 120. It returns true when the configuration set
     * is sent in refresh mode, which tells sendRequest to empty the local list afterwards.
     */
    private boolean writeSubscriptionSets(Vector objSubSets,
          DataOutputStream out, boolean onlyConfig) throws IOException, ISyncException {

        String tag = null;

        out.writeByte(-32);
        // We use this to distinguish Filter packet
        out.writeUTF("FILTER");

        writeParam("transferMax", transferMaxText );

        if (user != null) writeParam("user", user);

        if (password != null) writeParam("password", password);

        writeParam("version", version);
        
        if (sessionToken != null){
            out.writeByte(-33);
            out.writeUTF(sessionToken);
        }
        
        out.writeByte(-29);
        out.writeShort(4);
        // Sends the current id and advances the field by one; the stored value also adds the
        // number of sets, so with id 9 and three sets, 9 is sent and 13 is saved.
        out.writeInt(sessionId++);
        
        out.writeByte(-9); 
        if ((0 & 0) != 0)
            log(tag, " CODEPAGE " + charEncoding);
        out.writeUTF(charEncoding);

        // Persist the next session id, advanced by the number of sets
        saveSessionInfo(sessionId, objSubSets );

        out.writeByte(-48);
        out.writeShort(0);

            // saveSessionInfo has just left its record in the shared itemBuffer, so the buffer is
            // cleared before set bodies are built in it.
            resetItemBuffer();

        int top = objSubSets.size();
        
        // A config-only session sends just the CONFIG set
        if (onlyConfig) top = 1;
        
        boolean needsReset = false;
        for(int i=0; i < top; i++){
            SubscriptionSet set = (SubscriptionSet)objSubSets.elementAt(i);
            String name = set.getName();
            // Disabled sets are not sent at all.
            if (!set.isEnabled()){
                log(tag, "  Disabled " + name);
                
            }else{
                int mode = set.getMode();
                // Bit 1 is always set. The configuration set adds 0x10, plus 0x20 in a
                // configuration-only session, while other sets add 2 for a name and 4 for an id. A
                // user set with both gives 7, and the configuration set during syncConfig gives
                // 0x31.
                int setFlags = 1;
                String subSetId = set.getId();
                boolean configSet = false;
                if (name != null && name.equals("CONFIG")){
                    setFlags |= 0x10;
                    configSet = true;
                    if (onlyConfig)
                        setFlags |= 0x20;
                }
                if (configSet){ 
                    if (mode == MODE_REFRESH){
                         needsReset = true;
                    }
                }
                if (!configSet){
                    if (name != null) 
                        setFlags |= 2;
                    if (subSetId != null) 
                        setFlags |= 4;
                }
                // Tag -47 goes straight to the packet, while flags, mode, name and id are first
                // built in itemBuffer so that their total length can come before them.
                out.writeByte(-47);
                itemOut.writeShort(setFlags);
                
                itemOut.writeByte(mode);
                if ((setFlags & 2) != 0)
                    itemOut.writeUTF(name);
                if ((setFlags & 4) != 0)   
                    itemOut.writeUTF(subSetId);

                byte[] seq = itemBuffer.toByteArray();
                out.writeShort(seq.length);
                out.write(seq, 0, seq.length);
               
                itemBuffer.reset();

                if(!configSet){
                    writeSubscriptions(mode, set.getSubscriptions(), out);
                }

            }
        }

        out.writeByte(103);
        out.writeByte(120);
        
        return needsReset;
    }

    /**
     * For each subscription, writes tag -46 and a length-prefixed body of flags, diffState,
     * optional table name and id, and the label. Flag 4 is always set, 1 marks a table name and 2
     * an id. Rows of its tables follow only when the set is not in refresh mode.
     */
    private void writeSubscriptions(int subSetMode, Vector objSubs, DataOutputStream out)
            throws IOException, ISyncException{

        if (objSubs == null){
            return;
        }
        for (int i=0; i < objSubs.size(); i++ ){
            Subscription objSub = (Subscription)objSubs.elementAt(i);

            out.writeByte(-46);

            /* The flags, diff state, name, id and label are written to itemOut
             * first, then copied to out preceded by their length.
             */
            short flags = 4;

            String tableName = objSub.getTableName();
            if (tableName != null){
                flags |= 1;
            }
            String subId = objSub.getId();
            if (subId != null){
                flags |= 2;
            }

            itemOut.writeShort(flags);
            
            // Send sync state from diff
            itemOut.writeShort(objSub.diffState);
            
            if ((flags & 1) != 0){
                itemOut.writeUTF(tableName);
            }

            if ((flags & 2) != 0) {
                itemOut.writeUTF(subId);
            }

            String label = objSub.getLabel();
            itemOut.writeUTF(label);
            
            byte[] seq = itemBuffer.toByteArray();
            out.writeShort(seq.length);
            out.write(seq, 0, seq.length);

            itemBuffer.reset();
            
            if (subSetMode != MODE_REFRESH){
                sendSubscriptions(objSub, out);
            }
            
        }
    }


    /** Reset itemBuffer. This is reused for Subscriptions, Tables and stored state
     * 
     * @throws IOException
     */
    private void resetItemBuffer() throws IOException{
        // Creates the shared buffer and stream on first use and otherwise empties the buffer; the
        // session info, sync info, set and subscription writers all use it.
        if (itemOut == null){
            itemBuffer = new ByteArrayOutputStream(20);
            itemOut = new DataOutputStream(itemBuffer);
        }else{
            itemBuffer.reset();
        }
    }

    /**
     * Sends only the server's resume state after tag -11 with a 4-byte length, then ends the
     * packet.
     */
    private void writeResumeState(DataOutputStream out) throws IOException{ 
       
        out.writeByte(-11);
        out.writeShort(4);
        out.writeInt(resumeState);
        out.writeByte(120);

    }

    /**
     * Writes a name record (-27) and a value record (-26) into the current packet; handleRecord
     * reads the same pair back into params.
     */
    private void writeParam(String name, String value) throws IOException{
        packetOut.writeByte(-27);
        packetOut.writeUTF(name);
        packetOut.writeByte(-26);
        packetOut.writeUTF(value);
    }

    private String buildUrl(){
        if (baseUrl == null) baseUrl = buildBaseUrl();
        StringBuffer buf = new StringBuffer(baseUrl);
        buf.append(FILTER_PATH);

        return buf.toString();
    }

    private String buildBaseUrl(){
        StringBuffer buf = new StringBuffer("http://");
        buf.append(host);
        if (port != null){
            buf.append(":").append(port);
        }
        buf.append("/");

        return buf.toString();
    }

    /**
     * Returns HTTP_OK or throws. A failure to read the status fires 603 and is rethrown, a 404
     * becomes error 612 with a fixed message, and any other non-200 status becomes
     * ISync.EXC_SERVER_ERROR after event 418.
     */
    private int readResponseCode() throws IOException, ISyncException {
        int tcode = -1;
        try {
            tcode = connection.getResponseCode();
        }catch(IOException e){
            if (connection != null)
                closeConnections();
            fireEvent(603, 5, e);
            throw e;
        }

        if (tcode != HTTP_OK) {
            if (connection != null && !keepConnection){
                closeConnections();
            }
            String str = "Http error: " + tcode;
            int ecode = ISync.EXC_SERVER_ERROR;
            if (tcode == 404){
                str = "404: Servlet Not Found";
                ecode = 612;
            }
            fireEvent(418, str, 5, null);
            throw new ISyncException(ecode, str);
        }else{
            return HTTP_OK;
        }
    }

    // Main input loop
    private final int parseResponse(Vector subsets, boolean onlyConfig) throws Exception, IOException{
        // Reads one reply: it checks the marker and version, then handles tagged records until one
        // of three exits. The end marker 120 returns the result, which is 0 unless a server status
        // record set -1; a progress record -12 returns 1 so that another round is sent; a cancel
        // returns -2. Tags not handled here go to handleRecord.
        String tag = null;
        int ret = 0;
        if (cancelled){
            closeConnections();
            abortSync("readInputStream");
            return -2;
        }
        fireEvent(1005, 1, null);

        activeSet = null; // Set when a server message names a subscription set
        try{
            // A reply that does not start with the marker has its available bytes read out and is
            // then rejected with IOException "702"; a wrong major or minor version gives "703" or
            // "704".
            int header = responseIn.readInt();
             if (header != 0xDEADBABE){
                 int total = responseIn.available();
                 if (total > 0){
                     byte[] msg = new byte[total + 4];
                     int mPos = 0;
                     msg[mPos++] = (byte)(header >> 24);
                     msg[mPos++] = (byte)(header >> 16);
                     msg[mPos++] = (byte)(header >> 8);
                     msg[mPos++] = (byte)((header) & 0xff);
                     while(mPos < msg.length){
                         msg[mPos] = responseIn.readByte();
                         mPos++;
                     }
                     String err = new String(msg);
                     
                 }                 
                throw new IOException("702");
             }
            byte verMajor = responseIn.readByte();
            if (verMajor != 0)
                throw new IOException("703");
            byte verMinor = responseIn.readByte();
            if (verMinor != 10)
                throw new IOException("704");

            while(true){
                byte recordTag = responseIn.readByte();
                // Cancel is checked after each tag byte, so a cancel takes effect between records.
                if (cancelled){
                    closeConnections();
                    abortSync("readInputStream 2");
                    return -2;
                }
                int ntagid;
                switch(recordTag){
                // -48 starts the configuration part: flag bit 1 replaces the whole local list, and
                // bit 2 switches to diff mode, where only labelled records change it.
                case -48:
                    {
                    responseIn.readShort(); // length that we ignore
                    short subsetFlags = responseIn.readShort();
                    if ((subsetFlags & 1) != 0){
                        // Replace what we have
                        subscriptionSets.removeAllElements();
                    }else if ((subsetFlags & 2) != 0){
                        diffConfig = true;
                    }
                    }
                    break;
               // Keeps the resume bytes, so a failure or cancel from this point on can save them.
               case -31:
                    {
                        short len = responseIn.readShort();
                        byte[] data = new byte[len];
                        responseIn.readFully(data, 0, len);
                        syncInfoBytes = data;
                    }
                    break;
               // The server message is read only to keep the stream aligned.
               case -14:
                    {
                    String errMsg = responseIn.readUTF();
                    }
                    break;
                // Progress record: a 4- or 2-byte value becomes resumeState for the next round,
                // and returning 1 makes runSync send another request.
                case -12:
                    {
                    short progLen = responseIn.readShort();
                    if (progLen == 4){
                        resumeState = responseIn.readInt();
                    }else if (progLen == 2){
                        resumeState = responseIn.readShort();
                    }
                    if (!keepConnection){
                        closeConnections();
                    }
                    return 1;
                    }
                // Names the set being processed: fires 1007 and 1008 and gives the matching set of
                // the request result 1.
                case -10:
                    {
                    // The message names the SubscriptionSet being processed
                    String setName = responseIn.readUTF();
                    fireEvent(1007, setName, 1, null);
                    fireEvent(1008, 1, null);
                    if (subsets != null){
                        for (int i = 0; i < subsets.size(); i++){
                            SubscriptionSet set = (SubscriptionSet)subsets.elementAt(i);
                            if (setName.equals(set.getName())){
                                activeSet = set;
                                set.setResult(1);
                                break;
                            }
                        }
                    }
                    }
                    break;
                // The active set finished successfully.
                case 102:
                     if (activeSet != null){
                         activeSet.setResult(0);
                     }
                    break;
                case 103:
                     activeSet = null;
                    break;
                // Row acknowledgement: the sent rows are marked clean or removed only when no
                // error status has been seen.
                case 104:
                      if (ret == 0)
                            markRowsSent(subsets);
                      break;          
                // Configuration complete: unless this is a configuration-only session, every
                // enabled set is marked for a diff, then the list is stored in Configdb.
                case 105:
                      if (!onlyConfig)
                          setDiffs(subscriptionSets);
                      saveSubscriptionSets();
                      break;
                // End of reply: drops the resume bytes and state because the session finished, and
                // fires 1012 on success or 1013 after an error status.
                case 120:
                    if (!keepConnection){
                        closeConnections();
                    }
                    syncInfoBytes = null;
                    resumeState = -1;
                    if ( ret  == 0){
                        fireEvent(1012, 1, null);
                    }else{
                        fireEvent(1013, 1, null);
                    }
                    return ret;
                default:
                    ntagid = handleRecord(recordTag, responseIn);
                    if (ntagid != 0) 
                        ret = ntagid;   
                }
                // Counts every record handled in this loop, including the ones the default branch
                // ignores.
                recordCounter++;
            }
            
        }catch(ISyncException e){
            // A failure gives the active set -1, fires 603 and propagates.
            if (activeSet != null)
                activeSet.setResult(-1);
            fireEvent(603, 5, e);
            throw e;
        }catch(Exception ex){
            log(tag, "Exc: " + ex.toString());
            ex.printStackTrace();
            if (activeSet != null)
                activeSet.setResult(-1);
            fireEvent(603, 5, ex);
            throw ex;
        }

    }

    /**
     * Handles the reply records that parseResponse does not cover: set, subscription and table
     * metadata records that rebuild the configuration, session and parameter records, row records,
     * table boundaries and server status. It returns -1 only for a non-fatal server status and 0
     * otherwise.
     */
    private final int handleRecord(byte tag, DataInputStream in) throws Exception{
        int result = 0;
        try{
        switch(tag){
               // SUBSCRIPTION SET
                case -47:

                    in.readShort(); // length that we ignore
                    short flags = in.readShort();
                    String setName = null;
                    String id = null;
                    // In a set record the mode is present only with flag 1 and otherwise defaults
                    // to refresh; flags 2, 4 and 0x40 add a name, an id and an operation label.
                    int mode = MODE_REFRESH;
                    String label = null;
                    if ((flags & 1) != 0){
                         mode = in.readByte();
                    }
                    if ((flags & 2) != 0)
                        setName = in.readUTF();
                    if ((flags & 4) != 0)
                        id = in.readUTF();
                    if ((flags & 0x40) != 0)
                        label = in.readUTF();
                    currentSet = new SubscriptionSet(setName, id, 1, mode);
                    if (label != null) 
                        ((SubscriptionSet)currentSet).operation = label;
                    updateSubSet((SubscriptionSet)currentSet, label);
                    break;
                // SUBSCRIPTION DATA
                case -46:
                    in.readShort(); // throwaway length
                    flags = in.readShort();
                    // The progress value becomes the new subscription's diffState.
                    short progress = in.readShort();
                    String streamName = null;
                    String key = null;
                    label = null;
                    if ((flags & 1) != 0)
                        streamName = in.readUTF();
                    if ((flags & 2) != 0)
                        key = in.readUTF();
                    if ((flags & 0x40) != 0)
                        label = in.readUTF();
                    currentSub = new Subscription(streamName, key);
                    currentSub.diffState = progress;
                    if (label != null)
                        currentSub.operation = label;
                       
                    updateSubscription((SubscriptionSet)currentSet, currentSub, label);
                    
                    break;
                // TABLE META DATA
                case -45:
                    // Each table metadata record raises the total used for progress percentages.
                    rowsTotal++;
                    short tlen = in.readShort();
                    
                    flags = in.readShort();

                    streamName = null;
                    byte[] keyBytes = null;
                    label = null;
                    boolean readOnly = false;
                    if ((flags & 1) != 0)
                        streamName = in.readUTF();
                    // Key bytes carry their own 2-byte length; flag 8 marks a read-only table.
                    if ((flags & 4) != 0){
                        tlen = in.readShort();
                        keyBytes = new byte[tlen];
                        in.readFully(keyBytes, 0, tlen);
                    }
                    readOnly = ((flags & 8) != 0);
                    if ((flags & 0x40) != 0)
                        label = in.readUTF();
                    TableMetaData tblMetaData = new TableMetaData(streamName,
                          keyBytes,tlen, readOnly);
                    if (label != null) tblMetaData.operation = label;
                    updateTables((SubscriptionSet)currentSet, currentSub, tblMetaData, label);

                    break;
                case -33:
                    sessionToken = in.readUTF();
                    break;

                case -32:
                    in.readUTF();
                    break;
                case -29:
                    in.readShort(); // Consume length
                    // The server may replace the next session id.
                    this.sessionId = in.readInt(); 
                    break;
                case -27:
                    paramName = in.readUTF();
                    break;
                case -26:
                    String paramVal = in.readUTF();
                    putParam(paramName, paramVal);
                    break;

                // **** ROW RECORD HANDLING ****
                case -24:
                    // Selects the table for the row and truncate records that follow, and looks up
                    // its metadata across all sets.
                    currentTable = in.readUTF();
                    currentTableMeta = this.getTableMetaDataByName(this.currentTable);
                    break;
                case -23:
                case -22:                        
                case -21:
                    processRows(tag, in);
                    break;
                case -15:
                    // Status 401, 496 and 498 abort the session with errors 304, 313 and 310; any
                    // other status is reported as event 418 and makes the session end with -1.
                    int respCode = in.readInt();
                    String respMsg = in.readUTF();
                    if (respCode ==  401){
                        fireEvent(1013, respMsg, 1, null);
                        throw new ISyncException(304);
                    }else if (respCode ==  496){
                        fireEvent(1013, respMsg, 1, null);
                       throw new ISyncException(313);
                    }else if (respCode ==  498){
                        fireEvent(1013, respMsg, 1, null);
                       throw new ISyncException(310);
                    }else{
                        fireEvent(418, respMsg, 5, null);
                        result = -1;
                    }
                    break;
                case 101:
                    // From here until the table end record, rows are conflict reports rather than
                    // data to store.
                    conflictMode = true;
                    rowsSeen = 0;
                    break;
                // End of a table: closes its store and index, reports progress and leaves conflict
                // mode.
                case 116:
                    closeStores();
                    reportProgress();
                    currentTable = null;
                    currentTableMeta = null;
                    conflictMode = false;

                    break;
                // Empties the current table: closes open stores, then deletes and recreates the
                // store and its index.
                case 117:
                case 119:
                    prepareTable();

                    truncateTable(currentTable);
                    break;
                // The previous store is closed before a new batch; in conflict mode no store is
                // opened because rows go to the listener.
                case 121:
                    // Open new typed batch
                    prepareTable();
                    if (!conflictMode)
                        openRecordStore(currentTable);
                    break;
                default:
                    break;

        }
        } catch(RecordStoreException case2Ex){
            // On a record store failure the current table is dropped and its stores are closed
            // before the exception propagates, so a half-open store is not reused.
            currentTable = null;
            try{
                closeCurrentStores();
            }catch(RecordStoreException eex){
        
                eex.printStackTrace(); 
            }
            recordStore = null;
            throw case2Ex;
        }
        return result;
    }
    
    /**
     * Applies a set record to the local list. Without a label the set is appended unless diff mode
     * is on. 'A' appends it, 'D' removes the local set with the same id, and 'U' renames that set;
     * other labels and unknown ids change nothing.
     */
    private final void updateSubSet(SubscriptionSet updateSubSet, String op){

        if ((0 & 0) != 0)
            System.out.println("updateSubSet " + updateSubSet.getName()
                + " diffConfig " + diffConfig);

        if (op == null) {
            if (!diffConfig){
                subscriptionSets.addElement(updateSubSet);
            }
            return;
        }
        char ch = op.charAt(0);
        if (ch != 'D' && ch != 'U'){
           if (ch == 'A'){ 
                   if ((0 & 0) != 0)
                       System.out.println("Add SubSet " + updateSubSet.getName());
                   subscriptionSets.addElement(updateSubSet);
               }
        }else{
            SubscriptionSet tgSet = findSetById(updateSubSet.getId(), indexOut);
            if (tgSet != null){
                if (ch == 'D'){
                    if ((0 & 0) != 0)
                        System.out.println("Delete SubSet "  + updateSubSet.getName());
                    subscriptionSets.removeElementAt(indexOut[0]);
                }else if (ch == 'U'){
                    if ((0 & 0) != 0)
                        System.out.println("Update SubSet " +  updateSubSet.getName());
                    tgSet.updateName(updateSubSet.getName());
                }
            }
        }

    }
    
    
    /**
     * Linear search for the first set with an equal, non-null id; a null setId never matches.
     */
    private SubscriptionSet findSetById(String setId, int[] indexOut){
        for(int i =0; i < this.subscriptionSets.size(); i++){
            SubscriptionSet ss = (SubscriptionSet)subscriptionSets.elementAt(i);
            String id = ss.getId();
            if (id != null && id.equals(setId)){
                indexOut[0] = i;
                return ss;
            }
        }
        return null;
        
    }
        
        
     /**
      * Applies a subscription record to the local set whose id equals that of set. Without a label
      * it is added to set directly unless diff mode is on. 'A' adds it, 'D' removes the local
      * subscription with the same id, and 'U' removes that subscription, adds the new one and
      * carries over the old state.
      */
     private final void updateSubscription(SubscriptionSet set, 
            Subscription objUpdate, String op){
        
        if ((0 & 0) != 0)
            System.out.println("updateSubscription " + objUpdate.getTableName()
                + " diffCon "+ diffConfig + " op=" + op);

        if (op == null){
            if ( !diffConfig){
                set.addSubscription(currentSub);                
            }
            return;
        }

        char ch = op.charAt(0);
        String setId = set.getId();
        SubscriptionSet curSubSet = findSetById(setId, indexOut);
        if (curSubSet == null){
            if ((0 & 0) != 0)
                System.out.println("Can't find " + setId);
            return;
        }
        if (ch == 'A'){
            if ((0 & 0) != 0)
                System.out.println("Add subscription " + currentSub.getTableName());
            curSubSet.addSubscription(objUpdate);
        }else{
           Vector objSubs = curSubSet.getSubscriptions();
           if (objSubs == null){
               if ((0 & 0) != 0)
                   System.out.println("no subs");
              return;
           }
           // Find existing subscription
           Subscription objSub = findSubscriptionById(objSubs, objUpdate.getId(), indexOut);
           if (objSub == null){
               return;
           }
           if (ch == 'D' || ch == 'U'){
                if ((0 & 0) != 0)
                   System.out.println("D/U remove Sub at " + indexOut[0]);
               objSubs.removeElementAt(indexOut[0]);
           }
           if (ch == 'U'){
                if ((0 & 0) != 0)
                    System.out.println("add subscription " + currentSub.getTableName());
               curSubSet.addSubscription(objUpdate);
               objUpdate.state = objSub.state;
           }
        }
    }
    
    /**
     * Returns the first subscription whose id equals subId and stores its position in indexOut, or
     * returns null.
     */
    private Subscription findSubscriptionById(Vector objSubs, String subId, int[] indexOut){
        
      if ((0 & 0) != 0)
          System.out.println("findSubscriptionByID " + subId);
      for(int i=0; i < objSubs.size(); i++){
            Subscription objSub = (Subscription)objSubs.elementAt(i);
            if (objSub.getId().equals(subId)){
                if ((0 & 0) != 0)
                System.out.println("MATCHED SUBSCRIPTION");
                indexOut[0] = i;
                return objSub;
            }
      }
      return null;
        
    }
    
    /**
     * Applies a table metadata record within the local subscription found by set id and
     * subscription id. Without a label it is added to sub unless diff mode is on. 'A' adds it,
     * while 'D' and 'U' act on the first table with the same name, and 'U' then adds the new
     * metadata.
     */
    private final void updateTables(SubscriptionSet set, Subscription sub, 
        TableMetaData ttmd, String op){
        
        if ((0 & 0) != 0)
            System.out.println("updateTables " + ttmd.getTableName()
                + " diffCon "+ diffConfig );
        if (op == null) {
            if (!diffConfig)
                sub.addTable(ttmd);
            return;
        }                             
        char ch = op.charAt(0);
        String tgs = ttmd.getTableName();
        if ((0 & 0) != 0)
            System.out.println("op is " + ch);
        // Find set
        SubscriptionSet curSubSet = findSetById(set.getId(), indexOut);
        if (curSubSet == null){
            if ((0 & 0) != 0)
                System.out.println("Can't find subset " + set.getName());
            return;
        }
        
        Vector objSubs = curSubSet.getSubscriptions();
        if (objSubs == null){
            if ((0 & 0) != 0)
                System.out.println("no subs");
            return;
        }
        String subId = sub.getId();
        Subscription curSub = findSubscriptionById(objSubs, subId, indexOut);        
        if (curSub == null){
            if ((0 & 0) != 0)
                System.out.println("Can't find curSub " + subId);
            return;
        }
        if ( ch == 'A'){
            if ((0 & 0) != 0)
                System.out.println("Add table");
            curSub.addTable(ttmd);
        }else{
            Vector tables = curSub.getTables();
            if (tables == null){
                if ((0 & 0) != 0)
                    System.out.println("\t no tables");
                return;
            }
                
          if ((0 & 0) != 0)
              System.out.println("tablessize " + tables.size());
    
          for (int i=0; i < tables.size(); i++){
                
                TableMetaData tmd = (TableMetaData)tables.elementAt(i);
                String t2 = tmd.getTableName();
            if ((0 & 0) != 0)
                System.out.println(" Test " + t2);
                if (t2.equals(tgs)){               
                    if ((0 & 0) != 0)
                        System.out.println("MATCH TABLE");
                    if (ch == 'D' || ch == 'U'){
                        if ((0 & 0) != 0)
                            System.out.println("RemoveElement " + i);
                        tables.removeElementAt(i);
                    }
                    if (ch == 'U'){
                        if ((0 & 0) != 0)
                            System.out.println("Add 'U' table" + i);
                        curSub.addTable(ttmd);
                    }
 
                    return;
                }
    
                
          }
          if ((0 & 0) != 0)    
              System.out.println(" updateTables failed to match " );
        }
    }


    /**
     * Opens the table's store, creating it if needed, and builds its index with the current table
     * metadata.
     */
    protected void openRecordStore(String table) throws Exception{
       recordStore = FastRecordStore.openRecordStore(table, true);
       index = new Index(recordStore, currentTableMeta);
    }

    protected void truncateTable(String table) throws Exception{
        // Deletes and recreates the store, then removes the table's index with Index.delete and
        // builds a new Index on the recreated store; an IndexException there is only logged.
        recordStore = reopenStore(recordStore, table, true, true);
        try{
           if (index != null){
                 index.close();
                 index = null;
            }
           Index.delete(table);
        }catch(IndexException e){
           log("tblTrunc",e.toString());
        }
        index = new Index(recordStore, currentTableMeta);
    }

    protected void closeStores() throws Exception{
        closeCurrentStores();
    }

    /**
     * Closes the index before its record store and clears both fields, so later calls see nothing
     * open.
     */
    private void closeCurrentStores() throws RecordStoreException, IndexException{
        if (index != null){
             index.close();
             index = null;
        }
        if (recordStore != null){
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }


     /**
      * Reuses the buffer when it is big enough, and otherwise allocates 64 bytes extra: a 100-byte
      * body on a 60-byte buffer gives a 164-byte buffer.
      */
     private byte[] allocRowData(byte[] rd, int plen){
        String tag = null;
        if ( rd == null ||  rd.length < plen){
            if ((0 & 0) != 0)
                log(tag, "Alloc new row data " + plen);
            rd = new byte[plen+64];
        }
        if ((0 & 0) != 0)
            log(tag, "return rowData " + rd);
        return rd;
    }


    /**
     * Reads one row body and either reports it as a conflict or applies it through the index. -23
     * inserts, -21 updates by primary key and inserts when no such record exists, and -22 deletes
     * by primary key and ignores a missing record.
     */
    protected void processRows(byte cmd, DataInputStream in)
            throws  RecordStoreException,IOException, Exception {
        int bodyLen = in.readShort();
        rowData = allocRowData(rowData, bodyLen);            
        in.readFully(rowData, 0, bodyLen);
            if (conflictMode){
                String setName = null;
                String subName = null;
                if (currentSet != null) 
                    setName = currentSet.getName();
                if (currentSub != null)
                    subName = currentSub.getTableName();    
                fireConflict(currentTable, rowData, cmd, false, setName, subName);
            }else{
                if (cmd == -21){
                   try{
                       index.updateByPrimaryKey(rowData, bodyLen);
                   }catch(InvalidRecordIDException e){
                       index.insertRecord(rowData, bodyLen);
                   }
               }else if (cmd == -23){
                    index.insertRecord(rowData, bodyLen);
               }else if (cmd == -22){
                    try{
                    index.deleteByPrimaryKey(rowData, bodyLen);
                    }catch(InvalidRecordIDException e){
                        // ignore
                    }
                }else{ 
                    throw new Exception("Bad case in processRows " + cmd);
                }                        
            }        
    }
    
    
        private void fireConflict(String streamName, byte[] data, byte activity,
            boolean copy, String setName, String subId){
        // Without a listener the row is dropped. Otherwise it is sent as a type 2 event with code
        // 2000, where -23 is reported as activity 2, -21 as 3, and anything else, such as a
        // delete, as 1. With copy, buildConflictBuffer rebuilds the row first.
        if (listener == null) return;
            
        int tableActivity = 1;
        if (activity == -23){
            tableActivity = 2;
        }else if (activity == -21){
            tableActivity = 3;
        }
        if (copy)
            data = buildConflictBuffer(data);
        
        if (conflictReader == null)
            conflictReader = new ConflictReader(this, streamName, data, tableActivity);
        else
            conflictReader.update(this, streamName, data, tableActivity);
        if (syncEvent == null){
            syncEvent = new ISyncEvent(this, 2, 
                2000, setName, subId,
                   102, retries, 0, conflictReader);
        }else{
            syncEvent.setEventValues(this, 2, 
                2000, setName, subId,
                   102, retries, 0, conflictReader);            
        }
       
        listener.eventIssued(syncEvent);
    }    

    private byte[] buildConflictBuffer(byte[] src){
        // Builds a copy of a local row: the first byte is kept, ten fixed bytes follow, and the
        // rest of the row from index 1 is copied to index 11, so the result needs src.length + 10
        // bytes. The buffer is reused when it is large enough and is otherwise reallocated with
        // spare room.
        if (conflictBuffer == null || conflictBuffer.length < src.length + 10){
            conflictBuffer = new byte[(src.length) + 2 + 5 + 3 + 20];
        }
        conflictBuffer[0] = src[0];
        conflictBuffer[1] = 0;
        conflictBuffer[2] = 5;
        conflictBuffer[3] = (byte)'R';
        conflictBuffer[4] = (byte)'O';
        conflictBuffer[5] = (byte)'T';
        conflictBuffer[6] = (byte)'a';
        conflictBuffer[7] = (byte)'b';
        conflictBuffer[8] = 0;
        conflictBuffer[9] = 1;
        conflictBuffer[10] = 32;
        System.arraycopy(src, 1, conflictBuffer, 11, src.length-1);
        return conflictBuffer;
    }

    private void prepareTable() throws RecordStoreException,
                        IOException, IndexException{
        // Closes the current store and index before a table change, ignoring close errors; a batch
        // or truncate record with no table selected by -24 raises IOException "809".
        if (recordStore != null) {
           try{
              closeCurrentStores();
          }catch(RecordStoreException eex){
              //ignore
            }
        }
        if (currentTable == null){
           throw new IOException ("809");
        }
    }
       
        
        public TableMetaData getTableMetaDataByName(String targetTable){
            // Returns the first table with that name in list order, so when two sets hold a table
            // of the same name, the earlier set wins.
            if (subscriptionSets == null) return null;
            for(int i=0; i < subscriptionSets.size(); i++){
                SubscriptionSet set = (SubscriptionSet)subscriptionSets.elementAt(i);
                TableMetaData ttmd = set.findTable(targetTable);
                if (ttmd != null) {                   
                    return ttmd;
                }
            }
            return null;
        }
    
    private void reportProgress(){
        // Counts one finished table and, when a total is known, reports rowsDone*100/rowsTotal as
        // event 1015; 3 of 4 tables give 75.
        rowsDone++;
        if (listener != null && rowsTotal > 0){
            fireEvent(1015, null,null, 
                1, null, (rowsDone*100)/rowsTotal);
        }
    }

    private void putParam(String name, String value){
        // A later value replaces an earlier one for the same name.
        if (params == null)
            params = new Hashtable();
        params.put(name, value);
    }

    /** ISyncDriver */
    public final void cancelSync() {
        if (debugEnabled)
            System.out.println("cancelSync()");
        // Only sets the flag; openConnection and parseResponse check it, so the session stops at
        // the next check.
        cancelled = true; //Set flag checked while reading the response
    }

    private void abortSync(String where){
        // Reports 1014, clears the flag so the next session can run, gives the active set -2 and
        // closes the table stores, dropping the references if closing fails.
        fireEvent(1014, 1, null);
        cancelled = false;
        if (activeSet != null)
               activeSet.setResult(-2);
        try{
            closeCurrentStores();
        }catch(Exception e){
            recordStore = null;
            index = null;
        }
     }

    public String getPref(int code) throws ISyncException{

        // Codes: 1 gives the debug flag as Y or N, 2 a fixed "-1", 3 the session token, 4 the
        // message size, 5 the transfer maximum and 6 the encoding name; any other code raises
        // error 4.
        if (code == 3){
            return sessionToken;
        }else if (code == 4){
            return messageSizeText;
        }else if (code == 5){
            return transferMaxText;
        }else if (code == 2){
            return "-1";
        }else if (code == 1){
            return (debugEnabled? "Y" : "N");
        }else if (code == 6){
            if (charEncoding.equals(CP_UTF16_CODE))
               return CP_UTF16;
            else 
                return charEncoding;
        }
        throw new ISyncException(4);
    }

    public final void setPref(int code, String val) throws ISyncException{
        // Takes the same codes as getPref except 2; sizes must parse as integers, and code 1 turns
        // debugging on only for "Y".
        if (code == 3){
             this.sessionToken =  val;
        }else if (code == 4){
            messageSize = Integer.parseInt(val);
            messageSizeText = val;
        }else if (code == 5){
            transferMax = Integer.parseInt(val);
            transferMaxText = val;
        }else if (code == 1){
                 if (val.equals("Y")){
                    debugEnabled = true;
                 }else{
                    debugEnabled = false;
                 }
        }else if (code == 6){
                 
                 if (val.equals(CP_1252)){
                    charEncoding = CP_1252;                       
                 }else if (val.equals(CP_UTF16)){
                    charEncoding = CP_UTF16_CODE;
                 }else{
                     throw new ISyncException(18, val);
                 }
        }else{
           throw new ISyncException(4);
        }
    }

    private int fireEvent(int ecode, int type, Exception e){
        return fireEvent(ecode, null, null, type, e, -1);
    }

    private int fireEvent(int ecode, String msg, int type, Exception e){
        return fireEvent(ecode, msg, null, type, e, -1);
    }

    private int fireEvent(int ecode, String msg, String extra, int type, Exception e){
        return fireEvent(ecode, msg, extra, type, e, -1);
    }

    private final int fireEvent(int ecode, String msg, String extra, int type, Exception e, int amount){
        // Every event uses one ISyncEvent object refilled on each call, so a listener that keeps
        // it sees later values. Without a listener nothing is built and 0 is returned; otherwise
        // the listener's return value is passed back.
        if (listener == null) return 0;
        if (syncEvent == null){
            syncEvent = new ISyncEvent(this, type, ecode, msg, extra,
                   102, retries, amount, e);
        }else{
            syncEvent.setEventValues(this, type, ecode,msg, extra,
            102,retries, amount, e);
        }
        return  listener.eventIssued(syncEvent);
    }



    private void saveSessionInfo(int nextSessionId, Vector sets){
        // Stores the id advanced by the number of sets, setting aside one id per set.
        saveSessionInfo(nextSessionId + sets.size(), sessionToken);
    }


    private void saveSessionInfo(int nextSessionId, String sessionToken){
        // Replaces the session store with one record: the id as an int, then true for a missing
        // token, or false followed by the token. Errors are ignored. Going through deleteStore
        // also resets syncInfo, savedCounter and syncState.
        RecordStore sessionStore = null;
        try{
            deleteStore(SESSION_INFO_STORE);
            sessionStore = RecordStore.openRecordStore(SESSION_INFO_STORE, true);

            resetItemBuffer();
            
            itemOut.writeInt(nextSessionId);       
            
            if (sessionToken == null)
                itemOut.writeBoolean(true);
            else{
                itemOut.writeBoolean(false);
                itemOut.writeUTF(sessionToken);
            }

            byte[] toSave = itemBuffer.toByteArray();
            sessionStore.addRecord(toSave, 0, toSave.length);


        }catch(RecordStoreException e){

        }catch(Exception e){

        }finally{
            try{
                if (sessionStore != null) 
                    sessionStore.closeRecordStore();
            }catch(Exception e){}
            sessionStore = null;
        }
    }

    private int loadSessionInfo(){
        // Reads record 1 of the session store; when the store or the record is missing, the token
        // is left as it was and 9 is returned.
        RecordStore sessionStore = null;
        int minId = 9;
        try{
            sessionStore = RecordStore.openRecordStore(SESSION_INFO_STORE, false);
            int byteCount = sessionStore.getRecordSize(1);
            ensureRowBuffer(byteCount);
            sessionStore.getRecord(1, rowBuffer, 0);

            minId = rowIn.readInt();           
            
            boolean isNull = rowIn.readBoolean();
            sessionToken  = null; 
            if (!isNull)
                sessionToken = rowIn.readUTF();
   
        }catch(RecordStoreException e){
            
        }catch(Exception e){

        }finally{
            try{
                if (sessionStore != null) 
                    sessionStore.closeRecordStore();
            }catch(Exception e){}
            sessionStore = null;
        }

        return minId;
    }



    /** Save current sync state including sync info bytes, record counter and cookie */
    private void saveSyncInfo(){
        // Does nothing while a cancel is pending or when no resume bytes have arrived. Otherwise
        // the store gets one record: the counter as a short, the byte count as one byte or as 255
        // followed by a short (40 bytes give 40; 300 give 255 then 300), the bytes, then the
        // cookie or a zero short.
        RecordStore syncStore = null;
        if (cancelled) return;
        if (syncInfoBytes == null){
            return;
        }

        try {
            deleteStore(SYNC_INFO_STORE);       
            // deleteStore has just cleared the cached fields, so they are set again here to match
            // what is being saved.
            syncInfo = syncInfoBytes; // cache
            savedCounter = recordCounter;
            syncState = 1001;
            syncStore = RecordStore.openRecordStore(SYNC_INFO_STORE, true);

            resetItemBuffer();
            itemOut.writeShort(recordCounter);
            if (syncInfoBytes.length < 255){
                itemOut.writeByte(syncInfoBytes.length);
            }else{
                itemOut.writeByte(255);
                itemOut.writeShort(syncInfoBytes.length);
            }
            for (int i=0; i < syncInfoBytes.length; i++){
                itemOut.writeByte(syncInfoBytes[i]);
            }

            if (cookie == null)
                itemOut.writeShort(0);
            else
                itemOut.writeUTF(cookie);
            byte[] toSave = itemBuffer.toByteArray();
            syncStore.addRecord(toSave, 0, toSave.length);


        }catch(RecordStoreException e){


        }catch(Exception e){


        }finally{
            try{
                if (syncStore != null)
                    syncStore.closeRecordStore();
            }catch(Exception e){}
            syncStore = null;
        }
    }

    private void loadSyncInfo(){
        // Resets the cached fields first, so a missing store or an unreadable record leaves no
        // saved session; otherwise it reads back the layout saveSyncInfo writes. The cache array
        // is reused when the length matches.
        RecordStore syncStore = null;
        syncInfo = null;
        savedCounter = -1;
        syncState = 0;

        try {
            syncStore = RecordStore.openRecordStore(SYNC_INFO_STORE, false);
            if (syncStore.getNumRecords() < 1)
                return;
            int byteCount = syncStore.getRecordSize(1);
            ensureRowBuffer(byteCount);
            syncStore.getRecord(1, rowBuffer, 0);
            syncState = 1001;
            savedCounter = rowIn.readShort();
            int len = rowIn.readByte() & 0xff;
            if (len == 255) len = rowIn.readUnsignedShort();
            if (syncInfoCache == null || syncInfoCache.length != len){
                syncInfoCache = new byte[len];
            }
            syncInfo = syncInfoCache;
            for (int i=0; i < len; i++){
                syncInfo[i] = rowIn.readByte();
            }
            String cook = rowIn.readUTF();
             // If we have no cookie stored or it differs, save it
            if (cookie == null ||  !cookie.equals(cook)){
                cookie = cook;
            }

        }catch(RecordStoreException e){

        }catch(Exception e){


        }finally{
            try{
                if (syncStore != null)
                    syncStore.closeRecordStore();
            }catch(Exception e){}
            syncStore = null;
        }
    }

    private void deleteStore(String storeName){
        // Besides deleting the named store, clears the cached sync info fields whatever store is
        // named; a missing store is ignored.
        syncInfo = null;
        savedCounter = -1;
        syncState =  0;
        try{
            RecordStore.deleteRecordStore(storeName);
        }catch(RecordStoreException ex){
        }
    }


    protected FastRecordStore reopenStore(FastRecordStore toBeSaved, String storeName,
        boolean create, boolean replace) throws Exception{

        // Closes the given store through closeCurrentStores, which also closes the current index,
        // and opens storeName again; with replace it deletes the store first and forces creation.
        long start = System.currentTimeMillis();

        try{
            if (toBeSaved != null){
                this.recordStore = toBeSaved;
                closeCurrentStores();
            }
        }catch(RecordStoreException e){
            // Benign exception
        }
        if (replace){
           try{

               FastRecordStore.deleteRecordStore(storeName);
               create = true;
           }catch(RecordStoreNotFoundException e){

           }catch(RecordStoreException ex){
           }
        }
        FastRecordStore nextStore = FastRecordStore.openRecordStore(storeName, create);
        long elapsed = System.currentTimeMillis() -start;
        return nextStore;
    }


        private void ensureRowBuffer(int size) throws IOException {
        // Reuse the current buffer and stream when the record fits
        if (rowIn != null
                  && rowBuffer != null
                  && size <= rowBuffer.length){
            rowIn.reset();
            return;
        }
        if (rowBuffer == null || size > rowBuffer.length){
            rowBuffer = new byte[size+20];
        }

        // Init RowInputStream from rowBuffer
        if (rowIn != null){
           rowIn.close();
        }
        rowInput = new ByteArrayInputStream(rowBuffer);
        rowIn = new DataInputStream(rowInput);
    }

    /**
     * Sends the modified rows of every table of a subscription.
     *
     * @return true if rows of any table were sent
     * @throws IOException If communications fail an IOException is thrown
     */
    private final boolean sendSubscriptions(Subscription subscription,  DataOutputStream dos) 
            throws IOException, ISyncException{
        String tag = null;

        // Sends each table of the subscription. A table whose store does not exist is skipped,
        // each table records whether rows were sent, and any I/O or sync error stops the whole
        // request.
        if (subscription == null ){
            return false;
        }

        Vector tables = subscription.getTables();
        if (tables == null){             
            log(tag, " No TableMetaDatas");
            return false;
        }
        boolean ret = false;
        for (int j = 0; j < tables.size(); j++){
            TableMetaData tableMetaData = (TableMetaData)tables.elementAt(j);
            boolean readOnly = tableMetaData.isReadOnlyTable();
            try{
                boolean sendResult  = sendTable(subscription,
                        readOnly, tableMetaData, dos);
                tableMetaData.markSent(sendResult);
                if (sendResult) ret = true;
            }catch(ISyncException e){
                throw e;
            }catch(RecordStoreNotFoundException e){
                // Not ready to send table
                continue;
            }catch(IOException e){
                throw e;
            }catch(Exception e){
                throw new ISyncException(e.toString());
            }
            
        }
        if ((0 & 0) != 0)
            log(tag, " return from sendModified Rows");
        return ret;
    }


    /** Sends the dirty records of one table of a subscription.
     *
     * @param readOnly - If true the changes are passed to the listener instead of being sent
     *
     * @return true if rows were written to the stream
     */
    private boolean sendTable(Subscription objSub,
             boolean readOnly, TableMetaData tblMetaData,  DataOutputStream out)
             throws Exception{

        // Opens the table's store without creating it, so a missing store raises
        // RecordStoreNotFoundException for sendSubscriptions to skip; the store is closed in every
        // case.
        FastRecordStore cachedStore = null;
        boolean ret = false;
        String subName = objSub.getTableName();

        try {
            int numRows = 0;
            cachedStore = reopenStore(cachedStore, tblMetaData.getTableName(),
                    false, false);

            if (!cachedStore.isOpen()) return false;
            numRows = cachedStore.getNumRecords();

            if (numRows > 0){
                boolean sendResult = sendDirtyRows(subName, numRows, tblMetaData
                        , cachedStore, readOnly, out, new int[3]);
                if (sendResult) ret = true;
           }
          }finally{
              if (cachedStore != null)
                  cachedStore.closeRecordStore();
          }
           return ret;
    }


    /** Reads the dirty state stored in the first byte of each record and
     * writes added, updated and deleted rows to the stream.
     */
    private boolean sendDirtyRows(String subId, int numRecords, TableMetaData tableMetaData,
            FastRecordStore store, boolean readOnly, DataOutputStream dos, int[] counts)
              throws Exception {
        // Scans every record id below getNextRecordID, skips deleted ids and reads the dirty byte
        // at the start of each record: 1 is sent as -23, 2 as -21 and 4 as -22, and other values
        // are skipped. Read-only tables pass dirty rows to the listener instead. The first sent
        // row is preceded by -24 and the table name, and a 116 closes the table when any row was
        // written.
        boolean ret = false;
        byte dirtyState = 0;
        int op = -1;
        String tableName = tableMetaData.getTableName();
        
        String tag = null;
        if ((0 & 0) != 0)
            log(tag, "");
        for (int i = 1; i < store.getNextRecordID(); i++){
            int recordLength = 0;
            try{
                  recordLength = store.getRecordSize(i);
            }catch (InvalidRecordIDException ride){
                  // Skip missing records
                continue;
           }
           ensureRowBuffer(recordLength);
           store.getRecord(i, rowBuffer, 0);
           dirtyState = rowIn.readByte();
           if (dirtyState != 0){
               if ((0 & 0) != 0)
                   log(tag, " have dirty record");
               if ((0 & 0) != 0)
                   log(tag, " DIRTY " + dirtyState);
               switch (dirtyState){

                   case 1:
                       op = -23;
                       if (counts != null) counts[0]++;
                       break;
                   case 2:
                       op = -21;
                       if (counts != null) counts[1]++;
                       break;
                   case 4:
                       op = -22;
                       if (counts != null) counts[2]++;
                       break;
                   default:
                       continue;
               }
               if (readOnly){
                  // send to listeners and don't acknowledge
                  fireConflict(tableName,
                       rowBuffer, (byte)op, true, null, subId);
               }else{
                   if (!ret){
                        ensureRoom(19);
                        dos.writeByte(-24);
                        dos.writeUTF(tableName);
                        ret = true;
                    }
                   if (dirtyState != 4){
                       // Added and updated rows are sent whole, dirty byte included; a 50-byte
                       // record needs 53 bytes of room for the tag, the length and the body.
                       ensureRoom(recordLength + 2 + 1);
                       dos.writeByte(op);
                       dos.writeShort(recordLength);
                       dos.write(rowBuffer, 0, recordLength);
                   }else{
                       // Deleted rows are sent as primary key values only, read from rowIn just
                       // after the dirty byte and rebuilt in keyBuffer.
                       if (keyBuffer != null && keyOut != null)
                           keyBuffer.reset();
                       else{
                           keyBuffer = new ByteArrayOutputStream();
                           keyOut = new DataOutputStream(keyBuffer);
                       }
                       // Need to convert to keys only

                       Util.copyPrimaryKeys(tableMetaData, rowIn, keyOut);
                       byte[] keyData = keyBuffer.toByteArray();
                       int dLen = keyData.length;
                       ensureRoom(dLen + 2 + 1);
                       dos.writeByte(op);
                       dos.writeShort(dLen );      
                       dos.write(keyData, 0, dLen );
                       keyBuffer.reset();
                   }
                  
              }
          }
      }
      if (ret){
          dos.writeByte(116);
      }

      return ret;
          
    }

    private void markRowsSent(Vector sets){
        // Called when the server acknowledges rows (104); it clears dirty state only for enabled
        // sets that are not in refresh mode, since refresh sets sent no rows.
        if (sets == null) return;
        String tag = null;
        for(int i=0; i < sets.size(); i++){
            SubscriptionSet set = (SubscriptionSet)sets.elementAt(i);
            if (!set.isEnabled()){
                log(tag, "  Disabled " + set.getName());
                continue;
            }
            if (set.getMode() == MODE_REFRESH){
                log(tag, "  Skip markRowsSent on REFRESH " + set.getName());
                continue;
            }
            Vector objSubs = set.getSubscriptions();
            if (objSubs == null) continue;
            for(int j = 0; j < objSubs.size(); j++){
                
                Subscription sub = (Subscription)objSubs.elementAt(j);
                markTablesSent(sub);
            }   
        }
    }
    
    private void markTablesSent(Subscription sub){
          // Only tables whose isDirty reports true are rescanned.
          Vector colsList = sub.getTables();
          if (colsList == null) return;
          for (int j=0; j < colsList.size(); j++){
              TableMetaData tbl = (TableMetaData)colsList.elementAt(j);
              if (tbl.isDirty())
                  clearTableDirty(tbl);
          }
     }
    
 
    private void clearTableDirty(TableMetaData tblMetaData){
        
    // For each record, state 4 rows are deleted through the index, and rows with any other
    // non-zero state are reset to ACTION_NONE and rewritten; the table is then marked as not sent.
    // An error stops the scan silently.
    int recordLength = 0;
    FastRecordStore cachedStore  = null;
    Index index = null;
    try{
       cachedStore = reopenStore(cachedStore, tblMetaData.getTableName(), false, false);
       if (!cachedStore.isOpen()) return;
       index = new Index(cachedStore, tblMetaData);
       int last = cachedStore.getNextRecordID();
       if (last <= 0) return;

        for (int i = 1; i < last; i++){

            try{
                  recordLength = cachedStore.getRecordSize(i);                
            }catch (InvalidRecordIDException ride){
                  // Skip missing records
                continue;
           }
           ensureRowBuffer(recordLength);

               cachedStore.getRecord(i, rowBuffer, 0);
                byte dirtyState = rowBuffer[0];
                if (dirtyState == 0) continue;
                if (dirtyState == 4){
                    index.deleteRecord(i);
                }else{
                    rowBuffer[0] = ACTION_NONE;              
                    index.updateRecord(i, rowBuffer, recordLength);
                }
      }
      tblMetaData.markSent(false);
    }catch (Exception sex ){
    }finally{
          try{
             if (cachedStore != null){
                 cachedStore.closeIndexes();
                 cachedStore.closeRecordStore();
                 index.close();
                 index = null;
             }
          }catch (Exception ex){}
          cachedStore = null;
    }

   }

    private final void saveSubscriptionSets() throws Exception, IOException{

        // Replaces Configdb with the current list; an empty list leaves the stored one untouched.
        if (subscriptionSets == null || subscriptionSets.isEmpty()) return;       
        
        try{
            RecordStore.deleteRecordStore(CONFIG_DB);
        }catch(RecordStoreNotFoundException e){
            // Init DB later
        }
        RecordStore configRS = RecordStore.openRecordStore(CONFIG_DB, true);
        try{
             saveSubscriptionRecords(configRS);
        }finally{
            configRS.closeRecordStore();
        }
    }


    private void saveSubscriptionRecords(RecordStore configRS)
         throws Exception, IOException{
        // Writes one record per set (tag 2: mode, name, id, flags), directly followed by one
        // record per subscription (tag 1: name, id, diffState, tables). loadConfigStore attaches
        // each subscription to the last set it read, so this order must be kept.
        resetItemBuffer();

        for (int i=0; i < subscriptionSets.size(); i++ ){
            SubscriptionSet set = (SubscriptionSet)subscriptionSets.elementAt(i);
           itemOut.writeByte(2);
           itemOut.writeByte(set.getMode());
           writeOptionalString(set.getName(), itemOut);
           writeOptionalString(set.getId(), itemOut);
           itemOut.writeByte(set.getFlags()); // flags
           flushRecord(configRS, itemBuffer);         

           Vector objSubs = set.getSubscriptions();
 
           for (int j=0; objSubs != null && j < objSubs.size(); j++){

                Subscription objSub = (Subscription)objSubs.elementAt(j);

                itemOut.writeByte(1);
                writeOptionalString(objSub.getTableName(), itemOut);
                itemOut.writeUTF(objSub.getId());
                itemOut.writeShort(objSub.diffState);
                System.out.println(" Wrote sub syncmode " + objSub.diffState);
                Vector objColsList = objSub.getTables();
                writeTables(itemOut, objColsList);
                
                flushRecord(configRS, itemBuffer);
            }
       }
    }

    private void flushRecord(RecordStore toBeSaved, 
                             ByteArrayOutputStream itemBuffer)
                                throws RecordStoreException{
        // Appends the buffer as a new record and empties it for the next one.
        byte[] buf = null;
        buf = itemBuffer.toByteArray();
         
        toBeSaved.addRecord(buf, 0, buf.length);
        itemBuffer.reset();
       
    }

    private void writeOptionalString(String optStr, DataOutputStream out) 
            throws IOException{
        // A leading true marks null and is not followed by a string.
        boolean isNull = (optStr == null);
        out.writeBoolean(isNull);
        if (isNull) return;
        out.writeUTF(optStr);
    }
    
    private String readOptionalString(DataInputStream in, String label) 
            throws IOException{
        boolean isNull = in.readBoolean();
        if (isNull) return null;
        return in.readUTF();
    }

    private void writeTables(DataOutputStream out, Vector tables) throws IOException{

        // Writes the table count, then for each table its name, its flags (8 for read-only) and
        // its length-prefixed key bytes; a null list is written as zero tables.
        if (tables == null ){
            out.writeShort(0);                    
            return;
        }
        int size = tables.size();
        out.writeShort(size);

        for (int i=0; i < size; i++){
            TableMetaData tbl = (TableMetaData)tables.elementAt(i);
            out.writeUTF(tbl.getTableName());
            int flags = 0;
            boolean readOnly = tbl.isReadOnlyTable();
            if (readOnly){
                flags |= 8;
            }
            out.writeShort(flags);
            byte[] keys = tbl.keys;
            int tlen = tbl.keyLength;
            out.writeShort(tlen);
            out.write(keys, 0, tlen);
     }
    }

    final void loadConfigStore(String storeName) throws IOException, Exception{

        // Rebuilds the list from record ids 1 up to the record count, which works because
        // saveSubscriptionSets always starts a fresh store. The list is cleared only when records
        // exist, and a missing store throws to getConfigStore.
        RecordStore configRS = null;
        byte[] payload = null;
        try{
            configRS = RecordStore.openRecordStore(storeName, false);
            int nextID = configRS.getNumRecords();
            if (nextID > 0){
            subscriptionSets.removeAllElements();
            SubscriptionSet set = null;
            for (int i=1; i <= nextID; i++){ 
                ensureRowBuffer(configRS.getRecordSize(i));
                configRS.getRecord(i, rowBuffer, 0);
                byte tid = rowIn.readByte();
                if (tid == 2){
                    byte mode = rowIn.readByte();
                    String name = readOptionalString(rowIn, "name");
                    String id = readOptionalString(rowIn, "id");
                    byte status = rowIn.readByte();
                    set = new SubscriptionSet(name, id, status, mode);
                    subscriptionSets.addElement(set);
                }else if (tid == 1){
                    String streamName = readOptionalString(rowIn, "subscript name");
                    String key = rowIn.readUTF();
                    short mode = rowIn.readShort();
                    System.out.println(" Got sub syncmode " + mode);
                    short tableLen = rowIn.readShort();
                    Vector tables = null;
                    if (tableLen > 0)
                        tables = new Vector(tableLen);
                    
                    while (tableLen-- > 0){
                        String tableName = rowIn.readUTF();
                        int flags = rowIn.readShort();
                        boolean readOnly = ((flags & 8) != 0);
                        int kLen = rowIn.readShort();
                        if (payload == null || kLen > payload.length){
                            payload = new byte[kLen + 20];
                        }
                        rowIn.readFully(payload, 0, kLen);
                        tables.addElement(new TableMetaData(tableName, payload, kLen, readOnly));
                    }
                    Subscription sub = new Subscription(streamName, key, tables);
                    sub.diffState = mode;
                    set.addSubscription(sub);
                }
             }
       }
   }finally{
            if (configRS != null)
                configRS.closeRecordStore();
       }
   }


    public void setTraceStream(PrintStream stream){
        // Only stores the stream; log and the print helpers write to standard output.
        traceStream = stream;
    }
  
    private final void log(String tag, String msg){
        // Prefixes the message with the class name and the tag.
        StringBuffer buf = new StringBuffer("MIDPISyncProvider.").append(tag).append(": ").append(msg);
        String s = buf.toString();
        System.out.println(s);
    }
    private final void logPart(String tag, String msg){ 
        StringBuffer buf = new StringBuffer("MIDPISyncProvider.").append(tag).append(": ").append(msg);
        System.out.print(buf.toString());
    }
    private final void printPart(String s){
        System.out.print(s);
    }

    private final void printNewline(){
        System.out.println();
    }

	/** ISyncDriver */
	public boolean acceptsURL(String url) {
		// Returns false for any URL.
		return false;
	}

}
