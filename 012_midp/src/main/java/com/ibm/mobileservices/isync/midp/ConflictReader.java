package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.Util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The rejected row of a conflict event. The payload (state byte, UTF reason, UTF detail,
 * then the columns as in a stored row) is decoded at once, since the engine reuses its buffer.
 */
public class ConflictReader {

    private String tableName;
    private int operation;
    private String reason;
    private Object[] values;

    public ConflictReader(ISyncDriver driver, String table, byte[] data, int op) {
        update(driver, table, data, op);
    }

    public void update(ISyncDriver driver, String table, byte[] data, int op) {
        tableName = table;
        operation = op;
        TableMetaData meta = ((MIDPISyncProvider) driver).getTableMetaDataByName(table);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            in.readByte();
            reason = in.readUTF();
            in.readUTF();
            values = new Object[meta.getColumnCount()];
            for (int i = 0; i < values.length; i++)
                values[i] = Util.readValue(meta, i, in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad conflict row for " + table + ": " + e);
        }
    }

    public String getTableName() {
        return tableName;
    }

    /** @return ISync.OP_DELETE, OP_INSERT or OP_UPDATE */
    public int getOperation() {
        return operation;
    }

    public String getReason() {
        return reason;
    }

    /** @return the value of a column, null for NULL */
    public Object getValue(int column) {
        return values[column];
    }
}
