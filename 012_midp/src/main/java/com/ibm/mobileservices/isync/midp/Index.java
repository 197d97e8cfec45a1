package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.Util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;

/**
 * Primary key index of a table's record store: maps the decoded key values of each row
 * to its record id. It is built by reading the store and kept in memory only.
 */
public class Index {

    private FastRecordStore store;
    private TableMetaData table;
    /** key values (Vector) to record id (Integer) */
    private Hashtable ids = new Hashtable();
    /** record id (Integer) to key values (Vector) */
    private Hashtable keysById = new Hashtable();

    public Index(FastRecordStore store, TableMetaData table) throws RecordStoreException, IOException {
        this.store = store;
        this.table = table;
        int next = store.getNextRecordID();
        for (int id = 1; id < next; id++) {
            byte[] row;
            try {
                row = new byte[store.getRecordSize(id)];
            } catch (InvalidRecordIDException e) {
                continue;
            }
            int len = store.getRecord(id, row, 0);
            put(rowKey(row, len), id);
        }
    }

    /** Nothing is stored apart from the table's own record store. */
    public static void delete(String table) throws IndexException {
    }

    public void close() {
        ids.clear();
        keysById.clear();
        store = null;
    }

    /** Adds a row. @return its record id */
    public int insertRecord(byte[] row, int len) throws RecordStoreException, IOException {
        int id = store.addRecord(row, 0, len);
        put(rowKey(row, len), id);
        return id;
    }

    /** Replaces the row with the same key. @throws InvalidRecordIDException if there is none */
    public void updateByPrimaryKey(byte[] row, int len) throws RecordStoreException, IOException {
        store.setRecord(find(rowKey(row, len)), row, 0, len);
    }

    /**
     * Deletes the row with the key of a delete body (state byte, key columns).
     * @throws InvalidRecordIDException if there is none
     */
    public void deleteByPrimaryKey(byte[] body, int len) throws RecordStoreException, IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 0, len));
        in.readByte();
        Vector key = new Vector();
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (table.isPrimaryKey(i))
                key.addElement(Util.readValue(table, i, in));
        }
        deleteRecord(find(key));
    }

    public void deleteRecord(int id) throws RecordStoreException {
        store.deleteRecord(id);
        Object key = keysById.remove(Integer.valueOf(id));
        if (key != null) ids.remove(key);
    }

    public void updateRecord(int id, byte[] row, int len) throws RecordStoreException, IOException {
        store.setRecord(id, row, 0, len);
        Object old = keysById.remove(Integer.valueOf(id));
        if (old != null) ids.remove(old);
        put(rowKey(row, len), id);
    }

    private int find(Vector key) throws InvalidRecordIDException {
        Integer id = (Integer) ids.get(key);
        if (id == null)
            throw new InvalidRecordIDException("No row with key " + key + " in " + table.getTableName());
        return id.intValue();
    }

    private void put(Vector key, int id) {
        ids.put(key, Integer.valueOf(id));
        keysById.put(Integer.valueOf(id), key);
    }

    /** @return the key values of a stored row (state byte, columns) */
    private Vector rowKey(byte[] row, int len) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(row, 0, len));
        in.readByte();
        Vector key = new Vector();
        for (int i = 0; i < table.getColumnCount(); i++) {
            Object value = Util.readValue(table, i, in);
            if (table.isPrimaryKey(i))
                key.addElement(value);
        }
        return key;
    }
}
