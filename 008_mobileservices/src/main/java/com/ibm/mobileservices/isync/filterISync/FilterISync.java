package com.ibm.mobileservices.isync.filterISync;

import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncSubscription;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.JavaCommonISync;
import com.ibm.mobileservices.isync.debug.ServletDebug;
import com.ibm.mobileservices.isync.event.ISyncEvent;
import com.ibm.mobileservices.isync.midp.TableMetaData;
import com.ibm.mobileservices.servlet.Log;
import com.ibm.mobileservices.servlet.Message;
import com.ibm.mobileservices.servlet.filterHandler.TableContainer;
import com.ibm.mobileservices.servlet.filterHandler.TableUploadRows;
import com.ibm.mobileservices.servlet.filterHandler.UploadRow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/** FilterISync does a sync for a request of the filter layer.
 * Protocol messages are built with the methods of the class Message.
 * There is no need for persistent config or synch state.
 */
public class FilterISync extends JavaCommonISync
{
  /** http connection object */
  private HttpURLConnection   httpConn;

  /** row data for read */
  private byte rowData[];

  /** number of row for read of modified rows */
  private int numRows;

  /** data far midp callbacks */
  private byte midpData[];

  /** Bye array IO for getting data */
  private ByteArrayInputStream gBin;

  /** Data Input for getting data */
  private DataInputStream gDin;

  /** notifier event for callbacks */
  private ISyncEvent syncEvent;

  /** message type. */
  private static final int MS_CONFIG_SUBSCRIPTION = 1;

  /** message type. */
  private static final int MS_CONFIG_SUBSET = 2;

  /// version constants
  private static final int MAJOR_VERSION = (7 << 24);
  private static final int MINOR_VERSION = (2 << 16);
  private static final int MOD_VERSION   = 1 << 8;
  private int commandAction;
  private Message message;
  private Vector subSetInfo;
  private TableContainer tableContainer;

  public FilterISync(int commandId,
                     Message message,
                     Vector subSetInfo,
                     TableContainer tableContainer,
                     String host,
                     String port,
                     String user,
                     String password,
                     String version,
                     int sessionNumber,
                     String deviceId,
                     String codepage,
                     Log log)
  {
    // The superclass also receives subSetInfo, and this class keeps its own reference to the same
    // vector.
    super(host, port, user, password, version, subSetInfo, sessionNumber, deviceId, codepage, log);
    this.message = message;
    this.subSetInfo = subSetInfo;
    if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
      traceln("FilterISync.init", "FilterISync container " + tableContainer);
    this.tableContainer = tableContainer;
    commandAction = commandId;
  }



  /** Gets the version for this ISync client.
      @return version number
  */
  public int getVersion()
  {
    // Each part sits in its own byte, so OR-ing cannot collide: 0x07000000 | 0x00020000 |
    // 0x00000100 = 0x07020100.
    return MAJOR_VERSION | MINOR_VERSION | MOD_VERSION;
  }

  /**
   * Returns true if this version of the client supports resumable.
   */
  public boolean isResumeable() { return false; }




  /// Methods to instantiate and access ISyncSubscriptionSet subclasses


  protected final ISyncSubscriptionSet getNewSSS(String name, String id, int mode)
  {
    // Every set is created as a FilterSSSet, which the SSS_ helpers below cast to; a set of any
    // other class fails there.
    return new FilterSSSet(name, id, mode, (byte)0, log);
  }

  protected final Vector SSS_getSubscriptions(ISyncSubscriptionSet sss)
  {
    return ((FilterSSSet) sss).getSubscriptions();
  }

  protected final void SSS_addSubscription(ISyncSubscription sub, ISyncSubscriptionSet sss)
  {
    // Subscriptions added to a set must be FISyncSubscription instances.
    FISyncSubscription fsub = (FISyncSubscription) sub;
    ((FilterSSSet) sss).addSubscription (fsub);
  }

  protected final void SSS_setSyncState(ISyncSubscriptionSet sss, boolean enable, int mode)
  {
    ((FilterSSSet) sss).setSyncState(enable, mode);
  }



  /**
   * Built once at class load from the running JVM's java.version property.
   */
  private static final String AGENT =
    "Version"+System.getProperty("java.version")+" Java 2 Standard Edition";
  private static final int PACKRECORDS = 5;



  /** Open a url connection by URL string.
      @param url URL
      @return url url connection
      @exception IOException miscellaneous I/O error
      @exception MalformedURLException url is not a valid URL
  */
  protected final Object openUrlConnection(String url)
    throws IOException, MalformedURLException
  {
    // This only configures the connection. HttpURLConnection does not connect until a stream or
    // the response code is requested, so headers must be set before either.
    HttpURLConnection httpConn = null;

    try {
      // setup the http connection
      URL myURL = new URL(url);
      httpConn = (HttpURLConnection) myURL.openConnection();
      httpConn.setRequestMethod("POST");
      httpConn.setRequestProperty("User-Agent", AGENT);
      httpConn.setRequestProperty("content-type", "application/vnd.mdsp+wbxml");
      httpConn.setRequestProperty("connection", "close");
      httpConn.setDoInput(true);
      httpConn.setDoOutput(true);
    }
    catch (IOException e) {
      throw e;
    }

    return httpConn;
  }


  /** Get the content-length.
      @param httpConn URL connection.
      @return content-length
      @exception IOException miscellaneous I/O error
  */
  protected final int getContentLength(Object httpConn)  throws IOException
  {
    // HttpURLConnection returns -1 when the length is not known.
    return ((HttpURLConnection) httpConn).getContentLength();
  }


  /** Get the input stream from a connection.
      @param httpConn connection
      @return input input stream
      @exception IOException miscellaneous I/O error
  */
  protected final DataInputStream getConnectionInputStream(Object httpConn)  throws IOException
  {
    return new DataInputStream(((HttpURLConnection) httpConn).getInputStream());
  }


  /** Get the output stream from a connection.
      @param httpConn connection
      @return output output stream
      @exception IOException miscellaneous I/O error
  */
  protected final DataOutputStream getConnectionOutputStream(Object httpConn) throws IOException
  {
    return new DataOutputStream(((HttpURLConnection) httpConn).getOutputStream());
  }


  /** Get the response code from a connection.
      @param httpConn connection
      @return response output response code
      @exception IOException miscellaneous I/O error
  */
  protected final int getResponseCode(Object httpConn) throws IOException
  {
    try
    {
      return ((HttpURLConnection) httpConn).getResponseCode();
    }
    catch (IOException ioe)
    {
      // On failure the error stream is only traced, and the original IOException reaches the
      // caller unchanged.
      InputStream in = ((HttpURLConnection) httpConn).getErrorStream();
      traceln("getResponseCode", "here is the input stream" + in);
      throw ioe;
    }
  }


  /** Get a header field by key
      @param httpConn connection
      @param key key
      @exception IOException miscellaneous I/O error
   */
  protected final String getHeaderField(Object httpConn, String key) throws IOException
  {
    return ((HttpURLConnection) httpConn).getHeaderField(key);
  }

  /** Get a header field
   */
  protected final String getHeaderField(Object httpConn, int n) throws IOException
  {
    return ((HttpURLConnection) httpConn).getHeaderField(n);
  }



  /** Set a request property
      @param httpConn connection
      @param key key
      @param value propert value
      @exception IOException miscellaneous I/O error
   */
  protected final void setRequestProperty(Object httpConn, String key, String value) throws IOException
  {
    ((HttpURLConnection) httpConn).setRequestProperty(key, value);
  }


  /** Close a connection.
      @param httpConn connection
      @exception IOException miscellaneous I/O error
  */
  protected final void closeConnection(Object httpConn) throws IOException
  {
    ((HttpURLConnection) httpConn).disconnect();
  }




  /** Close the ISync session and anything associated with it.
   */
  public final void close()
  {
    // The superclass is closed first. A failure closing gDin is ignored, and gDin is always
    // cleared so a second close does nothing more.
    super.close();
    try
    {
      if ( gDin  != null ) gDin.close();
    }
    catch (IOException ioe)
    {
    }
    finally
    {
      gDin = null;
    }
  }


  /** Writes the configuration subscription sets to the message, as differences
   * when these are available and the mode is not MS_CONFIG_SUBSET.
   * @param subSets The FilterSubscription sets from the request.
   * @param syncMode the config mode
   */
  protected final void sendConfigDB(Vector subSets, int syncMode) throws IOException
  {
    if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
      traceln("senConfigDb", "mode " + syncMode);
    // In subscription mode the configuration is refreshed first, so the difference check below
    // sees the updated state.
    if (syncMode == MS_CONFIG_SUBSCRIPTION)
      updateConfigDB();
    // Differences are sent whenever they exist, except in subset mode, which always sends the full
    // sets passed in.
    if (syncMode != MS_CONFIG_SUBSET && diffConfigSubSets != null)
    {
      message.writeCmd((byte) -48, (short) 2); // write configuration differences
      subSets = diffConfigSubSets;
    }
    else
      message.writeCmd((byte) -48, (short) 1); // write full configuration set

    // With null sets, only the opening and closing commands are written.
    for (int ss = 0; subSets != null && ss < subSets.size(); ss++)
    {
      FilterSSSet subSet = (FilterSSSet) subSets.elementAt(ss);
      // The comparison is by reference, so the flag is true only while the difference vector is
      // being written.
      subSet.writeProtocol(message, subSets == diffConfigSubSets);
    }

    // The closing command follows all sets, whether full or difference.
    message.writeCmd((byte) 103);
  }




/* (non-Javadoc)
* @see com.ibm.mobileservices.isync.JavaCommonISync#markRowsSent(com.ibm.mobileservices.isync.ISyncSubscription)
*/
protected void markRowsSent(ISyncSubscription subscription) throws IOException
{
}


/* (non-Javadoc)
* @see com.ibm.mobileservices.isync.JavaCommonISync#persistSyncInfo(java.lang.String, int, int, int, int)
*/
protected void persistSyncInfo(String subscriptionName, int phase,
    int mode, int msgNO, int sessNoSE) throws Exception
{
}


/* (non-Javadoc)
* @see com.ibm.mobileservices.isync.JavaCommonISync#readPersistentSyncInfo()
*/
protected boolean readPersistentSyncInfo() throws Exception, IOException
{
  // Nothing is persisted here, so there is never saved sync state to resume from.
  return false;
}


/* (non-Javadoc)
* @see com.ibm.mobileservices.isync.JavaCommonISync#subscriptionTablesHaveChanges(com.ibm.mobileservices.isync.ISyncSubscription)
*/
protected boolean subscriptionTablesHaveChanges(ISyncSubscription sub)
{
  // There is no local table store, so rows to upload come only from the table container in
  // sendModifiedRows.
  return false;
}



/* (non-Javadoc)
 * @see com.ibm.mobileservices.isync.JavaCommonISync#clearPersistentSyncInfo()
 */
protected void clearPersistentSyncInfo()
{
}




protected void beginSubscriptionSetSync(ISyncSubscription subscription,
                                        int phase) throws Exception
{
}




/* (non-Javadoc)
 * @see com.ibm.mobileservices.isync.JavaCommonISync#endSubscriptionSetSync(com.ibm.mobileservices.isync.ISyncSubscription, int, int)
 */
protected int endSubscriptionSetSync(ISyncSubscription subscription, int res,
    int phase) throws Exception
{
  return 0;
}




protected void abortSubscriptionSetSync() throws Exception
{
}







/* simple writes */


  protected final void writeCmd(byte cmd) throws IOException
  {
    message.writeCmd(cmd);
  }

  protected final void writeCmd(byte cmd, String val) throws IOException
  {
    message.writeCmd(cmd, val);
  }

  protected final void writeCmd(byte cmd, int val) throws IOException
  {
    message.writeCmd(cmd, val);
  }

  protected final void writeError(int httpres, String msg) throws IOException
  {
    message.writeError((byte) -15, httpres, msg);
  }

  protected final void postError(String error) throws IOException
  {
    if (ServletDebug.PROTO_DEBUG)
      traceln("postError", error);
    message.writeError((byte) -15, 0, error);
  }





/*
 * Sending Data to the server.
 */



  /** Read the configuration database and build the subscription objects
   *  from the data. Implemented only if configuration data is persisted.
   * @exception IOException miscellaneous I/O error
   */
  protected void readConfigDB() throws IOException,Exception
  {
    // Noop
  }


  /** Persist the config info. Does nothing.
   */
  protected void writeConfigDB()
  {
  }


  /** Sets the subscription Mode in configuration database.
   * @param subSetName subscription set name
   * @param mode mode
   */
  protected void updateConfigDBSubSetMode(String subSetName, int mode)
  {
    // Do Nothing
  }


  /** Writes the updates to the database since a new Session was create or higher server identified a new session number.
  @param subSets vector of config subscription objects of the configuration data
  to persist.
  @exception ISyncException iSync exception
   */
  protected void applyUpdatesToDatabase(Vector subSets) throws ISyncException
  {
  }

  /** Read the session number from persistent storage
   */
  protected int readSessionNumber()
  {
    // No session number is stored, so the value held in memory is returned.
    return sessNoSE;
  }

  /** Initialize the Session number for the client
   */
  protected void persistSessionNumber(int sessNoSE, String dev, String nonce)
  {

  }



  /**
   * Returns true only if at least one table wrote rows; then a single byte 1 follows all tables.
   * With no container or no table vector, nothing is written and the result is false.
   */
  protected boolean sendModifiedRows(ISyncSubscription subscription, DataOutputStream dout) throws IOException
  {
    String func = "sendModifiedRows";
    if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
      traceln(func, "container "+tableContainer);

    if (tableContainer == null)
    {
      if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
        traceln(func," tableContainer null, return false");
      return false;
    }
    if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
      traceln(func, "sendModifiedRows: " + subscription.getName());

    // get tables for subscription
    Vector tables = subscription.getTableMetaDataVector();
    if (tables == null)
    {
      if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
        traceln(func,"\tno tables in subscription, return false");
      return false;
    }

    TableContainer tc = tableContainer;

    boolean wroteModified = false;

    // for each table...
    for (int t=0; t<tables.size(); t++)
    {
      // get the table name
      TableMetaData rs = (TableMetaData) tables.elementAt(t);
      // Tables are matched to upload rows by name, so a name with no entry in the container is
      // skipped.
      String tableName = rs.getTableName();
      if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
        traceln(func, "> > sendModifiedRows: " + tableName);

      try
      {
        // get tableUploadRows for table
        TableUploadRows tr = tc.getTURByName(tableName, false);

        // if there aren't any modified rows for this table, continue to next table.
        if (tr == null)
        {
          if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
            traceln(func, " Nothing for table " + tableName);
          continue;
        }

        // now send the TableUploadRows
        if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 7)
          traceln(func," Found " + tr);

        // The flag makes sendTableRows write the sync-refresh element only before the first table
        // that has rows.
        boolean sent = sendTableRows(tr, subscription, tableName, dout, wroteModified);
        if (sent)
          wroteModified = true;
      }
      catch(IOException e) { throw e; }
      catch(Exception e) { throw new IOException(e.toString()); }
    } // end for each table
    if (wroteModified)
    {
      dout.writeByte(1);
      return true;
    }
    return wroteModified;
  }



  /**
   * Returns false and writes nothing only when all three row vectors are null. Otherwise it
   * returns true and writes the sync-refresh element if none was written yet, even when every
   * vector is empty.
   */
  private final boolean sendTableRows(TableUploadRows tr, ISyncSubscription subscription,
                                      String tabName, DataOutputStream dout,
                                      boolean wroteOneAlready) throws IOException
  {
    String func = "sendTableRows";
    DataOutputStream ldout = dout;
    Vector dRows = tr.getDeleteRows();
    Vector iRows = tr.getInsertRows();
    Vector uRows = tr.getUpdateRows();

    // If we have modified rows to send...
    if (dRows == null   && iRows == null && uRows == null)
    {
      return false;
    }

    DataOutputStream tmpDout = null;
    try
    {
      if (!wroteOneAlready)
      {
        writeSyncRefreshElement(subscription, true, ldout);
      }

      // for each row group (delete, insert, update)
      ByteArrayOutputStream tmpBout = new ByteArrayOutputStream();
      tmpDout = new DataOutputStream(tmpBout);

      // Groups are written in this fixed order: removes, then inserts, then updates.
      if (dRows != null && dRows.size() > 0)
      {
        if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
          traceln(func," Have Delete Rows " + dRows.size());
        writeRowsToTemp(dRows, tmpDout);
        writeCData(ldout, tabName, "remove", tmpBout);
      }

      if (iRows != null && iRows.size() > 0)
      {
        if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
          traceln(func," Have Insert Rows " + iRows.size());
        writeRowsToTemp(iRows, tmpDout);
        writeCData(ldout, tabName, "insert", tmpBout);
      }

      if (uRows != null && uRows.size() > 0)
      {
        if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 2)
          traceln(func," Have Update Rows " + uRows.size());
        writeRowsToTemp(uRows, tmpDout);
        writeCData(ldout, tabName, "update", tmpBout);
      }
    }
    finally
    {
      if (tmpDout != null)
        tmpDout.close();
    }

    return true;
  }




  /**
   * Row bytes are copied exactly as they are, with no length or separator added here.
   */
  private void writeRowsToTemp(Vector rows, DataOutputStream tmpDout) throws IOException
  {
    for (int r=0; r<rows.size(); r++)
    {
      UploadRow ur = (UploadRow) rows.elementAt(r);
      byte data[] = ur.getData();
      int len = data.length;
      if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 7)
        traceln("writeRowsToTemp", "\tadd row " + len);
      tmpDout.write(data, 0, len);
    }
  }

  /** Called to prepare a table for reading rows and to accept the table resource.
   * @param sub the subscription containing the table resource
   * @param tabName the table name.
   * @param conflictRows true if conflict rows are getting read
   * @param verbNotUsed not used
   * @param msgNoNotUsed not used
   * @param notused not used
   * @return the table meta data for this table.
   * @throws Exception storage exception when the table cactually is accessed.
  */
  protected final TableMetaData openTable(ISyncSubscription sub,
                                           String tabName,
                                           boolean conflictRows,
                                           int verbNotUsed,
                                          int msgNoNotUsed,
                                          int notused)
    throws IOException, Exception
  {
    String func = "openTable";
    if (ServletDebug.DEBUG && ServletDebug.LEVEL > 2)
      traceln(func, "openTable: " + tabName);
    boolean deleteRows = false;
    // Rows are deleted if the subscription is in sync mode 2 or the table operation is "A" or "U";
    // otherwise the other command is written.
    if (sub.getSyncMode() == 2)
      deleteRows = true;
    TableMetaData tab = sub.getTableMetaDataByName(tabName);
    traceln(func, "GOT TableMetaData " + tab);
    if (tab != null)
      traceln(func, "\top=" + tab.operation);
    if (tab != null && tab.operation != null)
    {
      String operation = tab.operation;
      if (operation.equals("A") || operation.equals("U"))
        deleteRows = true;
    }

    // The table command comes first, then the optional conflict marker, then the delete or
    // no-delete command; this order is fixed for every table.
    message.writeCmd((byte) -24, tabName);
    if (conflictRows)
      message.writeCmd((byte) 101);
    if (deleteRows)
    {
      message.writeCmd((byte) 119);
    }
    else
      message.writeCmd((byte) 121);

    if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 5)
      traceln(func, "\t\t> > > > > > > > >Delete rows for " + tabName + " is " + deleteRows);

    // The row counter is reset for each table that is opened.
    numRows = 0;
    return tab;
  }


  /** sends on the end element for a table.
   @param subscription the subscription containing the table resource.
   @exception Exception miscellaneous I/O error
   */
  protected void closeTable(ISyncSubscription subscription) throws Exception
  {
      message.writeCmd( (byte) 116);
  }


  /** read table rows of data and write them to the message.
   * @param din input stream
   * @param unused not used
   * @param tab the TableResource entry for the table that is being read from the server.
   * @param len number of bytes of row data
   * @param verbMode the row verb
   * @return number of rows read
   * @throws Exception storage exception when the table actually is accessed.
   * @throws IOException miscellaneous I/O error
  */

  protected final int readRowData(DataInputStream din, ISyncSubscription unused,
                                  TableMetaData tab,
                                  int len, int verbMode, boolean hadConflictErrors, boolean hasNewClientChanges)
    throws IOException , Exception

  {
    String func = "readRowData";
    if (ServletDebug.DEBUG && ServletDebug.LEVEL > 4)
      traceln(func, "" + len + " verb " + verbMode );
    byte cmd = 0;
    // Only verb modes 1, 2 and 4 are accepted. Any other mode throws before anything is read from
    // the stream.
    switch (verbMode)
    {
      case 1:
        cmd = (byte) -23;
        break;
      case 2:
        cmd = (byte) -21;
        break;
      case 4:
        cmd = (byte) -22;
        break;
      default:
        throw new Exception("FilterISync.readRowData: unknown verb mode " + verbMode);
    }
    // The buffer starts at 128 bytes and is reused. A longer row replaces it with rowLen+40 bytes,
    // so a 200-byte row gives a 240-byte buffer.
    byte rowData[] = new byte[128];
    int numRows = 0;
    try
    {
      while(len >  0)
      {
        // Each row is preceded by a 2-byte length, and both count against len. With len 10 and a
        // 3-byte row, 10 - 2 - 3 leaves 5.
        int rowLen = din.readShort();
        len -= 2;
        if (ServletDebug.PROTO_DEBUG && ServletDebug.PROTO_LEVEL > 4)
          traceln(func, "rowLen: " + rowLen);
        if (rowLen > rowData.length)
          rowData = new byte[rowLen+40];
        din.readFully(rowData, 0, rowLen);
        len -= rowLen;
        // Passing rowLen sends only this row's bytes, never leftovers from a longer earlier row in
        // the reused buffer.
        message.write(cmd, rowData, rowLen);
        numRows++;
      }
    }
    finally
    {
      // skip what is left of the row data
      while (len-- > 0)
        din.readByte();
    }
    // The count covers only rows read completely; any bytes still remaining in len were skipped by
    // the finally block.
    return numRows;
  }


  /** Notify event listener. Does nothing here.
   * @return 0
   */

  protected int notifyListener(int statusCode, String statusMsg, int statusType, Exception e, int progressPercent)
  {
    return 0;
  }


  protected int notifyListener(  int eventCode, String subSetName, ISyncSubscription sub,
                                      int eventType, Object li, int progressPercent  )
  {
    return 0;
  }



}
