/*
 * Checks that the servlet refuses bad requests without changing the publication database. A
 * duplicate key, an unknown table, an unknown tag and a request cut short each reply 500 and leave
 * their rows unstored. A wrong magic or device type replies 400, and an unknown publication
 * replies 404. An 0xEF data format record changes how row strings are read and written.
 */
package com.ibm.mobileservices.servlet;

import static com.ibm.mobileservices.servlet.SyncWire.hex;
import static com.ibm.mobileservices.servlet.SyncWire.itemRow;
import static com.ibm.mobileservices.servlet.SyncWire.request;
import static com.ibm.mobileservices.servlet.SyncWire.upRow;
import static com.ibm.mobileservices.servlet.SyncWire.withLength;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Failed and cut-short requests commit nothing; the framing is checked; an 0xEF data format governs row strings. */
public class PublicationErrorsTest {

    private static SyncWire wire;

    @BeforeClass
    public static void start() throws Exception {
        wire = new SyncWire("Errors");
    }

    @AfterClass
    public static void stop() throws Exception {
        wire.server.stop();
    }

    /**
     * The NAME of the row with this ID, read straight from the database, or null when no such row
     * exists.
     */
    private static String name(int id) throws Exception {
        try (Connection c = DriverManager.getConnection(wire.pubDb);
             PreparedStatement ps = c.prepareStatement("SELECT NAME FROM APP.ITEMS WHERE ID = ?")) {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    public void failedUploadsCommitNothing() throws Exception {
        // Row 20 is valid but row 1 already exists; the whole upload fails, so row 20 must not be
        // stored and row 1 must keep the name one.
        List<String> reply = wire.post(request(0xE0, "PUB1", 0xE8, "ITEMS_UP",
            0xE9, upRow(20, "twenty", "EU"), 0xE9, upRow(1, "dup", "EU"), 0x74, 0x73, 0x78));
        assertEquals(Arrays.asList("500"), reply);
        assertEquals(null, name(20));
        assertEquals("one", name(1));

        // A well-formed ITEMS_UP block followed by an unknown table name still fails the whole
        // request.
        reply = wire.post(request(0xE0, "PUB1", 0xE8, "ITEMS_UP", 0xE9, upRow(21, "a", "EU"), 0x74,
            0xE8, "NO_SUCH", 0x73, 0x78));
        assertEquals(Arrays.asList("500"), reply);
        // 0x55 is a tag the servlet rejects with 500; the row sent before it must not be stored
        // either.
        reply = wire.post(request(0xE0, "PUB1", 0xE8, "ITEMS_UP", 0xE9, upRow(22, "b", "EU"), 0x74, 0x55, 0x73, 0x78));
        assertEquals(Arrays.asList("500"), reply);
        assertEquals(null, name(21));
        assertEquals(null, name(22));
    }

    @Test
    public void cutShortUploadCommitsNothing() throws Exception {
        // The request ends right after the 0x74, with no further records.
        assertEquals(Arrays.asList("500"), wire.post(request(0xE0, "PUB1", 0xE5, "user", 0xE6, "alice",
            0xE8, "ITEMS_UP", 0xE9, upRow(40, "forty", "EU"), 0x74)));
        List<String> sync = wire.post(request(0xE0, "PUB1", 0xE5, "user", 0xE6, "alice", 0x73, 0x78));
        assertEquals("200", sync.get(0));
        assertTrue(sync.contains(itemRow(1, "one")));
        assertFalse(sync.contains(itemRow(40, "forty")));
    }

    @Test
    public void badFramingIsRefused() throws Exception {
        byte[] good = request(0xE0, "PUB1", 0x72, 0x78);
        byte[] badMagic = good.clone();
        // Byte 0 is the first byte of the magic int; byte 6 is the device type, which is 11 in the
        // header that request writes.
        badMagic[0] = 0;
        assertEquals(Arrays.asList("400"), wire.post(badMagic));
        byte[] badDevice = good.clone();
        badDevice[6] = 99;
        assertEquals(Arrays.asList("400"), wire.post(badDevice));
        assertEquals(Arrays.asList("404"), wire.post(request(0xE0, "PUB2", 0x72, 0x78)));
        // The unchanged request still succeeds, so the refused requests left the servlet working.
        assertEquals("200", wire.post(good).get(0));
    }

    @Test
    public void dataFormatRecordSetsRowEncoding() throws Exception {
        // Row bytes: state 1, ID 30, then NAME and REGION, each as a short byte count followed by
        // the bytes, with NAME being the single byte 0xE9.
        byte[] row = withLength(new byte[] {1, 0, 0, 0, 30, 0, 1, (byte) 0xE9, 0, 2, 'E', 'U'});
        // The 0xEF payload ends in 0x08CC, which is 2252, the windows-1252 format in ProtocolIO;
        // in that charset 0xE9 reads as é.
        List<String> reply = wire.post(request(0xE0, "PUB1", 0xEF, new byte[] {0, 4, 0, 0, 0x08, (byte) 0xCC},
            0xE8, "ITEMS_UP", 0xE9, row, 0x74, 0x73, 0x78));
        assertEquals("200", reply.get(0));
        assertEquals("\u00e9", name(30));
        // The download writes NAME the same way, as count 1 and byte 0xE9, after the not-null byte
        // 0.
        assertTrue(reply.contains("e9 " + hex(new byte[] {1, 0, 0, 0, 30, 0, 0, 1, (byte) 0xE9})));
    }
}
