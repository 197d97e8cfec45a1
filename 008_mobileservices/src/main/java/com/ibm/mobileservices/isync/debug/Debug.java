/*
 * Holds global debug switches and levels, a table naming protocol command bytes, and helpers that
 * print subscription sets, byte dumps and timestamped trace records. Trace records go to trcStream
 * as quoted, comma-separated fields: "millis","class.method","message". A record opened by
 * trace(cls, method, msg) may be extended by trace(msg) calls and must then be closed by
 * traceln(), which adds the final quote. All trace output is dropped while AUTO_DEBUG is false or
 * trcStream is null.
 */
package com.ibm.mobileservices.isync.debug;

import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncSubscription;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.midp.SubscriptionSet;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class Debug {
	// Set this False to turn off all debugging
	public static boolean DEBUG = true;
	
	// True to add all TRACE methods to trace output 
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


	/**
	 * Built once in the static initializer, and only when DEBUG is true at class initialization;
	 * getCmdString reads it.
	 */
	static Hashtable cmdToString;



	public static PrintStream trcStream;

	static {
		if (DEBUG && cmdToString == null) {
			// protocol command byte -> command name
			cmdToString = new Hashtable();
			// Keys are Byte objects, so a lookup must box a byte cast the same way for equals to
			// match.
			cmdToString.put(new Byte((byte) -32), "APPLICATION_START");
			cmdToString.put(new Byte((byte) 112), "APPLICATION_END");
			
			cmdToString.put(new Byte((byte) -33), "DEVICE_ID");
			cmdToString.put(new Byte((byte) -31), "MSGID");
	
			cmdToString.put(new Byte((byte) -48), "CONFIG_BEGIN");
			cmdToString.put(new Byte((byte) 103), "CONFIG_END");
			cmdToString.put(new Byte((byte) -9), "CODE_PAGE");
			cmdToString.put(new Byte((byte) -13), "NUMBER_COMMANDS");
	
			cmdToString.put(new Byte((byte) 104), "PROTOCOL_BEGIN");
			cmdToString.put(new Byte((byte) -10), "SUBSET_START");
			cmdToString.put(new Byte((byte) 102), "SUBSET_END");
			cmdToString.put(new Byte((byte) -47), "SUBSCRIPTION_SET");
			cmdToString.put(new Byte((byte) -46), "SUBSCRIPTION");
			cmdToString.put(new Byte((byte) -45), "TABLE_DEF");
			
			cmdToString.put(new Byte((byte) -30), "IDENTITY");
			cmdToString.put(new Byte((byte) -14), "JSESSIONID");
			cmdToString.put(new Byte((byte) -29), "SESSION_NUMBER");
			cmdToString.put(new Byte((byte) -27), "PARAM_KEY");
			cmdToString.put(new Byte((byte) -26), "PARAM_VALUE");
			cmdToString.put(new Byte((byte) 114), "APP_REFRESH");
			cmdToString.put(new Byte((byte) 115), "APP_SYNCHRONIZE");
			cmdToString.put(new Byte((byte) -25), "APP_RESUME");

			cmdToString.put(new Byte((byte) -24), "TABLE_START");
			cmdToString.put(new Byte((byte) 121), "TABLE_OPEN");
			cmdToString.put(new Byte((byte) 116), "TABLE_END");
			cmdToString.put(new Byte((byte) 101), "TABLE_CONFLICT_ROWS");
			cmdToString.put(new Byte((byte) 117), "TABLE_CREATE");
			cmdToString.put(new Byte((byte) 118), "TABLE_DROP");
			cmdToString.put(new Byte((byte) 119), "TABLE_TRUCATE");

			cmdToString.put(new Byte((byte) -23), "ROW_INSERT");
			cmdToString.put(new Byte((byte) -22), "ROW_DELETE");
			cmdToString.put(new Byte((byte) -21), "ROW_REPLACE");
			cmdToString.put(new Byte((byte) -20), "ROW_REPLACE_COLUMNS");

			cmdToString.put(new Byte((byte) 120), "PROTOCOL_END");

			cmdToString.put(new Byte((byte) -15), "ERROR");
			cmdToString.put(new Byte((byte) 105), "WRITE_METASTORE");
		
			cmdToString.put(new Byte((byte) -12), "END_PACKET");
			cmdToString.put(new Byte((byte) -11), "SEND_NEXT_PACKET");
		}
	}
	

	public static void dumpSubSets(Vector subscriptionSets, String msg, PrintStream os) {
		if (os == null)
				os = System.out;
		
		os.println("dumpSubSets: "+msg);
	
		if (subscriptionSets == null || subscriptionSets.isEmpty())  {
			  os.println("\tNo SubSets");
			  return;
		}

		for (int ss=0; ss < subscriptionSets.size(); ss++) {
			ISyncSubscriptionSet subSet = (ISyncSubscriptionSet) subscriptionSets.elementAt(ss);
			// An ISyncException from formatting a set's header line is swallowed, so that set's
			// subscriptions are still printed.
			try {
				 os.println(subSetToString(subSet));
			} catch (ISyncException never) {
			}
			// Every element must be a SubscriptionSet, or this cast throws ClassCastException.
			Vector subs = ((SubscriptionSet) subSet).getSubscriptions();
			
			if (subs != null) {
				for (int s=0; s < subs.size(); s++) {
					ISyncSubscription sub = (ISyncSubscription) subs.elementAt(s);
					os.println("\t"+sub.toString());
				}
			}
		}

	}

	private static String subSetToString(ISyncSubscriptionSet subSet) throws ISyncException {
	   // Casts to SubscriptionSet to reach getMode and the operation field, so any other
	   // ISyncSubscriptionSet type throws ClassCastException; id and operation appear only when
	   // non-null.
	   String ret = "name: "+subSet.getName()+" mode: "+((SubscriptionSet) subSet).getMode();

	   String id = subSet.getId();
	   if (id != null)
			 ret+= " id: "+id;
		String op =((SubscriptionSet)  subSet).operation;
		if (op != null)
				ret += " op="+op;
			
	   return ret;
	}

	public static String getCmdString(int commandId) {
		if (!DEBUG) return "nodebug";
		
		// Casting to byte folds signed and unsigned forms together, so 224 and -32 find the same
		// entry, and the hex part masks to the low byte, giving "0xe0" for either. The table
		// exists only if DEBUG was true when the class was initialized.
		String cmd = (String) cmdToString.get(new Byte((byte) commandId));
		if (cmd == null)
			cmd = ": UNKNOWN";
		return "0x"+Integer.toHexString(commandId&0x0ff) +
			": "+cmd;
	}

	public static String byteToHex(byte b) {
		char[] hexDigit = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		// The 0x0f mask after the shift drops the sign bits of a negative byte: (byte) -1 gives
		// "ff", and 0x3c gives "3c".
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

		return new String(array);
	}
	
	public static void printBytes(byte[] array, int len, String name) {
		printBytes(array,0,len,name);
	}
	
	public static void printBytes(byte[] array, int start, int len, String name) {

		System.out.println("\t"+name+"\n\t");
		// Reads indexes start through start+len-1, so start+len must not exceed the array length.
		// A line break follows each nonzero index divisible by 8, so a dump from 0 puts indexes 0
		// to 8 on its first row. Output goes to System.out, not trcStream.
		for (int k = start; k < start+len; k++) {
			System.out.print(k+":"+"0x"+byteToHex(array[k])+" ");
			if (k != 0 && (k % 8) == 0)
					System.out.print("\n\t");
		}
		System.out.println("");
	}

	/**
	 * Trace method call and message with a NL at the end
	 */
	public static final void traceln(String cls, String method, String msg) {
		if (AUTO_DEBUG && trcStream != null) {
			// Appends the closing quote so the record ends with a complete message field.
			String s = fmtMessage(cls, method, msg)+"\"";
		
			trcStream.println(s);
		}
	}
	
	/**
	 * Trace method call and message without a NL at the end
	 */
	public static final void trace(String cls, String method, String msg) {
		if (AUTO_DEBUG && trcStream != null) {
			// Leaves the message field open so later trace(msg) calls extend it until traceln()
			// closes it.
			String s = fmtMessage(cls, method, msg);
		
			trcStream.print(s);
		}
	}
 
	/**
	 * Write the message as is, without a NL at the end
	 * @param msg - message to write
	 */
	public static final void trace(String msg) {
		if (AUTO_DEBUG && trcStream != null) {
			trcStream.print(msg);
		}
	}
	
	/**
	 * Close the quoted field and output a new line to stream
	 */
	public static final void traceln() {
		if (AUTO_DEBUG && trcStream != null) {
			trcStream.println("\"");
		}
	}

	private static String fmtMessage(String cls, String method, String msg) {
		long millis = System.currentTimeMillis();
		// For class "A", method "run" and message "ok" at 123 ms this yields "123","A.run","ok
		// with the final quote left to the caller.
		String s = "\"" + millis +
			"\",\"" + cls +
			"." + method +
			"\",\"" + msg;
		return s;
	}	


}
