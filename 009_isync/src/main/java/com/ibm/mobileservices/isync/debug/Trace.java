/*
 * Provides static debugging helpers for trace lines, hex byte dumps, protocol command names and
 * subscription-set listings. Trace output goes only to traceStream, and only while traceEnabled is
 * set and the stream is non-null. Byte dumps go to System.out, and subset listings go to a given
 * stream or System.out. A static initializer fills the command-name table that describeCommand
 * reads. A multi-part trace line must be written as tracePart, then any number of tracePrint
 * calls, then traceNewline, so that its last quoted field is closed.
 */
package com.ibm.mobileservices.isync.debug;

import com.ibm.mobileservices.isync.SubSetItem;
import com.ibm.mobileservices.isync.SyncException;
import com.ibm.mobileservices.isync.SyncSubscriptionSet;
import com.ibm.mobileservices.isync.midp.SubSet;

import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class Trace extends Object {
    public static boolean dumpEnabled = true;

    /** Controls whether to use full command names */
    public static boolean namesEnabled = true;

    public static boolean verboseEnabled = true;

    /** Controls whether trace is printed */
    public static boolean traceEnabled = true;

    public static boolean checksumEnabled = true;

    public static boolean headerEnabled = true;

    public static boolean logTimestamps = true;

    /**
     * Left uninitialized, so it is null until it is set at runtime
     */
    public static PrintStream traceStream;

    public static int maxColumns = 22;

    public static int maxLineLength = 51;

    public static int maxDumpLength = 100;

    public static int maxBufferSize = 31;

    public static boolean quietMode;

    public static int maxSubSetCount = 10;

    public static boolean strictMode;

    public static int maxLogLines = 20;

    public static int retryDelay = 5;

    public static int maxRetries = 11;

    /**
     * Converts a byte to a two character hex string. Can be used to build up a dump output line by line
     */
    public static String toHex(byte b) {
        char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        // The mask after the shift is needed because a negative byte sign-extends. For example,
        // (byte)0xAF is -81, -81 >> 4 is -6, and -6 & 0x0F is 10, so the result is "af".
        char[] array = {hexDigit[(b >> 4) & 0x0F], hexDigit[b & 0x0F]};

        return (new String(array));
    }

    /**
     * Keyed by Byte objects, so lookups must box the narrowed byte value and not an Integer.
     */
    static Hashtable commandNames;

    /**
     * Narrows the command to its low byte for both the lookup and the printed hex. For example,
     * 0xE0 or 0x1E0 both give "0xe0: APPLICATION_START". A code with no entry still gets its hex
     * prefix.
     */
    public static String describeCommand(int command) {
        if (!Trace.namesEnabled) {
            return "nodebug";
        }

        String commandName = (String) commandNames.get(new Byte((byte) command));
        if (commandName == null) {
            commandName = ": UNKNOWN";
        }

        return "0x" + Integer.toHexString(command & 0xFF) + ": " + commandName;
    }

    static {
        // Static initializers run in textual order, so namesEnabled already holds its declared
        // value here, and the table is built at class load.
        if (Trace.namesEnabled && commandNames == null) {
            commandNames = new Hashtable();
            commandNames.put(new Byte((byte) 0xE0), "APPLICATION_START");
            commandNames.put(new Byte((byte) 0x70), "APPLICATION_END");
            commandNames.put(new Byte((byte) 0xDF), "DEVICE_ID");
            commandNames.put(new Byte((byte) 0xE1), "MSGID");
            commandNames.put(new Byte((byte) 0xD0), "CONFIG_BEGIN");
            commandNames.put(new Byte((byte) 0x67), "CONFIG_END");
            commandNames.put(new Byte((byte) 0xF7), "CODE_PAGE");
            commandNames.put(new Byte((byte) 0xF3), "NUMBER_COMMANDS");
            commandNames.put(new Byte((byte) 0x68), "PROTOCOL_BEGIN");
            commandNames.put(new Byte((byte) 0xF6), "SUBSET_START");
            commandNames.put(new Byte((byte) 0x66), "SUBSET_END");
            commandNames.put(new Byte((byte) 0xD1), "SUBSCRIPTION_SET");
            commandNames.put(new Byte((byte) 0xD2), "SUBSCRIPTION");
            commandNames.put(new Byte((byte) 0xD3), "TABLE_DEF");
            commandNames.put(new Byte((byte) 0xE2), "IDENTITY");
            commandNames.put(new Byte((byte) 0xF2), "JSESSIONID");
            commandNames.put(new Byte((byte) 0xE3), "SESSION_NUMBER");
            commandNames.put(new Byte((byte) 0xE5), "PARAM_KEY");
            commandNames.put(new Byte((byte) 0xE6), "PARAM_VALUE");
            commandNames.put(new Byte((byte) 0x72), "APP_REFRESH");
            commandNames.put(new Byte((byte) 0x73), "APP_SYNCHRONIZE");
            commandNames.put(new Byte((byte) 0xE7), "APP_RESUME");
            commandNames.put(new Byte((byte) 0xE8), "TABLE_START");
            commandNames.put(new Byte((byte) 0x79), "TABLE_OPEN");
            commandNames.put(new Byte((byte) 0x74), "TABLE_END");
            commandNames.put(new Byte((byte) 0x65), "TABLE_CONFLICT_ROWS");
            commandNames.put(new Byte((byte) 0x75), "TABLE_CREATE");
            commandNames.put(new Byte((byte) 0x76), "TABLE_DROP");
            commandNames.put(new Byte((byte) 0x77), "TABLE_TRUCATE");
            commandNames.put(new Byte((byte) 0xE9), "ROW_INSERT");
            commandNames.put(new Byte((byte) 0xEA), "ROW_DELETE");
            commandNames.put(new Byte((byte) 0xEB), "ROW_REPLACE");
            commandNames.put(new Byte((byte) 0xEC), "ROW_REPLACE_COLUMNS");
            commandNames.put(new Byte((byte) 0x78), "PROTOCOL_END");
            commandNames.put(new Byte((byte) 0xF1), "ERROR");
            commandNames.put(new Byte((byte) 0x69), "WRITE_METASTORE");
            commandNames.put(new Byte((byte) 0xF4), "END_PACKET");
            commandNames.put(new Byte((byte) 0xF5), "SEND_NEXT_PACKET");
        }
    }

    /**
     * Writes one complete line whose last quoted field is closed at once.
     */
    public static final void traceStart(String className, String methodName, String msg) {
        if (!traceEnabled || traceStream == null) {
            return;
        }

        String entry = formatEntry(className, methodName, msg);
        entry += "\"";

        traceStream.println(entry);
    }

    /**
     * Leaves the message field open with no newline, so later tracePrint text joins the same field
     * until traceNewline closes it.
     */
    public static final void tracePart(String className, String methodName, String msg) {
        if (!traceEnabled || traceStream == null) {
            return;
        }

        String entry = formatEntry(className, methodName, msg);

        traceStream.print(entry);
    }

    /**
     * Writes raw text with no timestamp or quoting, meant to follow tracePart.
     */
    public static final void tracePrint(String msg) {
        if (!traceEnabled || traceStream == null) {
            return;
        }
        traceStream.print(msg);
    }

    /**
     * Closes the field opened by tracePart and ends the line.
     */
    public static final void traceNewline() {
        if (!traceEnabled || traceStream == null) {
            return;
        }
        traceStream.println("\"");
    }

    /**
     * Builds comma-separated quoted fields: the millisecond time, then "class.method", then an
     * opening quote and the message, with the final closing quote left to the caller.
     */
    private static String formatEntry(String className, String methodName, String msg) {
        long time = System.currentTimeMillis();
        String result = "\"" + time + "\"," + "\"" + className + "." + methodName + "\"," + "\"" + msg;
        return result;
    }

    public static void dumpBytes(byte[] buffer, int length, String msg) {
        dumpBytesRange(buffer, 0, length, msg);
    }

    /**
     * Prints each index from start to start+length-1 with its byte in hex. Indices outside the
     * buffer throw ArrayIndexOutOfBoundsException.
     */
    public static void dumpBytesRange(byte[] buffer, int start, int length, String msg) {
        System.out.println("\t" + msg + "\n\t");
        for (int i = start; i < start + length; ++i) {
            System.out.print(i + ":" + "0x" + toHex(buffer[i]) + " ");
            // With start 0, breaks follow indices 8, 16, 24 and so on. The first row holds nine
            // entries (0 to 8), and later rows hold eight.
            if (i != 0 && (i % 8) == 0) {
                System.out.print("\n\t");
            }
        }
        System.out.println("");
    }

    /**
     * Each element must be a SubSet, since it is cast to both SyncSubscriptionSet and SubSet.
     */
    public static void dumpSubSets(Vector subSets, String msg, PrintStream out) {
        if (out == null) {
            out = System.out;
        }

        out.println("dumpSubSets: " + msg);
        if (subSets == null || subSets.isEmpty()) {
            out.println("\tNo SubSets");
        } else {
            for (int i = 0; i < subSets.size(); ++i) {
                SyncSubscriptionSet subSet = (SyncSubscriptionSet) subSets.elementAt(i);
                try {
                    out.println(describeSubSet(subSet));
                } catch (SyncException e) {
                }
                Vector items = ((SubSet) subSet).getItems();

                if (items != null) {
                    for (int j = 0; j < items.size(); ++j) {
                        SubSetItem item = (SubSetItem) items.elementAt(j);
                        out.println("\t" + item.toString());
                    }
                }
            }
        }
    }

    private static String describeSubSet(SyncSubscriptionSet subSet) throws SyncException {
        // Optional parts are added only when non-null. For example, a set with an id but no
        // operation gives "name: N mode: M id: I".
        String string = "name: " + subSet.getName() + " mode: " + ((SubSet) subSet).getMode();

        String id = subSet.getId();
        if (id != null) {
            string += " id: " + id;
        }

        String op = ((SubSet) subSet).operation;
        if (op != null) {
            string += " op=" + op;
        }

        return string;
    }

}
