/*
 * Debug helpers for the sync client: render protocol command bytes as readable names, dump
 * subscription sets, print byte buffers as hex, and write timestamped trace records. All members
 * are static, so the flags and the trace stream are shared process-wide. A trace record is made of
 * quoted, comma-separated fields: trace(className, method, msg) opens it, trace(msg) may append to
 * its last field, and traceln() closes it, while traceln(className, method, msg) writes a whole
 * record in one call. Trace output goes to trcStream only when it has been set and AUTO_DEBUG is
 * true.
 */
package com.ibm.mobileservices.isync.debug;

import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncSubscription;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.midp.MidpSubscriptionSet;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class Debug
{

    // Global DEBUG vars
    public static boolean DEBUG = true;
    /**
     * Along with a non-null trcStream, this gates every trace method in this class.
     */
    public static boolean AUTO_DEBUG = true;
    public static int LEVEL = 11;
    public static boolean CONFIG_DEBUG = true;
    public static int CONFIG_LEVEL = 31;
    public static boolean PROTO_DEBUG = true;
    public static int PROTO_LEVEL = 100; 
    public static boolean RMS_DEBUG = false; 
    public static int RMS_LEVEL = 10;
    public static boolean PK_DEBUG = false; 
    public static int PK_LEVEL = 5;
    public static boolean PERF_DEBUG = true; 
    public static int PERF_LEVEL = 20;
    public static boolean JDBC_DEBUG = true;
    public static int JDBC_LEVEL = 22;
    public static boolean DB2j_DEBUG = true;
    public static int DB2j_LEVEL = 51;
   
    // Protocol command codes mapped to readable names for debug output
    static Hashtable commandNames;
    /**
     * The command name table is built only if DEBUG is true when the class is initialized, so
     * getCmdString relies on DEBUG not being switched on later.
     */
    static 
    {
     if (DEBUG)
     {
      if (commandNames == null)
      {
         commandNames = new Hashtable();
         commandNames.put(new Byte((byte) 0xE0),"APPLICATION_START");
         commandNames.put(new Byte((byte) 0x70),"APPLICATION_END");
         commandNames.put(new Byte((byte) 0xDF),"DEVICE_ID");
         commandNames.put(new Byte((byte) 0xE1),"MSGID");
         commandNames.put(new Byte((byte) 0xD0),"CONFIG_BEGIN");
         commandNames.put(new Byte((byte) 0x67),"CONFIG_END");
         commandNames.put(new Byte((byte) 0xF7),"CODE_PAGE");
         commandNames.put(new Byte((byte) 0xF3),"NUMBER_COMMANDS");
         commandNames.put(new Byte((byte) 0x68),"PROTOCOL_BEGIN");
         commandNames.put(new Byte((byte) 0xF6),"SUBSET_START");
         commandNames.put(new Byte((byte) 0x66),"SUBSET_END");
         commandNames.put(new Byte((byte) 0xD1),"SUBSCRIPTION_SET");
         commandNames.put(new Byte((byte) 0xD2),"SUBSCRIPTION");
         commandNames.put(new Byte((byte) 0xD3),"TABLE_DEF");
         commandNames.put(new Byte((byte) 0xE2),"IDENTITY");
         commandNames.put(new Byte((byte) 0xF2),"JSESSIONID");
         commandNames.put(new Byte((byte) 0xE3),"SESSION_NUMBER");
         commandNames.put(new Byte((byte) 0xE5),"PARAM_KEY");
         commandNames.put(new Byte((byte) 0xE6),"PARAM_VALUE");
         commandNames.put(new Byte((byte) 0x72),"APP_REFRESH");
         commandNames.put(new Byte((byte) 0x73),"APP_SYNCHRONIZE");
         commandNames.put(new Byte((byte) 0xE7),"APP_RESUME");
         commandNames.put(new Byte((byte) 0xE8),"TABLE_START");
         commandNames.put(new Byte((byte) 0x79),"TABLE_OPEN");
         commandNames.put(new Byte((byte) 0x74),"TABLE_END");
         commandNames.put(new Byte((byte) 0x65),"TABLE_CONFLICT_ROWS");
         commandNames.put(new Byte((byte) 0x75),"TABLE_CREATE");
         commandNames.put(new Byte((byte) 0x76),"TABLE_DROP");
         commandNames.put(new Byte((byte) 0x77),"TABLE_TRUCATE");
         commandNames.put(new Byte((byte) 0xE9),"ROW_INSERT");
         commandNames.put(new Byte((byte) 0xEA),"ROW_DELETE");
         commandNames.put(new Byte((byte) 0xEB),"ROW_REPLACE");
         commandNames.put(new Byte((byte) 0xEC),"ROW_REPLACE_COLUMNS");
         commandNames.put(new Byte((byte) 0x78),"PROTOCOL_END");
         commandNames.put(new Byte((byte) 0xF1),"ERROR");
         commandNames.put(new Byte((byte) 0x69),"WRITE_METASTORE");
         commandNames.put(new Byte((byte) 0xF4),"END_PACKET");
         commandNames.put(new Byte((byte) 0xF5),"SEND_NEXT_PACKET"); 
      }
     }
    } 

    /**
     * Prints a header line and then, for each set, its description followed by one tab-indented
     * line per subscription; a null out falls back to System.out. Every element is cast to
     * MidpSubscriptionSet, so other ISyncSubscriptionSet types are not supported here.
     */
    public static void dumpSubSets(Vector subSets, String msg, PrintStream out )
    {
      if (out == null)
      {
       out = System.out;
      }
      out.println("dumpSubSets: " + msg);
      if (subSets == null || subSets.isEmpty())
      {
       out.println("\tNo SubSets");
      }
      else
      {
       for (int i=0;i<subSets.size();i++)
       {
        ISyncSubscriptionSet set = (ISyncSubscriptionSet)subSets.elementAt(i);
        try 
        { 
         // If describing the set throws, the exception is swallowed and only this set's summary
         // line is lost; its subscriptions are still printed below.
         out.println(describeSubSet(set));
        }
        catch (ISyncException ie) { } 

        Vector v = ((MidpSubscriptionSet)set).getSubscriptions();
        if (v != null)
        {
         for (int j=0;j<v.size();j++)
         {
          ISyncSubscription sub = (ISyncSubscription)v.elementAt(j);
          out.println("\t" + sub.toString());
         }
        }
       }
      }
    }

    /**
     * Builds "name: N mode: M", then appends " id: I" and " op=O" only for values that are
     * non-null.
     */
    private static String describeSubSet(ISyncSubscriptionSet subSet) throws ISyncException
    {
      String s = "name: " + subSet.getName() + " mode: " + ((MidpSubscriptionSet)subSet).getMode();

      String id = subSet.getId();
      if (id != null)
      {
       s = s + " id: " +  id;
      }
      String op = ((MidpSubscriptionSet)subSet).operation;
      if (op != null)
      {
       s = s + " op=" + op;
      }
      return s;
    }

    /**
     * Keys are Byte objects, so casting to byte makes an int such as 0xE0 (224) and a
     * sign-extended -32 find the same entry. Masking with 0xFF keeps the hex free of sign
     * extension, so getCmdString(0xE0) returns "0xe0: APPLICATION_START".
     */
    public static String getCmdString(int cmd)
    {
     if (!DEBUG)
     {
      return "nodebug";
     }
     String name = (String)commandNames.get(new Byte((byte)cmd));
     if (name == null)
     {
      name = ": UNKNOWN";
     }
     String hexVal = "0x" + Integer.toHexString(cmd & 0xFF);
     return hexVal + ": " + name;
    }

    /**
     * Emits exactly two lowercase hex digits. Masking each nibble with 0x0f cancels sign
     * extension: for (byte)0xAB, which is -85, b >> 4 is -6, and -6 & 0x0f is 0xA, giving "ab".
     */
    public static String byteToHex(byte b)
    {
      char[] chars = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
      char[] array = { chars[(b >> 4) & 0x0f], chars[b & 0x0f]};
      return new String(array);
    }

    public static void printBytes(byte[] bytes, int length, String msg)
    {
     printBytes(bytes, 0, length, msg );
    }

    /**
     * Prints each byte in [offset, offset + length) as "index:0xhh", so the caller must keep that
     * range inside the array. A line break follows each index that is a nonzero multiple of 8.
     */
    public static void printBytes(byte[] bytes, int offset, int length, String msg )
    {
      System.out.println("\t" + msg + "\n\t");
      for (int i=offset; i<offset + length; i++)
      {
       System.out.print(i + ":" + "0x" + byteToHex(bytes[i]) + " " );
       if (i != 0 && i % 8 == 0)
       {
        System.out.print("\n\t");
       }
      }
      System.out.println("");
    }
   
    /**
     * Stays null until a caller assigns it, and while it is null every trace call prints nothing.
     */
    public static PrintStream trcStream = null;
    /**
     * Writes a complete record: the three opened fields plus the closing quote for the message
     * field.
     */
    public static final void traceln(String className, String method, String msg)
    {
     if (AUTO_DEBUG && trcStream != null)
     {
      String sb = formatTrace(className, method, msg);
      sb += "\"";
      trcStream.println(sb);
     }
    }

    /**
     * Leaves the message field open (no closing quote or newline), so the record must be finished
     * with trace(msg) and/or traceln().
     */
    public static final void trace(String className, String method, String msg)
    {
     if (AUTO_DEBUG && trcStream != null)
     {
      String sb = formatTrace(className, method, msg);
      trcStream.print(sb);
     }
    }

    /**
     * Appends raw text inside a field that is already open.
     */
    public static final void trace(String msg)
    {
     if (AUTO_DEBUG && trcStream != null)
     {
      trcStream.print(msg);
     }

    } 

    /**
     * Closes the last field that trace(className, method, msg) left open, and ends the line.
     */
    public static final void traceln()
    {
     if (AUTO_DEBUG && trcStream != null)
     {
      trcStream.println("\"");
     }

    }    

    /**
     * Produces "\"<millis>\",\"Class.method\",\"msg" with no closing quote, which lets callers
     * extend the last field. For example, ("A", "run", "go") at 1000 ms gives "1000","A.run","go
     * and traceln then adds the final quote.
     */
    private static String formatTrace(String className, String method, String msg)
    {
      long currentTime = System.currentTimeMillis();
      String sb = "\"";
      sb += currentTime + "\",\"";
      sb += className;
      sb += ".";
      sb += method;
      sb += "\",\"";
      sb += msg;
      return sb;
    }
}
