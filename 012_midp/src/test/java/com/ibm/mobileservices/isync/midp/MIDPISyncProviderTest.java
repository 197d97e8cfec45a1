/*
 * Drives MIDPISyncProvider against a FilterServer started for each test on port 0, whose real port
 * is read back, with record stores held in a fresh in-memory host. Helpers let a test edit local
 * rows directly through Index and compare each table's local rows with the server's rows in one
 * shared string form, so a fully synced table compares equal. Most tests first sync to download
 * the sample data, then change local rows, sync again and check both sides.
 */
package com.ibm.mobileservices.isync.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import syncserver.FilterServer;

/** One test per job of the MIDP sync engine, against the sync-server stand-in. */
public class MIDPISyncProviderTest {

    /**
     * Relative path, resolved from the working directory the tests run in.
     */
    static final String SAMPLE = "../stubs/syncserver/sample-data.txt";

    private FilterServer server;
    private String port;
    private MIDPISyncProvider provider;
    /**
     * Shared by every listener installed through listen, so codes keep accumulating across syncs
     * within one test.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<String> conflicts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MidpHost.install();
        server = FilterServer.start(0, SAMPLE);
        port = String.valueOf(server.getPort());
        provider = open("user1", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MIDPISyncProvider open(String user, String password) throws ISyncException {
        MIDPISyncProvider p = new MIDPISyncProvider();
        // The config store handle is dropped. The tests then call sync and the other driver
        // methods on the provider itself.
        p.createSyncService("127.0.0.1", port, user, password).getConfigStore("store");
        return p;
    }

    /**
     * Logs every event code. For conflict events it also logs "type code table operation
     * firstValue". It cancels the sync when the code equals cancelAt, and it returns 0 for every
     * event.
     */
    private void listen(final MIDPISyncProvider p, final int cancelAt) {
        p.setSyncListener(e -> {
            events.add(e.getEventCode());
            if (e.getEventInfo() instanceof ConflictReader) {
                ConflictReader r = (ConflictReader) e.getEventInfo();
                conflicts.add(e.getEventType() + " " + e.getEventCode() + " " + r.getTableName()
                        + " " + r.getOperation() + " " + r.getValue(0));
            }
            if (e.getEventCode() == cancelAt) p.cancelSync();
            return 0;
        });
    }

    /**
     * Linear search by name; returns null when no set has that name.
     */
    private static ISyncSubscriptionSet set(ISyncDriver p, String name) throws ISyncException {
        for (ISyncSubscriptionSet s : ((MIDPISyncProvider) p).getSubscriptionSets())
            if (s.getName().equals(name)) return s;
        return null;
    }

    /** Writes a row into the table's store: ROW_ADDED inserts, other states replace by key. */
    private static void change(MIDPISyncProvider p, String table, int state, Object... values) throws Exception {
        TableMetaData meta = p.getTableMetaDataByName(table);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(state);
        // Value i goes to column i, so callers pass values in schema order with the Java types
        // Util.writeValue expects for each column.
        for (int i = 0; i < values.length; i++) Util.writeValue(meta, i, values[i], out);
        byte[] row = buf.toByteArray();
        FastRecordStore store = FastRecordStore.openRecordStore(table, true);
        Index index = new Index(store, meta);
        // Any state other than ROW_ADDED needs the key to exist already, because
        // updateByPrimaryKey throws InvalidRecordIDException otherwise. A ROW_DELETED row
        // therefore stays in the store as a marked row until a sync.
        if (state == ISync.ROW_ADDED) index.insertRecord(row, row.length);
        else index.updateByPrimaryKey(row, row.length);
        index.close();
        store.closeRecordStore();
    }

    /** @return the local rows as "state [values]", sorted */
    private List<String> local(String table) throws Exception {
        TableMetaData meta = provider.getTableMetaDataByName(table);
        List<String> rows = new ArrayList<>();
        FastRecordStore store;
        // A table that never got a store reads as having no rows.
        try {
            store = FastRecordStore.openRecordStore(table, false);
        } catch (RecordStoreNotFoundException e) {
            return rows;
        }
        // Record IDs start at 1, and deleted IDs throw and are skipped. Each row is read into a
        // 200-byte buffer, which must be large enough to hold it.
        for (int id = 1; id < store.getNextRecordID(); id++) {
            byte[] b = new byte[200];
            try {
                store.getRecord(id, b, 0);
            } catch (InvalidRecordIDException e) {
                continue;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            // The state byte prints as a number, for example 2 for a row written with ROW_CHANGED
            // in test04.
            StringBuilder sb = new StringBuilder().append(in.readByte()).append(" [");
            for (int i = 0; i < meta.getColumnCount(); i++)
                sb.append(i > 0 ? ", " : "").append(Util.readValue(meta, i, in));
            rows.add(sb.append(']').toString());
        }
        store.closeRecordStore();
        // Sorting makes the comparison independent of record ID order.
        Collections.sort(rows);
        return rows;
    }

    /** @return the stand-in's rows as clean local rows would read */
    private List<String> remote(String table) {
        List<String> rows = new ArrayList<>();
        for (Object[] r : server.rows(table))
            rows.add("0 " + Arrays.toString(r));
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void test01Provider() throws Exception {
        ISyncProvider p = MIDPISyncProvider.getInstance();
        // getInstance returns one shared provider, and its version and build date must match
        // exactly.
        assertSame(p, MIDPISyncProvider.getInstance());
        assertEquals(134284288, p.getVersion());
        assertEquals("08/08/2003 02:10 AM", p.getBuildDate());
    }

    @Test
    public void test02Service() throws Exception {
        // In the host-and-port form the port comes back as given, and the default encoding reads
        // "2252".
        ISyncService svc = provider.createSyncService("127.0.0.1", port, "user1", "secret");
        assertEquals("127.0.0.1", svc.getHost());
        assertEquals(port, svc.getPort());
        assertEquals("2252", svc.getCharEncoding());

        Hashtable<String, String> params = new Hashtable<>();
        params.put("isync.user", "user1");
        params.put("isync.password", "secret");
        params.put("isync.encoding", "UnicodeBig");
        MIDPISyncProvider p = new MIDPISyncProvider();
        // In the URL-and-parameters form no separate port is reported. User and password come from
        // the isync.* keys, UnicodeBig reads back as "1013", and a sync with these settings must
        // succeed.
        svc = p.createSyncService("http://127.0.0.1:" + port, params);
        assertNull(svc.getPort());
        assertEquals("1013", svc.getCharEncoding());
        assertEquals(0, svc.getConfigStore("store").getSyncDriver().sync());

        // An encoding the provider does not accept already fails inside createSyncService.
        params.put("isync.encoding", "ISO8859");
        try {
            new MIDPISyncProvider().createSyncService("http://127.0.0.1:" + port, params);
            fail();
        } catch (ISyncException e) {
            assertEquals(ISync.EXC_UNSUPPORTED_ENCODING, e.getCode());
        }
    }

    @Test
    public void test03ConfigStore() throws Exception {
        // Before any sync the store has no sets and reports null, not an empty array.
        assertNull(provider.getConfigStore("store").getSubscriptionSets());
    }

    @Test
    public void test04Sets() throws Exception {
        assertEquals(0, provider.sync());
        ISyncSubscriptionSet[] sets = provider.getSubscriptionSets();
        assertEquals(2, sets.length);
        for (ISyncSubscriptionSet s : sets) {
            assertEquals(ISync.STATUS_COMPLETED, s.getStatus());
            assertTrue(s.isEnabled());
        }
        ISyncSubscriptionSet set1 = set(provider, "Set1");
        assertNotNull(set(provider, "Set2"));

        // While Set1 is disabled the EMP change stays local with state 2 and the server keeps "Ann
        // Smith". After Set1 is enabled again, the next sync uploads the change.
        set1.disable();
        change(provider, "EMP", ISync.ROW_CHANGED, 1, "Ann Moved", null);
        assertEquals(0, provider.sync());
        assertEquals("Ann Smith", server.rows("EMP").get(0)[1]);
        assertTrue(local("EMP").contains("2 [1, Ann Moved, null]"));

        set1.enable();
        assertEquals(0, provider.sync());
        assertEquals("Ann Moved", server.rows("EMP").get(0)[1]);

        // After reset the flag reads true until the next sync. That sync leaves local EMP equal to
        // the server's rows and clears the flag.
        set1.reset();
        assertTrue(set1.isReset());
        change(provider, "EMP", ISync.ROW_CHANGED, 2, "Bob Lost", null);
        assertEquals(0, provider.sync());
        assertEquals(remote("EMP"), local("EMP"));
        assertFalse(set1.isReset());
    }

    @Test
    public void test05Prefs() throws Exception {
        assertEquals("1400", provider.getPref(ISync.PREF_PACKET_UP_MAX));
        assertEquals("2800", provider.getPref(ISync.PREF_PACKET_DOWN_MAX));
        assertEquals("-1", provider.getPref(ISync.PREF_TIMEOUT));
        provider.setPref(ISync.PREF_CODE_PAGE, "UnicodeBig");
        assertEquals("UnicodeBig", provider.getPref(ISync.PREF_CODE_PAGE));
        // Pass 0 reads and pass 1 writes the unknown ID 99, and both must fail with
        // EXC_PREF_UNKNOWN_ID.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) provider.getPref(99);
                else provider.setPref(99, "x");
                fail();
            } catch (ISyncException e) {
                assertEquals(ISync.EXC_PREF_UNKNOWN_ID, e.getCode());
            }
        }
        try {
            provider.setPref(ISync.PREF_CODE_PAGE, "cp1250");
            fail();
        } catch (ISyncException e) {
            assertEquals(ISync.EXC_UNSUPPORTED_ENCODING, e.getCode());
        }
        assertEquals(0, provider.sync());
        // The device ID is checked only after a sync.
        assertEquals("device-1", provider.getPref(ISync.PREF_DEVICE_ID));
    }

    @Test
    public void test06Listener() throws Exception {
        listen(provider, -1);
        assertEquals(0, provider.sync());
        // This is the exact order of codes for the first sync, repeats included, so any change in
        // event order or count fails this check.
        assertEquals(Arrays.asList(1001, 1002, 1003, 1004, 1005, 1007, 1008, 1015, 1015,
                1007, 1008, 1015, 1012), events);

        // Both edits are rejected. Each gives one conflict line with type 2 and code 2000:
        // operation 3 for the changed "pen" row and 2 for the inserted row. The server price stays
        // "1.50".
        change(provider, "PRICES", ISync.ROW_CHANGED, "pen", "0.99");
        change(provider, "PRICES", ISync.ROW_ADDED, "pen with a much longer name 30", "0.99");
        assertEquals(0, provider.sync());
        assertEquals(Arrays.asList("2 2000 PRICES 3 pen", "2 2000 PRICES 2 pen with a much longer name 30"), conflicts);
        assertEquals("1.50", server.rows("PRICES").get(0)[1]);
    }

    @Test
    public void test07FirstSync() throws Exception {
        assertEquals(0, provider.sync());
        for (String t : new String[] {"EMP", "DEPT", "PRICES"})
            assertEquals(remote(t), local(t));
        assertEquals(3, local("EMP").size());
    }

    @Test
    public void test08Upload() throws Exception {
        assertEquals(0, provider.sync());
        // The HIRED value 86400000 is one day of milliseconds.
        change(provider, "EMP", ISync.ROW_ADDED, 4, "Dan New", 86400000L);
        change(provider, "EMP", ISync.ROW_CHANGED, 1, "Ann Renamed", null);
        change(provider, "EMP", ISync.ROW_DELETED, 2, "Bob Jones", null);
        // One sync applies the add, the change and the delete. Row 2 leaves both sides, and every
        // local state returns to 0.
        assertEquals(0, provider.sync());
        assertEquals(Arrays.asList("0 [1, Ann Renamed, null]", "0 [3, Carla Diaz, 1058227200000]",
                "0 [4, Dan New, 86400000]"), remote("EMP"));
        assertEquals(remote("EMP"), local("EMP"));

        // A later add needs only its own sync, after which the server holds four EMP rows.
        change(provider, "EMP", ISync.ROW_ADDED, 5, "Eve Late", null);
        assertEquals(0, provider.sync());
        assertEquals(4, server.rows("EMP").size());
        assertEquals(remote("EMP"), local("EMP"));
    }

    @Test
    public void test09SyncConfig() throws Exception {
        // syncConfig fetches the sets and the table metadata but no rows, so the local stores stay
        // empty.
        assertEquals(0, provider.syncConfig());
        assertEquals(2, provider.getSubscriptionSets().length);
        assertNotNull(provider.getTableMetaDataByName("EMP"));
        assertTrue(local("EMP").isEmpty());
        assertTrue(local("PRICES").isEmpty());
    }

    @Test
    public void test10Cancel() throws Exception {
        // Cancelling at event 1003 makes sync return RTN_CANCELED with 1014 as the final event. A
        // later sync with a listener that does not cancel succeeds.
        listen(provider, 1003);
        assertEquals(ISync.RTN_CANCELED, provider.sync());
        assertEquals(Integer.valueOf(1014), events.get(events.size() - 1));
        listen(provider, -1);
        assertEquals(0, provider.sync());
    }

    @Test
    public void test11Purge() throws Exception {
        assertEquals(0, provider.sync());
        // After purge both the provider and a newly fetched config store report no sets.
        provider.purge();
        assertNull(provider.getSubscriptionSets());
        assertNull(provider.getConfigStore("store").getSubscriptionSets());
    }

    @Test
    public void test12Reload() throws Exception {
        assertEquals(0, provider.sync());
        set(provider, "Set2").disable();
        assertEquals(0, provider.sync());
        provider.close();

        // The record stores outlive close because they live in the same in-memory host. A new
        // provider for the same user reloads the set flags and table schemas from them.
        MIDPISyncProvider p = open("user1", "secret");
        assertTrue(set(p, "Set1").isEnabled());
        assertFalse(set(p, "Set2").isEnabled());
        TableMetaData emp = p.getTableMetaDataByName("EMP");
        TableMetaData dept = p.getTableMetaDataByName("DEPT");
        assertEquals("HIRED", emp.getColumnName(2));
        assertEquals("TITLE", dept.getColumnName(2));
        assertTrue(dept.isPrimaryKey(1));

        // DEPTNO is passed as a short for its SMALLINT column. The update to key (20, A) must
        // reach the server's third DEPT row.
        change(p, "DEPT", ISync.ROW_CHANGED, (short) 20, "A", "Research");
        assertEquals(0, p.sync());
        assertEquals("Research", server.rows("DEPT").get(2)[2]);
    }

    @Test
    public void test13MultiPacket() throws Exception {
        assertEquals(0, provider.sync());
        // The upload limit is 130 bytes, with six changes over two tables pending, and the sync
        // must still apply them all.
        provider.setPref(ISync.PREF_PACKET_UP_MAX, "130");
        change(provider, "DEPT", ISync.ROW_DELETED, (short) 10, "A", "Sales");
        change(provider, "DEPT", ISync.ROW_CHANGED, (short) 20, "A", "Ops");
        change(provider, "DEPT", ISync.ROW_ADDED, (short) 30, "C", null);
        change(provider, "EMP", ISync.ROW_CHANGED, 3, "Carla Ruiz", null);
        change(provider, "EMP", ISync.ROW_ADDED, 4, "Dan New", null);
        change(provider, "EMP", ISync.ROW_ADDED, 5, "Eve Late", null);
        assertEquals(0, provider.sync());
        // After the sync (10, A) is gone, (10, B) is untouched, (20, A) is updated and (30, C) is
        // added with a null TITLE.
        assertEquals(Arrays.asList("0 [10, B, Sales support]", "0 [20, A, Ops]", "0 [30, C, null]"),
                remote("DEPT"));
        assertEquals(5, server.rows("EMP").size());
        assertEquals(remote("DEPT"), local("DEPT"));
        assertEquals(remote("EMP"), local("EMP"));
    }

    @Test
    public void test14ServerErrors() throws Exception {
        assertEquals(0, provider.sync());
        // A wrong password must give code 304.
        expectCode(304, open("user1", "wrong"));

        MIDPISyncProvider p = new MIDPISyncProvider();
        // An unknown URL path with an empty parameter table must give EXC_SERVER_NOT_FOUND.
        p.createSyncService("http://127.0.0.1:" + port + "/other", new Hashtable<>()).getConfigStore("store");
        expectCode(ISync.EXC_SERVER_NOT_FOUND, p);

        FastRecordStore store = FastRecordStore.openRecordStore("EMP", false);
        // A raw 5-byte record is added straight to EMP, bypassing Util.writeValue, and the next
        // sync must fail with EXC_SERVER_ERROR.
        byte[] shortRow = {ISync.ROW_ADDED, 0, 0, 0, 9};
        store.addRecord(shortRow, 0, shortRow.length);
        store.closeRecordStore();
        expectCode(ISync.EXC_SERVER_ERROR, provider);
    }

    /**
     * Fails when sync returns normally or throws a different code.
     */
    private static void expectCode(int code, ISyncDriver driver) {
        try {
            driver.sync();
            fail();
        } catch (ISyncException e) {
            assertEquals(code, e.getCode());
        }
    }
}
