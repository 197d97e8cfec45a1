/*
 * Holds one filter-sync subscription and writes it into a protocol message. writeProtocol emits a
 * record with presence flags, the sync mode and the optional name, id and operation strings, then
 * has each attached table write its own records. For this class's fields, serialization keeps only
 * a version number, so a deserialized instance has no log and writes no debug output.
 */
package com.ibm.mobileservices.isync.filterISync;

import com.ibm.mobileservices.isync.db2j.ISyncSubscriptionImpl;
import com.ibm.mobileservices.isync.debug.ServletDebug;
import com.ibm.mobileservices.servlet.Log;
import com.ibm.mobileservices.servlet.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class FISyncSubscription extends ISyncSubscriptionImpl implements Serializable
{
  /// FISyncSubscription version
  private static final int CLASS_VERSION = 2;
  private int version = CLASS_VERSION;
  private transient Log log;

  public FISyncSubscription()
  {
    super();
  }


  public FISyncSubscription(String subName, String id, Log log)
  {
    super(subName, id);
    this.log = log;
  }


  public void writeProtocol(Message message, boolean diffConfig) throws IOException
  {
    if (log != null && ServletDebug.DEBUG && ServletDebug.LEVEL > 10)
      log.log("FISyncSubscription.writeProtocol diffConfig " + diffConfig + " op=" + getOperation() + " name " + getName());

    ByteArrayOutputStream tmpBout = new ByteArrayOutputStream();
    DataOutputStream tmpDout = new DataOutputStream(tmpBout);

    // flags tell which of name, id and operation follow
    short flags = 0;
    String subName = getName();
    if (subName != null)
      flags |= 1;
    String subscription_id = getId();
    if (subscription_id != null)
      flags |= 2;
    // The operation sets bit 0x40, so a subscription with a name and an operation but no id gets
    // flags 0x41.
    if (getOperation() != null)
      flags |= 0x40;

    tmpDout.writeShort(flags);
    // The sync mode is always written, right after the flags and before the strings, so a reader
    // needs the flags to know which strings follow.
    tmpDout.writeShort(getSyncMode());
    if (subName != null)
      tmpDout.writeUTF(subName);
    if (subscription_id != null)
      tmpDout.writeUTF(subscription_id);
    if (getOperation() != null)
      tmpDout.writeUTF(getOperation());

    if (log != null && ServletDebug.DEBUG && ServletDebug.LEVEL > 10)
      log.log("\tFISyncSubscription: " + subName + " id " + subscription_id + " op=" + getOperation());

    // The record is buffered first so that message.write gets the whole payload under code -46.
    byte[] data = tmpBout.toByteArray();
    message.write((byte) -46, data);
    tmpDout.close();

    Vector resSets = getTableMetaDataVector();
    if (resSets == null)
    {
      return;
    }

    for (int t=0; t<resSets.size(); t++)
    {
      Object o = resSets.elementAt(t);
      if (log != null && ServletDebug.DEBUG && ServletDebug.LEVEL > 10)
        log.log(" o is " + o);
      // Every element must be a FilterTableMetaData, or the cast throws ClassCastException.
      FilterTableMetaData tab = (FilterTableMetaData) resSets.elementAt(t);
      tab.writeProtocol(message, diffConfig);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeInt(version);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    version = CLASS_VERSION;
    // The stored version is read and discarded; the field stays at CLASS_VERSION.
    in.readInt();
  }
}
