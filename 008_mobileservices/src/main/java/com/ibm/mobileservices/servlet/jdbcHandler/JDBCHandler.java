/*
 * Serves one JDBC-backed publication to sync clients over a byte-coded protocol. init parses the
 * publication properties, builds a connection pool and loads the driver. For each request,
 * startRequest saves a per-request state object in the context, writes the header and borrows a
 * pooled connection. handleCommand then prepares and runs uploads, or sends control-database
 * configuration and table rows. completeRequest writes the trailer, and cleanup commits or rolls
 * back according to the saved transaction state before returning the connection. targetData keeps
 * per-requester Adler32 checksums so a later 114 request can skip tables whose rows have not
 * changed.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import com.ibm.mobileservices.isync.debug.Debug;
import com.ibm.mobileservices.servlet.PublicationRequestContext;
import com.ibm.mobileservices.servlet.PublicationRequestHandler;
import com.ibm.mobileservices.util.ProtocolIO;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Adler32;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

/**
 * The publication, pool and targetData are handler fields shared by every request this instance
 * serves. Everything specific to one request lives in the JDBCHandlerStateObj that startRequest
 * saves on the PublicationRequestContext.
 */
public class JDBCHandler extends PublicationRequestHandler {

    /**
     * Stays null when JDBCPropertyManager throws. init then returns before the pool is built or
     * the driver is loaded.
     */
    private JDBCPublication jdbcPub = null;
    /**
     * Created once in init from the publication's maximum pool size and URL. startRequest borrows
     * from it and cleanup releases back to it.
     */
    private JDBCConnectionPool connPool;

    /**
     * Key is the requester id as a String. Value is a Hashtable mapping each store name to the
     * Long Adler32 checksum of the row bytes last sent to that requester.
     */
    private Hashtable targetData = new Hashtable(); // track data returned to targets

    /**
     * These modes decide how getModeTablesData uses targetData. With CHECK_PREV a table is sent
     * only when it has no stored checksum or its checksum changed, and the new checksum is stored.
     * DONT_CHECK_PREV always sends and stores. DONT_STORE_PREV always sends and leaves the stored
     * checksums as they were.
     */
    private final static byte CHECK_PREV = 0;
    private final static byte DONT_CHECK_PREV = 1;
    private final static byte DONT_STORE_PREV = 2;

    /**
     * Parse or driver errors are printed or logged to the servlet context and swallowed. The
     * servlet still comes up, but without a pool.
     */
    public void init(ServletConfig config) {

        try {
            try {
                // The publication name and the servlet init parameters are turned into a
                // JDBCPublication, which holds the queries, parameters, URLs and pool size.
                JDBCPropertyManager pm = new JDBCPropertyManager(getPublicationName(), getInitParameters());
                jdbcPub = pm.convertProperties();

            } catch (Exception e) {
                System.out.println("Error in parsing publication property file: " + e.getMessage());
                ServletContext ctx = config.getServletContext();
                ctx.log("Error in parsing publication property file: " + e.getMessage());
            }

            // Without a data URL no pool can be built, so setup stops here.
            if (jdbcPub == null || jdbcPub.getUrl() == null) {
                return;
            }
            System.out.println("jdbcPub is " + jdbcPub + " url " + jdbcPub.getUrl());
            connPool = new JDBCConnectionPool(jdbcPub.getMaxConnPool(), jdbcPub.getUrl());
            // The publication gets a reference to the same pool the handler releases connections
            // into.
            jdbcPub.setConnectionPool(connPool);
            String driver =  jdbcPub.getDriver();
            if (Debug.JDBC_DEBUG) System.out.println("driver is '" + driver + "'");
            // Loading the driver class by name lets it register with DriverManager, which
            // getConfigData uses for its control-database connection.
            Class.forName(driver).newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (Debug.JDBC_DEBUG)
                System.out.println("Could not find driver: " + jdbcPub.getDriver());
            ServletContext ctx = config.getServletContext();
            ctx.log("Could not find driver: " + jdbcPub.getDriver());
        } catch (Exception ie) {
            System.out.println("Exception " + ie.toString());
            ie.printStackTrace();
        }
        if (Debug.JDBC_DEBUG)
            System.out.println("end JDBCHandler.init**");
    }


    /**
     * The state object is saved before anything is written, so abortRequest and cleanup can find
     * it even if a later write throws. Each header item is a marker byte followed by a string
     * written through ProtocolIO with the device value, and each marker bumps the context's
     * command counter. Last, a connection with its prepared-statement cache is borrowed for the
     * rest of the request.
     */
    public void startRequest(PublicationRequestContext prc, int deviceName) throws IOException {
        DataOutput dout = prc.getResponseStream();

        JDBCHandlerStateObj stateObj = new JDBCHandlerStateObj();
        prc.saveObject(stateObj);
        // deviceName is passed to every ProtocolIO read and write for this request, through
        // getDeviceName.
        stateObj.setDeviceName(deviceName);
        dout.writeByte(-32);
        prc.incrementCommandNumber();
        ProtocolIO.writeString(getPublicationName(), deviceName, dout);
        // getSession() creates a session if none exists yet, so a session id is always available
        // to send.
        String sessionId = prc.getHttpServletRequest().getSession().getId();
        dout.writeByte(-14) ;
        prc.incrementCommandNumber();
        ProtocolIO.writeString(sessionId, deviceName, dout) ;
        // HttpUtils.getRequestURL rebuilds scheme, host, port and path without the query string.
        // The client receives that URL.
        StringBuffer sbOrigURL = HttpUtils.getRequestURL(prc.getHttpServletRequest()) ;
        dout.writeByte(-28) ;
        prc.incrementCommandNumber();
        String newUrl = sbOrigURL.toString() ;
        ProtocolIO.writeString(newUrl, deviceName, dout) ;
        // Each parameter the publication declares is sent as a name and a value. The value is the
        // client-supplied one, or else the publication default. A default that gets used is also
        // copied into the supplied parameters, so getTableRows can bind it later. For example, if
        // region is declared, the client omits it and the default is east, the pair region/east is
        // sent and stored. Properties enumeration follows hash order, not file order.
        if (jdbcPub.getPubParams() != null) {
            // iterate through the attributes
            Properties pubParams = jdbcPub.getPubParams();
            Properties defaultParams = jdbcPub.getDefaultParams();
            Properties suppliedParams = prc.getPublicationParams();
            Enumeration pubParamNames =  pubParams.propertyNames();
            while (pubParamNames.hasMoreElements()) {
                String name = (String)pubParamNames.nextElement();
                String value = suppliedParams.getProperty(name);
                if (value == null ) {
                    value = defaultParams.getProperty(name);
                    if (value != null )
                         suppliedParams.put(name, defaultParams.getProperty(name));
                }
	        dout.writeByte(-27);
                prc.incrementCommandNumber();
                ProtocolIO.writeString(name, deviceName, dout);
                dout.writeByte(-26);
                prc.incrementCommandNumber();
		// When neither the client nor the defaults give a value, an empty string is sent but
		// nothing is stored. A download query needing that parameter then fails in getTableRows.
		if (value == null) value = "";
                ProtocolIO.writeString(value, deviceName, dout);
            }
        }

        try {
            // The borrowed connection cache is what every upload and download in this request
            // uses, and what cleanup commits or rolls back.
            JDBCConnPStmts connPStmts = connPool.getConnPStmts();
            stateObj.setConnectionCache(connPStmts);
        } catch (SQLException e) {
            // The loop prints each chained exception and then throws a single IOException once the
            // chain ends. A lone exception with no next one is printed once, and then the throw
            // happens.
            SQLException sqle = e;
            sqle.printStackTrace();
            while (sqle != null) {
                System.out.println("Database error: " + sqle.toString());
                sqle = sqle.getNextException();
                if (sqle == null) {
                    throw new  IOException("Database Error");
                }
            }

        }
    }


    /**
     * Dispatches one client command, using the state saved by startRequest. Any exception in a
     * case sets the transaction state to 2, so cleanup rolls back, and is rethrown as an
     * IOException carrying its text. Ids not handled here go to the superclass with a null
     * session.
     */
    public void handleCommand(PublicationRequestContext prc,
                              HttpSession session,
                              int commandId,
                              DataInput in) throws IOException {
        JDBCQuery jdbcUpload = null;
        PreparedStatement pstmt = null;
        JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj) prc.getSavedObject();
        DataOutput dout = prc.getResponseStream();

        try {

            switch (commandId) {


            // Reads the store name and looks it up among the upload queries. It prepares the
            // statement and keeps both in the state for later -23 commands. Transaction state 1
            // makes 114/115 and cleanup commit.
            case -24:
                // Start a JDBC statement - get the statement name
                String storeName = ProtocolIO.readString(in, stateObj.getDeviceName());
                jdbcUpload = (JDBCQuery)jdbcPub.getQueryByName(jdbcPub.getUploadQueries(), storeName);
                if (jdbcUpload == null) {
                    throw (new IOException("Query " + storeName + " not defined in publication."));
                }
                pstmt = prepareUploadQuery(prc, jdbcUpload);
                stateObj.setUploadQuery(jdbcUpload);
                stateObj.setPreparedStmt(pstmt);
                stateObj.setTransactionState((byte) 1);
                break;

            // Needs an earlier -24 in the same request. Otherwise the null check throws, and the
            // catch below marks the transaction for rollback.
            case -23:
                jdbcUpload = stateObj.getUploadQuery();
                pstmt = stateObj.getPreparedStmt();
                if (pstmt == null || jdbcUpload == null) {
                    throw new IOException("Statement not prepared.");
                }
                // The stored data format is passed as the device value that ProtocolIO uses to
                // read upload strings.
                executeUploadQuery(pstmt, jdbcUpload, stateObj.getDataFormat(), in);
                break;

            // Reads a length-prefixed byte array and converts it to an int for the device. That
            // int becomes the data format used by uploads and by copyColumn during downloads.
            case -17:
                short len = in.readShort();
                byte formatBytes[] = new byte[len];
                in.readFully(formatBytes, 0, len);
                int dataFormat = ProtocolIO.convertToInt(formatBytes, stateObj.getDeviceName());
                stateObj.setDataFormat(dataFormat);
                break;

            // Forgets the current upload statement, so a following -23 fails until another -24
            // arrives. The transaction state is left as it is.
            case 116:
                stateObj.setUploadQuery(null);
                stateObj.setPreparedStmt(null);
                break;


            // Pending upload work is committed for state 1 or rolled back for state 2 before
            // anything is sent. The state is not reset here, so cleanup later issues the same
            // commit or rollback again.
            case 114:
            case 115:
                if (stateObj.getTransactionState() != 0) {
                    JDBCConnPStmts connPStmts = stateObj.getConnectionCache();
                    if (stateObj.getTransactionState() == 1) {
                        connPStmts.getConnection().commit();
                    } else if (stateObj.getTransactionState() == 2) {
                        connPStmts.getConnection().rollback();
                    }
                }

                // Both ids send the configuration and then the table data. They differ only in the
                // action passed to getAllTableData: 115 sends every table whatever its checksum,
                // and 114 skips tables unchanged since they were last sent to this requester.
                switch (commandId) {

                case 114:

                    Vector subSets = getConfigData(prc, (byte) 114,  dout) ;
                    sendConfigData(prc, subSets, dout);
                    getAllTableData(prc, (byte) 114,  dout);
                    break;

                case 115:

                    subSets =  getConfigData(prc, (byte) 115,  dout) ;
                    sendConfigData(prc, subSets, dout);
                    getAllTableData(prc, (byte) 115,   dout);
                    break;

                }
                break;

            default:
                super.handleCommand(prc, null, commandId, in);
                break;
            }
        } catch (Exception e) {
            stateObj.setTransactionState((byte) 2);
            e.printStackTrace();
            throw new IOException(e.toString());
        }
    }

    /**
     * An empty vector writes nothing. Otherwise one block is written: a marker byte and a short 0,
     * then each subscription set's own record followed by the records of its subscriptions, then a
     * closing marker 103. Only the opening and closing markers bump the command counter here.
     */
    private void sendConfigData(PublicationRequestContext prc, Vector subSets, DataOutput dout) throws IOException {

        if (subSets.size() <=  0) return;

        ByteArrayOutputStream tmpBout = new ByteArrayOutputStream();
        DataOutputStream dosJustRows = new DataOutputStream(tmpBout);
        dout.writeByte(-48);
        prc.incrementCommandNumber();
        dout.writeShort(0);

        for (int ss = 0; ss < subSets.size(); ss++) {

            SubscriptionSet subSet = (SubscriptionSet) subSets.elementAt(ss);
            subSet.writeProtocol(prc, dout);

            Vector subs = subSet.getSubscriptions();
            // A set with no subscriptions still gets its own record written above.
            if (subs == null) continue;

            for (int s = 0; s < subs.size(); s++) {
                Subscription sub = (Subscription) subs.elementAt(s);
                sub.writeProtocol(prc, dout);
            }

        }
        dout.writeByte(103);
        prc.incrementCommandNumber();
    }

    /**
     * Writes two trailing bytes after all commands, without incrementing the command counter.
     */
    public void completeRequest(PublicationRequestContext prc) throws IOException {
        DataOutput dout = prc.getResponseStream();
        dout.writeByte(112);
        dout.writeByte(120);
        if (Debug.JDBC_DEBUG) System.out.println("Completed Request");
    }

    /**
     * Only marks the transaction for rollback. The rollback itself happens in cleanup. The state
     * object is null when startRequest never ran.
     */
    public void abortRequest(PublicationRequestContext prc) {
        JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj) prc.getSavedObject();
        if (stateObj != null) stateObj.setTransactionState((byte) 2);
    }

    /**
     * State 1 commits, state 2 rolls back, and state 0 does neither. The finally returns the
     * connection to the pool even when commit or rollback throws. SQL errors are printed along
     * their chain and not rethrown.
     */
    public void cleanup(PublicationRequestContext prc) {

        try {
            JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj)prc.getSavedObject();
            if (stateObj != null) {
                JDBCConnPStmts connPStmts = stateObj.getConnectionCache();
                if (connPStmts != null)  {
                    try {
                        if (stateObj.getTransactionState() == 1)
                            connPStmts.getConnection().commit();
                        else if (stateObj.getTransactionState() == 2)
                            connPStmts.getConnection().rollback();
                    } finally {
                        connPool.release(connPStmts);
                    }
                }
            }
        } catch (SQLException e) {
            SQLException sqle = e;
            while (sqle != null) {
                System.out.println("Database error: " + sqle.toString());
                sqle = sqle.getNextException();
            }
        }
    }

    /**
     * Opens its own DriverManager connection to the control database, apart from the pool, and
     * builds a tree of subscription sets. First come the applications of the client's group, then
     * each application's subscriptions, then each subscription's connection info and tables, and
     * finally a binary schema per subscription. Each failing step closes the connection and throws
     * ServletException, which handleCommand wraps in an IOException.
     */
    private Vector getConfigData(PublicationRequestContext prc, byte commandAction, DataOutput dout) throws IOException, ServletException {

        String ctlDbUrl = jdbcPub.getControlDatabaseUrl();
        System.out.println( " >>>>>>>>>>>> getConfigData " + ctlDbUrl);
        if (ctlDbUrl == null) {
           throw new ServletException("Must specify ctldb.url in Property file");
        }
        String ctlDbUser = jdbcPub.getControlDatabaseUser();   // can be null
        String ctlDbPasswd = jdbcPub.getControlDatabasePassword(); // can be null
        System.out.println( " user " + ctlDbUser + " passwd ********" );

        Connection conn = null;
        try {
             // Credentials are used only when both user and password are configured. Otherwise
             // only the URL is used.
             if (ctlDbUser != null && ctlDbPasswd != null) {
                   conn = java.sql.DriverManager.getConnection(ctlDbUrl, ctlDbUser, ctlDbPasswd);
             } else {
                   conn = DriverManager.getConnection(ctlDbUrl);
             }
             // Only queries run on this connection, and it is closed without a commit.
             conn.setAutoCommit(false);
        }  catch  (SQLException se) {
            System.out.println( " getConnection Failed " + se.toString());
            throw new ServletException("getConnection to controldb failed "+se.toString() );
        }

        Properties pubProps = prc.getPublicationParams();
        System.out.println( " pubProps " + pubProps );
        // The client is identified by the publication parameter named user, and defaults to user1
        // when that parameter is absent.
        String clientUser = pubProps.getProperty("user") ;
        System.out.println( "clientUser " + clientUser) ;
        if (clientUser == null)
           clientUser = "user1";
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        Vector subSets = new Vector();
        // The first set, named Config, has a null id. The application and subscription loops below
        // therefore skip it, and it stays without subscriptions.
        SubscriptionSet ss = new SubscriptionSet("Config", null);
        subSets.addElement(ss);

        Statement stmt = null;

        try {
             pstmt = conn.prepareStatement("select id, name from dsy.applications where id in (select application_id from dsy.group_applications where group_id = (select group_id from dsy.clients where name= ?))");
             pstmt.setString(1, clientUser);
             System.out.println(" executeQuery");
             rs = pstmt.executeQuery();
             System.out.println(" executeQuery rs " + rs );
             while (rs.next()) {

                   String application_id = (rs.getString(1)).trim();
                   String subsetName = (rs.getString(2)).trim();
                   System.out.println("application_id is " + application_id + " subsetname is " + subsetName);
                   // The id is wrapped as a hex literal so it can be spliced into the next query's
                   // text. For example, 0A1B becomes x'0A1B'.
                   application_id = "x'" + application_id + "'";
                   ss = new SubscriptionSet(subsetName, application_id);
                   subSets.addElement(ss);
             }
             rs.close();
             pstmt.close();
        } catch (SQLException se) {
                System.out.println("Unable to prepare/exec query 1 " + se.toString());
                try {
                      conn.close();
                } catch  (SQLException xx) { }
                throw new ServletException("SQL failed " +se.toString() );
        }

        try {
             // One query runs per set with an id, and each row adds a Subscription holding that
             // row's name and id to the set.
             for (int i = 0; i < subSets.size(); i++) {
                  ss = (SubscriptionSet)subSets.elementAt(i);
                  String app_id = ss.getId();
                  if (app_id == null)
                      continue;
                  stmt = conn.createStatement();
                  String query = "select id, name from dsy.subscriptions where id in (select subscription_id from dsy.application_subs where application_id = " + app_id + ")";
                  System.out.println( "query2: <" + query + ">");
                  System.out.println(" parameter is <" +app_id+ ">");
                  System.out.println(" executeQuery: query <" + query + ">");
                           rs = stmt.executeQuery(query);
                           System.out.println(" executeQuery rs " + rs );
                  while (rs.next()) {
                      String sub_id = (rs.getString(1)).trim();
                      String sub_name = (rs.getString(2)).trim();
                      System.out.println("sub_id is " + sub_id + " name " + sub_name );
                      Subscription s = new Subscription(sub_name, sub_id);
                      ss.addSubscription(s);
                  } // while

             }  // for loop
             rs.close();
             if (stmt != null)
                 stmt.close();
        } catch (SQLException se) {
                System.out.println("Unable to prepare/exec query 2 " + se.toString());
                se.printStackTrace();
                try {
                      conn.close();
                } catch  (SQLException xx) { }
                throw new ServletException("SQL failed " +se.toString() );
        }

        try {
             // For every subscription, query 3 adds one connection-info entry per jdbc_master row,
             // and query 4 adds one Table per replicated source table. Both splice the
             // subscription id as an x'...' literal, the same way the application ids are spliced.
             for (int j = 0; j < subSets.size(); j++)  {
                  ss = (SubscriptionSet)subSets.elementAt(j);
                  Vector subs = ss.getSubscriptions();
                  if (subs == null)
                      continue;
                  for (int s = 0; s < subs.size(); s++) {
                       Subscription sub = (Subscription) subs.elementAt(s);
                       String id = sub.getId();
                       String query3 = "select database, user, password from  dsy.jdbc_master where id in (select jdbc_master_id  from dsy.jdbc_subscriptions  where subscription_id = x'" + id + "\')";
                       stmt = conn.createStatement();
                                rs = stmt.executeQuery(query3);
                       while (rs.next()) {
                              String db = (rs.getString(1)).trim();
                              String user = (rs.getString(2)).trim();
                              String pw = (rs.getString(3)).trim();
                              System.out.println("sub_id is " + id + " db " + db + " user " + user + " pw ********" );
                              sub.addConnectionInfo(db, user, pw);
                       }
                       rs.close();

                       String query4 = "select source_schema, source_table from dsy.repl_sub_tables where subscription_id in (select id from dsy.subscriptions where id = x\'" + id + "\')";
                                rs = stmt.executeQuery(query4);
                                while (rs.next()) {
                                   String schema = (rs.getString(1)).trim();
                                   String table = (rs.getString(2)).trim();
                                   Table tab = new Table(schema, table);
                                   sub.addTable(tab);
                                }
                                rs.close();
                                stmt.close();
                  }
                  ss.dumpSubSets(subSets);
            } // for loop

       } catch (SQLException se) {
                System.out.println("Unable to prepare/exec query 3/4 " + se.toString());
                se.printStackTrace();
                  try {
                         conn.close();
                  } catch (SQLException xx) { }

                  throw new ServletException("SQL failed " +se.toString() );
        }

        try {

             // Each subscription builds its binary schema from its set, the publication data URL
             // and the control-database credentials.
             String url = jdbcPub.getUrl();
             for (int j = 0; j < subSets.size(); j++)  {
                  ss = (SubscriptionSet)subSets.elementAt(j);
                  Vector subs = ss.getSubscriptions();
                  if (subs == null) continue;
                  for (int s = 0; s < subs.size(); s++) {
                       Subscription sub = (Subscription) subs.elementAt(s);
                       sub.buildBinarySchema(ss, sub, url, ctlDbUser, ctlDbPasswd);
                  }
             }

        } catch (SQLException se) {
               System.out.println("Unable to buildBinarySchema " + se.toString());
               se.printStackTrace();

               try {
                    conn.close();
               } catch (SQLException xx) { }

               throw new ServletException("SQL failed " +se.toString() );
        } finally {
               try {
                    if (conn != null) conn.close();
               } catch (SQLException se2) {; }
        }
        return   subSets;
    }

    /**
     * Sends two phases on the request's connection. First come the download queries, with table
     * action 119 and a checksum mode chosen by the command. Then a separating marker 105 is sent,
     * followed by the query queries with action 121, which are always sent and never stored. A
     * PUBRESTRICTQUERIES parameter limits both phases to the names it lists.
     */
    private void getAllTableData(PublicationRequestContext prc, byte commandAction, DataOutput dout) throws IOException, ServletException {
        if (Debug.JDBC_DEBUG)
           System.out.println("getAllTablesRows: " + jdbcPub.getPublicationName());

        JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj)prc.getSavedObject();
        JDBCConnPStmts connPStmts = stateObj.getConnectionCache();
        byte tableAction = 119;
        byte prevResultAction;

        // 115 forces a full send. Any other command, here 114, sends only tables whose checksum
        // changed.
        if (commandAction == 115) {
             prevResultAction = DONT_CHECK_PREV;
        } else {
             prevResultAction = CHECK_PREV;
        }

        Properties pubProps = prc.getPublicationParams();
        String pubRestrictQueries = null;
        Vector restrictedQueries = null;
        if (pubProps != null) {
             pubRestrictQueries = prc.getPublicationParams().getProperty("PUBRESTRICTQUERIES");
             if (pubRestrictQueries != null) {
                  restrictedQueries = parseRestrictQueries(pubRestrictQueries);
             }
        }

        if (Debug.JDBC_DEBUG)
             System.out.println( " >#>#> RestrictQueries " + pubRestrictQueries);

        Vector queries;
        if (pubRestrictQueries == null) {
             queries = jdbcPub.getDownloadQueries();
        } else {
             queries = jdbcPub.getDownloadQueries(restrictedQueries);
        }

        if (queries != null) {
              getModeTablesData( prc, queries, connPStmts, tableAction, prevResultAction, dout);
        }

        // The marker is written even when there are no download queries, so the client can always
        // tell the two phases apart.
        dout.writeByte(105);
        prc.incrementCommandNumber();

        if (pubRestrictQueries == null) {
             queries = jdbcPub.getQueryQueries();
        } else {
             queries = jdbcPub.getQueryQueries(restrictedQueries);
        }

        if (queries != null) {
             getModeTablesData(prc, queries, connPStmts, (byte) 121, DONT_STORE_PREV, dout);
        }

    }

    /**
     * For each query, the rows are encoded into a reusable buffer and checksummed with Adler32.
     * The checksum is compared with the value stored for this requester and store name. A table
     * that is sent goes out as -24, the store name, the table action, the row bytes, and then 116.
     * Without a requester id prevResults stays null, so every table is sent and no checksum is
     * kept.
     */
    private void getModeTablesData(PublicationRequestContext prc, Vector tables, JDBCConnPStmts connPStmts,
                                   byte tableAction, byte prevResultAction, DataOutput dout) throws IOException, ServletException {

        ByteArrayOutputStream baosJustRows = new ByteArrayOutputStream(1024);
        DataOutputStream dosJustRows = new DataOutputStream(baosJustRows);
        JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj)prc.getSavedObject();
        int deviceName = stateObj.getDeviceName();
        Hashtable prevResults = null;
        Adler32  checkSumCalc = new Adler32();
        // The requester id, as a String, is the key that ties checksums to one client across
        // requests.
        if (prc.getRequesterId() != null) {
            String requesterId = new String(prc.getRequesterId());
            prevResults = (Hashtable) targetData.get(requesterId);

            if (prevResults == null) {
                // A new requester's table is sized to this query list and registered at once, so
                // it fills in as the tables are sent.
                prevResults = new Hashtable(tables.size());
                targetData.put(requesterId, prevResults);
            }
        }

        for (int i = 0; i < tables.size(); i++) {
            JDBCQuery jdbcQuery = (JDBCQuery) tables.get(i);
            String tableName = jdbcQuery.getStoreName();

            if (Debug.JDBC_DEBUG)
                System.out.println("table " + (i + 1) + " " + tableName);
            // Resetting before each query keeps rowData limited to this table's rows.
            baosJustRows.reset();

            getTableRows(prc, connPStmts, jdbcQuery, stateObj.getDataFormat(), dosJustRows);
            byte rowData[] = baosJustRows.toByteArray();

            // Compare the checksum of the new data with the checksum from the previous run
            checkSumCalc.reset() ;
            checkSumCalc.update(rowData);
            Long checkSum = new Long(checkSumCalc.getValue());
            Long prevTableResultCheckSum = null;

            if (prevResults != null) {
                prevTableResultCheckSum = (Long) prevResults.get(tableName);
            }

            if (prevResultAction!= CHECK_PREV || prevTableResultCheckSum == null || (checkSum.longValue() !=  prevTableResultCheckSum.longValue())) {
                // The checksum is recorded before the bytes are written, whatever the write
                // outcome.
                if (prevResultAction != DONT_STORE_PREV && prevResults != null) {
                    prevResults.put(tableName, checkSum);
                }

                dout.writeByte(-24);
                prc.incrementCommandNumber();
                ProtocolIO.writeString(tableName,deviceName, dout);
                dout.writeByte(tableAction);
                // rowData already holds the -23 row records built by getTableRows.
                dout.write(rowData);
                dout.writeByte(116);
                prc.incrementCommandNumber();
            }
        }
    }

    /**
     * Binds each named query parameter by position from the publication parameters, in
     * getParameters order, and runs the query on the cached statement. Each row is encoded column
     * by column through copyColumn into a per-row buffer. It is then written as -23, a short
     * length and the row bytes. Returns the number of rows written.
     */
    private int getTableRows(PublicationRequestContext prc, JDBCConnPStmts connPStmts, JDBCQuery jdbcQuery, int dataFormat, DataOutput dout)
            throws IOException, ServletException {
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        DataOutputStream rowDataOS = null;
        ByteArrayOutputStream perRowBA = null;
        prc.getPublicationParams();

        int count = 0;
        try {
            if (Debug.JDBC_DEBUG)
                System.out.println("query: " + jdbcQuery.getQuery());
            pstmt = connPStmts.getPreparedStatement(jdbcQuery);
            System.out.println( " getTableRows: pstmt " + pstmt);
            Vector queryParams = jdbcQuery.getParameters();
            if (queryParams != null) {
                for (int p = 0; p < queryParams.size(); p++) {
                    String paramName = (String) queryParams.elementAt(p);
                    String paramValue = prc.getPublicationParams().getProperty(paramName);
                    // A parameter missing from the publication parameters aborts this table and
                    // the rest of the download.
                    if (paramValue == null) {
                        throw new ServletException("Cannot find parameter " + paramName);
                    }

                    if (Debug.JDBC_DEBUG) {
                        System.out.println("\t*** param " + paramName + " value " + paramValue);
                    }
                    pstmt.setString(p+1, paramValue);
                }
            }
            System.out.println(" executeQuery");
            rs = pstmt.executeQuery();
            System.out.println(" executeQuery rs " + rs );
            ResultSetMetaData rsmd = rs.getMetaData();
            int ncols = rsmd.getColumnCount();
            perRowBA = new ByteArrayOutputStream(128);
            rowDataOS = new DataOutputStream(perRowBA);

            while (rs.next()) {
                // Every row record starts with the byte 1 ahead of its column data, and that byte
                // is counted in the length.
                rowDataOS.writeByte(1);

                for (int i = 1; i <= ncols; i++) {
                    try {
                        copyColumn(rs, i, dataFormat, rowDataOS);

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                        throw new ServletException(sqle.getMessage());
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        throw new ServletException(ioe.getMessage());
                    }
                }
                byte dataWritten[] = perRowBA.toByteArray();
                int dataLength = dataWritten.length;
                dout.writeByte(-23);
                prc.incrementCommandNumber();
                // writeShort keeps only the low 16 bits of dataLength.
                dout.writeShort(dataLength);
                dout.write(dataWritten, 0, dataLength);

                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL > 2) {
                    System.out.println("record len " + dataLength);
                }
                // The per-row buffer is reused, so it must be emptied before the next row is
                // encoded.
                perRowBA.reset() ;
                count ++;
            }
            rowDataOS.close();
            rowDataOS = null;
            perRowBA.close();
            perRowBA = null;
        } catch (SQLException e) {
            SQLException sqle = e;
            if (Debug.JDBC_DEBUG) {
                System.out.println("Caught SQL exception " + sqle.toString());
                sqle.printStackTrace();

            }
            // Every chained SQLException is printed before a single ServletException is thrown
            // with the first one's text.
            while (sqle != null) {
                System.out.println("Database error: " + sqle.toString());
                sqle = sqle.getNextException();
            }
            throw new ServletException("Database error: " + e.toString());
        } finally {
           if (rowDataOS != null) {
               rowDataOS.close();
           }
           if (perRowBA != null) {
               perRowBA.close();
           }

           try {
               if (rs != null) rs.close();
               rs = null;
           } catch (SQLException se) {; }
        }
        return count;
    }

    /**
     * Callers pass the request's data format in deviceName, and only ProtocolIO.writeString uses
     * it. For columns that may be null, a boolean flag comes first: true means null and nothing
     * else follows. Text and decimal columns go as strings, INTEGER as 4 bytes, SMALLINT as 2
     * bytes, and DATE, TIME and TIMESTAMP as 8-byte epoch milliseconds. For example, a nullable
     * INTEGER 42 becomes 00 00 00 00 2A, and a null becomes 01. Any other type throws
     * SQLException.
     */
    static void copyColumn(ResultSet rs, int columnNo, int deviceName, DataOutputStream dout) throws SQLException, IOException {
        ResultSetMetaData rsmd = rs.getMetaData();

        boolean isNullable = true;
        // isNullable returns columnNoNulls (0), columnNullable (1) or columnNullableUnknown (2).
        // Only 0 drops the null flag, so unknown nullability is treated as nullable.
        if (rsmd.isNullable(columnNo) == 0)
          isNullable = false;
        int datatype = rsmd.getColumnType(columnNo);
        switch (datatype) {

        case Types.CHAR:
        case Types.VARCHAR:
           // The if (true) blocks only give each case its own scope for locals.
           if (true) {
                String s = rs.getString(columnNo);
                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2) {
                    if (datatype==Types.CHAR)
                        System.out.println(s + ", datatype: CHAR, nullable: " + isNullable);
                    else
                        System.out.println(s + ", datatype: VARCHAR, nullable: " + isNullable);
                }

                if (isNullable) {
                     // wasNull reports on the getter just called, so the value has to be read
                     // before this check.
                     if (rs.wasNull()) {
                         dout.writeBoolean(true);
                         return;
                     } else {
                         dout.writeBoolean(false);
                     }
                }
                ProtocolIO.writeString(s,deviceName, dout);
            }
            break;

           case Types.NUMERIC:
           case Types.DECIMAL:
           if (true) {
               // Reading NUMERIC and DECIMAL as strings carries their digits as text, without
               // conversion to a binary number.
               String s = rs.getString(columnNo);
                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2) {
                    if (datatype==Types.CHAR)
                        System.out.println(s + ", datatype: CHAR, nullable: " + isNullable);
                    else
                        System.out.println(s + ", datatype: VARCHAR, nullable: " + isNullable);
                }

                if (isNullable) {
                     if (rs.wasNull()) {
                         dout.writeBoolean(true);
                         return;
                     }
                     else {
                         dout.writeBoolean(false);
                     }
                }
                ProtocolIO.writeString(s,deviceName, dout);
           }
           break;
           case Types.INTEGER:
           if (true) {
               // getInt returns 0 for SQL NULL, which is why wasNull, not the value, decides the
               // flag.
               int value = rs.getInt(columnNo);
               if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                   System.out.println(value + ", datatype: INTEGER, nullable: " + isNullable);

                if (isNullable) {
                    if (rs.wasNull()) {
                        dout.writeBoolean(true);
                        return;
                    } else {
                        dout.writeBoolean(false);
                    }
                }
                dout.writeInt(value);
            }
            break;
            case Types.SMALLINT:
            if (true) {
                short value = rs.getShort(columnNo);
                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                    System.out.println(value + ", datatype: SMALLINT, nullable: " + isNullable);

                if (isNullable) {
                    if (rs.wasNull()) {
                        dout.writeBoolean(true);
                        return;
                    } else {
                        dout.writeBoolean(false);
                  }
               }
                dout.writeShort(value);
            }
            break;

            case Types.DATE:
            if (true) {
                Date date = rs.getDate(columnNo);
                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                    System.out.println(date + ", datatype: DATE, nullable: " + isNullable);

                if (isNullable) {
                    if (rs.wasNull()) {
                        dout.writeBoolean(true);
                        return;
                    } else {
                        dout.writeBoolean(false);
                    }
                }
                // getDate returns a java.sql.Date, held as a java.util.Date. getTime gives
                // milliseconds since the epoch.
                long d = date.getTime();
                dout.writeLong(d);
             }
             break;

             case Types.TIME:
             if (true) {
                Time time = rs.getTime(columnNo);
                if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                    System.out.println(time + ", datatype: TIME, nullable: " + isNullable);

                if (isNullable) {
                    if (rs.wasNull()) {
                        dout.writeBoolean(true);
                        return;
                    } else {
                        dout.writeBoolean(false);
                    }
                }
                long t = time.getTime();
                dout.writeLong(t);
              }
              break;

              case Types.TIMESTAMP:
              if (true) {
                  Timestamp tstamp = rs.getTimestamp(columnNo);
                  if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                      System.out.println(tstamp + ", datatype: TIMESTAMP, nullable: " + isNullable);

                  if (isNullable) {
                      if (rs.wasNull()) {
                           dout.writeBoolean(true);
                           return;
                      } else {
                           dout.writeBoolean(false);
                      }
                  }
                  // Timestamp.getTime includes whole milliseconds from the nanos field, so
                  // sub-millisecond precision is dropped.
                  long tm = tstamp.getTime();
                  dout.writeLong(tm);
              }
              break;

              default:
              if (true) {
                  String err = "ERROR: unknown type " + datatype + " typename " + rsmd.getColumnTypeName(columnNo);
                  if (Debug.JDBC_DEBUG && Debug.JDBC_LEVEL> 2)
                      System.out.println(err);
                  throw new java.sql.SQLException(err);
              }
            }
        }

    /**
     * The statement comes from the request's JDBCConnPStmts, whose connection handleCommand and
     * cleanup commit or roll back.
     */
    private PreparedStatement prepareUploadQuery(PublicationRequestContext prc, JDBCQuery jdbcUpload)  throws SQLException {

        if (Debug.JDBC_DEBUG) {
            System.out.println("upload stmt: " + jdbcUpload.getQuery());
        }

        JDBCHandlerStateObj stateObj = (JDBCHandlerStateObj)prc.getSavedObject();
        JDBCConnPStmts connPStmts = stateObj.getConnectionCache();
        PreparedStatement pstmt = connPStmts.getPreparedStatement(jdbcUpload);
        return pstmt;
    }

    /**
     * A short and a byte are read ahead of the arguments. Then one value is read per declared
     * upload argument type, in order, and bound at position i+1. For example, arguments [VARCHAR,
     * INTEGER] read a device-encoded string and then 4 bytes, bound as 1 and 2. SMALLINT is read
     * as 2 bytes and bound as an int, and the date and time types are read as 8-byte millisecond
     * values.
     */
    private void executeUploadQuery(PreparedStatement pstmt, JDBCQuery jdbcUpload, int deviceName, DataInput in) throws IOException, SQLException {
        short pdLength = in.readShort();
        byte pdByte1 = in.readByte();
        Vector stmtArgs = jdbcUpload.getUploadArgs();
        for (int i = 0; i < stmtArgs.size(); i++) {
            Integer argType =  (Integer) stmtArgs.get(i);
            switch (argType.intValue()) {
            case Types.VARCHAR:
                String val = ProtocolIO.readString(in, deviceName);
                pstmt.setString(i + 1, val);
                break;
            case Types.INTEGER:
                int intVal = in.readInt();
                pstmt.setInt(i + 1, intVal);
                break;

            case Types.SMALLINT:
                intVal = in.readShort();
                pstmt.setInt(i + 1, intVal);
                break;

            case Types.DATE:
                long longVal = in.readLong();
                java.sql.Date dateVal = new java.sql.Date(longVal);
                pstmt.setDate(i + 1, dateVal);
                break;

            case Types.TIME:
                longVal = in.readLong();
                java.sql.Time timeVal = new java.sql.Time(longVal);
                pstmt.setTime(i + 1, timeVal);
                break;

            case Types.TIMESTAMP:
                longVal = in.readLong();
                java.sql.Timestamp timestampVal = new java.sql.Timestamp(longVal);
                pstmt.setTimestamp(i + 1, timestampVal);
                break;

            default:
                // An argument type outside this list raises IOException, and handleCommand turns
                // that into a rollback.
                throw new IOException("Unknown datatype for upload argument");
            }

        }
        // Runs once per -23 command. Nothing is committed until 114/115 or cleanup.
        pstmt.execute();
    }


    /**
     * Both comma and space are delimiters and empty tokens are dropped. For example, "orders,
     * items,,stock" yields orders, items and stock.
     */
    private Vector parseRestrictQueries(String pubRestrictQueries) {
          StringTokenizer st = new StringTokenizer(pubRestrictQueries, ", ");
          Vector queries = new Vector();
          while (st.hasMoreElements()) {
                String tok = (String)st.nextElement();
                System.out.println( "  tok " + tok);
                queries.addElement(tok);
          }
          return  queries;
    }
}
