/*
 * Runs one client session through the servlet. It uploads and synchronizes row 7, sends a refresh
 * that returns no ITEMS rows, inserts row 8 directly into the database, and sends the same refresh
 * again, which now returns rows 1, 2, 7 and 8. Each reply is split in two. header checks the fixed
 * opening records and the parameters the server returns. The rest is compared record by record
 * with the list that expected builds.
 */
package com.ibm.mobileservices.servlet;

import static com.ibm.mobileservices.servlet.SyncWire.itemRow;
import static com.ibm.mobileservices.servlet.SyncWire.request;
import static com.ibm.mobileservices.servlet.SyncWire.upRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** An upload and synchronize, then two refreshes, through the servlet in Jetty. */
public class JdbcPublicationTest {

    /**
     * Shared by the tests of this class and stopped once after all of them have run.
     */
    private static SyncWire wire;

    @BeforeClass
    public static void start() throws Exception {
        wire = new SyncWire("Publication");
    }

    @AfterClass
    public static void stop() throws Exception {
        wire.server.stop();
    }

    /**
     * The configuration records as SyncWire.post renders them; 67 is a tag with no payload, and
     * each d3 column reads name:type:flags.
     */
    private static final List<String> CONFIG = Arrays.asList(
        "d0 0", "d1 Config", "d1 ITEMSET x'01'", "d2 ITEMSUB 0a mode 2",
        "d3 ITEMS ID:4:2 NAME:12:1 REGION:12:0", "67");

    @Test
    public void uploadSynchronizeThenRefresh() throws Exception {
        // The request sends only the user parameter, yet header requires region EU as well, so
        // that value comes from the server side; row 7 must then appear both in the download and
        // in APP.ITEMS.
        List<String> reply = wire.post(request(0xE0, "PUB1", 0xE5, "user", 0xE6, "alice",
            0xE8, "ITEMS_UP", 0xE9, upRow(7, "seven", "EU"), 0x74, 0x73, 0x78));
        List<String> body = header(reply);
        assertEquals(expected(Arrays.asList(itemRow(1, "one"), itemRow(2, "two"), itemRow(7, "seven")), 4), body);
        try (Connection c = DriverManager.getConnection(wire.pubDb);
             PreparedStatement ps = c.prepareStatement("SELECT NAME FROM APP.ITEMS WHERE ID = ?")) {
            ps.setInt(1, 7);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            assertEquals("seven", rs.getString(1));
        }

        byte[] refresh = request(0xE0, "PUB1", 0xE5, "user", 0xE6, "alice", 0x72, 0x78);
        // This refresh has no ITEMS block, only the configuration and the COUNT block with a count
        // of 4.
        assertEquals(expected(null, 4), header(wire.post(refresh)));

        try (Connection c = DriverManager.getConnection(wire.pubDb);
             PreparedStatement ps = c.prepareStatement("INSERT INTO APP.ITEMS VALUES (?, ?, ?)")) {
            ps.setInt(1, 8);
            ps.setString(2, "eight");
            ps.setString(3, "EU");
            ps.executeUpdate();
        }
        assertEquals(expected(Arrays.asList(itemRow(1, "one"), itemRow(2, "two"), itemRow(7, "seven"),
                                            itemRow(8, "eight")), 5),
                     header(wire.post(refresh)));
    }

    /** Checks the records before the configuration; returns the rest. */
    private static List<String> header(List<String> reply) {
        assertEquals("200", reply.get(0));
        assertEquals("e0 PUB1", reply.get(1));
        assertTrue(reply.get(2), reply.get(2).matches("f2 .+"));
        assertEquals("e4 " + wire.url, reply.get(3));
        Map<String, String> params = new HashMap<>();
        int i = 4;
        // Parameters arrive as pairs of an e5 name and an e6 value; the loop stops at the first
        // record that is not an e5.
        for (; reply.get(i).startsWith("e5 "); i += 2) {
            assertTrue(reply.get(i + 1).startsWith("e6 "));
            params.put(reply.get(i).substring(3), reply.get(i + 1).substring(3));
        }
        assertEquals(Map.of("user", "alice", "region", "EU"), params);
        return reply.subList(i, reply.size());
    }

    /** The configuration, the ITEMS block if rows is not null, then the COUNT block. */
    private static List<String> expected(List<String> rows, int count) {
        List<String> e = new ArrayList<>(CONFIG);
        if (rows != null) {
            e.add("e8 ITEMS 77");
            e.addAll(rows);
            e.add("74");
        }
        e.add("69");
        e.add("e8 COUNT 79");
        // The COUNT row is a 1 byte followed by the count as eight hex digits, so a count of 4
        // gives e9 0100000004.
        e.add(String.format("e9 01%08x", count));
        e.addAll(Arrays.asList("74", "70", "78"));
        return e;
    }
}
