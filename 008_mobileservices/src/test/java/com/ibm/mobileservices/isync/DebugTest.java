/*
 * Checks the debug helpers: command-name lookup, trace output, hex formatting of bytes, dumps of
 * subscription sets, and that the build date constant equals what the provider reports.
 */
package com.ibm.mobileservices.isync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.mobileservices.isync.debug.Debug;
import com.ibm.mobileservices.isync.midp.MIDPISyncProvider;
import com.ibm.mobileservices.isync.midp.Subscription;
import com.ibm.mobileservices.isync.midp.SubscriptionSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The debug helpers and the build date. */
public class DebugTest {

    @After
    public void noTrace() {
        // trcStream is static, so resetting it after each test keeps a stream set by one test from
        // catching another test's output.
        Debug.trcStream = null;
    }

    @Test
    public void commandNamesUseTheLowByte() {
        assertEquals("0xe0: APPLICATION_START", Debug.getCmdString(0xE0));
        assertEquals("0xe0: APPLICATION_START", Debug.getCmdString(-32));
        // Only the low byte selects the name: 0xE0 and -32 share the byte 0xE0, and 0x100 reduces
        // to 0x00, which has no name.
        assertEquals("0x0: : UNKNOWN", Debug.getCmdString(0x100));
    }

    @Test
    public void tracelnWritesOneQuotedRecordOnlyToTheTraceStream() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // With no trace stream set, this call must return quietly; the regex then admits exactly
        // one line: a quoted number, the class and method joined by a dot, and the message.
        Debug.traceln("C", "m", "msg");
        Debug.trcStream = new PrintStream(b, true);
        Debug.traceln("C", "m", "msg");
        String line = b.toString();
        assertTrue(line, line.matches("\"\\d+\",\"C\\.m\",\"msg\"" + System.lineSeparator()));
    }

    @Test
    public void byteToHexIgnoresTheSign() {
        assertEquals("ff", Debug.byteToHex((byte) -1));
        // Each byte becomes two lowercase digits, zero-padded, and -1 is read as 0xff rather than
        // as a negative number.
        assertEquals("0a", Debug.byteToHex((byte) 10));
    }

    @Test
    public void dumpSubSetsListsEachSet() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(b, true);
        // A null vector prints the heading and then a tab-indented No SubSets line.
        Debug.dumpSubSets(null, "m", ps);
        String n = System.lineSeparator();
        assertEquals("dumpSubSets: m" + n + "\tNo SubSets" + n, b.toString());

        b.reset();
        SubscriptionSet set = new SubscriptionSet("S1", "01", 1, 2);
        set.operation = "A";
        Subscription sub = new Subscription("SUB1", "0a");
        set.addSubscription(sub);
        Vector sets = new Vector();
        sets.add(set);
        Debug.dumpSubSets(sets, "m", ps);
        assertEquals("dumpSubSets: m" + n + "name: S1 mode: 2 id: 01 op=A" + n + "\t" + sub + n, b.toString());
    }

    @Test
    public void buildDateIsTheProvidersBuildDate() throws Exception {
        assertEquals("08/08/2003 02:10 AM", BuildDate.buildDate);
        assertEquals(MIDPISyncProvider.getInstance().getBuildDate(), BuildDate.buildDate);
    }
}
