package com.ibm.mobileservices.isync.midp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Name, read-only flag and schema of one synchronized table.
 *
 * The schema bytes (kept in {@link #keys}) are: short column count, then per column
 * the UTF name, the short java.sql.Types code and a flags byte (1 nullable, 2 key).
 */
public class TableMetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Schema bytes as sent by the server */
    public byte[] keys;
    /** Number of valid bytes in keys */
    public int keyLength;
    /** Pending configuration change (A, U or D), null for none */
    public String operation;

    private String tableName;
    private boolean readOnly;
    private boolean dirty;

    private String[] columnNames;
    private int[] columnTypes;
    private byte[] columnFlags;

    public TableMetaData(String name, byte[] schema, int len, boolean readOnly) {
        this.tableName = name;
        this.readOnly = readOnly;
        if (schema == null) len = 0;
        keys = new byte[len];
        if (len > 0) System.arraycopy(schema, 0, keys, 0, len);
        keyLength = len;
        int n = 0;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(keys, 0, len));
        try {
            if (len > 0) n = in.readShort();
            columnNames = new String[n];
            columnTypes = new int[n];
            columnFlags = new byte[n];
            for (int i = 0; i < n; i++) {
                columnNames[i] = in.readUTF();
                columnTypes[i] = in.readShort();
                columnFlags[i] = in.readByte();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad schema for " + name + ": " + e);
        }
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isReadOnlyTable() {
        return readOnly;
    }

    /** Records whether rows of this table went out in the current request. */
    public void markSent(boolean sent) {
        dirty = sent;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int i) {
        return columnNames[i];
    }

    /** @return the java.sql.Types code of column i */
    public int getColumnType(int i) {
        return columnTypes[i];
    }

    public boolean isNullable(int i) {
        return (columnFlags[i] & 1) != 0;
    }

    public boolean isPrimaryKey(int i) {
        return (columnFlags[i] & 2) != 0;
    }
}
