/*
 * Checks that Index finds, replaces and removes rows by a key made of two columns, on an in-memory
 * record store. Rows are a state byte plus values from Util.writeValue, and delete bodies are
 * derived from those same rows, so both tests rest on the row layout that Util and Index share.
 * Each test installs a fresh MidpHost, so no store survives from an earlier test.
 */
package com.ibm.mobileservices.isync.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.mobileservices.isync.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Types;

import javax.microedition.rms.InvalidRecordIDException;

import org.junit.Test;

/** The primary key rules of Index, with delete bodies made by Util.copyPrimaryKeys. */
public class IndexTest {

    private final TableMetaData dept;

    /**
     * Builds the schema in TableMetaData's layout: a short count of 3, then each column. Flag 2
     * makes DEPTNO and CODE key columns, and flag 1 makes TITLE nullable.
     */
    public IndexTest() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeShort(3);
        column(out, "DEPTNO", Types.SMALLINT, 2);
        column(out, "CODE", Types.CHAR, 2);
        column(out, "TITLE", Types.VARCHAR, 1);
        dept = new TableMetaData("DEPT", buf.toByteArray(), buf.size(), false);
    }

    private static void column(DataOutputStream out, String name, int type, int flags) throws IOException {
        out.writeUTF(name);
        out.writeShort(type);
        out.writeByte(flags);
    }

    private byte[] row(int deptno, String code, String title) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(0);
        // DEPTNO is boxed as Short to match its SMALLINT type.
        Util.writeValue(dept, 0, Short.valueOf((short) deptno), out);
        Util.writeValue(dept, 1, code, out);
        Util.writeValue(dept, 2, title, out);
        return buf.toByteArray();
    }

    private byte[] deleteBody(byte[] row) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(row));
        // Skips the state byte so the key copy starts at the first column value.
        in.readByte();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Util.copyPrimaryKeys(dept, in, new DataOutputStream(buf));
        return buf.toByteArray();
    }

    @Test
    public void keyRules() throws Exception {
        MidpHost.install();
        FastRecordStore store = FastRecordStore.openRecordStore("DEPT", true);
        Index index = new Index(store, dept);
        byte[] a = row(10, "A", "Sales");
        int idA = index.insertRecord(a, a.length);
        // Row b has the same DEPTNO 10 as row a, so only CODE tells the two keys apart.
        byte[] b = row(10, "B", null);
        int idB = index.insertRecord(b, b.length);

        byte[] b2 = row(10, "B", "Support");
        // The update must rewrite record idB in place and leave the bytes of idA unchanged.
        index.updateByPrimaryKey(b2, b2.length);
        byte[] got = new byte[b2.length];
        store.getRecord(idB, got, 0);
        assertArrayEquals(b2, got);
        got = new byte[a.length];
        store.getRecord(idA, got, 0);
        assertArrayEquals(a, got);

        byte[] body = deleteBody(a);
        index.deleteByPrimaryKey(body, body.length);
        assertEquals(1, store.getNumRecords());
        // Key (10, A) is gone now, so a second delete and an update of that key must both throw.
        try {
            index.deleteByPrimaryKey(body, body.length);
            fail();
        } catch (InvalidRecordIDException e) {
            // absent key
        }
        try {
            index.updateByPrimaryKey(a, a.length);
            fail();
        } catch (InvalidRecordIDException e) {
            // absent key
        }

        // The index is closed before its store. After the store is reopened without create, a new
        // Index must still find the (10, B) key.
        index.close();
        store.closeRecordStore();
        store = FastRecordStore.openRecordStore("DEPT", false);
        index = new Index(store, dept);
        body = deleteBody(b2);
        index.deleteByPrimaryKey(body, body.length);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void rowsPastRecordId32767AreIndexed() throws Exception {
        MidpHost.install();
        FastRecordStore store = FastRecordStore.openRecordStore("DEPT", true);
        for (int id = 1; id <= 32767; id++) {
            // Each added record is deleted at once. This leaves the store empty but moves the next
            // record ID to 32768, one past Short.MAX_VALUE.
            store.deleteRecord(store.addRecord(new byte[1], 0, 1));
        }
        byte[] a = row(10, "A", "Sales");
        // The ID must come back whole, and a second Index must still find the row by its key.
        assertEquals(32768, new Index(store, dept).insertRecord(a, a.length));

        byte[] body = deleteBody(a);
        new Index(store, dept).deleteByPrimaryKey(body, body.length);
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
    }
}
