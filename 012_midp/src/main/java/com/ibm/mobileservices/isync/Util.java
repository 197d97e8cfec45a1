package com.ibm.mobileservices.isync;

import com.ibm.mobileservices.isync.midp.TableMetaData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Types;

/**
 * Stream helpers of the MIDP sync engine.
 *
 * A row is stored as a state byte followed by the columns in schema order: a boolean
 * null flag for nullable columns (true: no value), then INTEGER as int, SMALLINT as short,
 * DATE/TIME/TIMESTAMP as long milliseconds and CHAR/VARCHAR/DECIMAL as UTF.
 */
public final class Util {

    private Util() {
    }

    /** Closes the stream, ignoring errors. @return null */
    public static DataInputStream closeInputStream(DataInputStream in) {
        try {
            if (in != null) in.close();
        } catch (IOException e) {
            // nothing to do
        }
        return null;
    }

    /** Closes the stream, ignoring errors. @return null */
    public static DataOutputStream closeOutputStream(DataOutputStream out) {
        try {
            if (out != null) out.close();
        } catch (IOException e) {
            // nothing to do
        }
        return null;
    }

    /**
     * Writes the delete body of a row: the ROW_DELETED state and its key columns.
     * @param in the row, positioned after its state byte
     */
    public static void copyPrimaryKeys(TableMetaData table, DataInputStream in, DataOutputStream out)
            throws IOException {
        out.writeByte(ISync.ROW_DELETED);
        for (int i = 0; i < table.getColumnCount(); i++) {
            Object value = readValue(table, i, in);
            if (table.isPrimaryKey(i))
                writeValue(table, i, value, out);
        }
    }

    /** Reads column i of a row. @return the value, null for NULL */
    public static Object readValue(TableMetaData table, int i, DataInputStream in) throws IOException {
        if (table.isNullable(i) && in.readBoolean())
            return null;
        switch (table.getColumnType(i)) {
        case Types.INTEGER:
            return Integer.valueOf(in.readInt());
        case Types.SMALLINT:
            return Short.valueOf(in.readShort());
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return Long.valueOf(in.readLong());
        default:
            return in.readUTF();
        }
    }

    /** Writes column i of a row, as {@link #readValue} reads it. */
    public static void writeValue(TableMetaData table, int i, Object value, DataOutputStream out)
            throws IOException {
        if (table.isNullable(i)) {
            out.writeBoolean(value == null);
            if (value == null) return;
        }
        switch (table.getColumnType(i)) {
        case Types.INTEGER:
            out.writeInt(((Number) value).intValue());
            break;
        case Types.SMALLINT:
            out.writeShort(((Number) value).shortValue());
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            out.writeLong(((Number) value).longValue());
            break;
        default:
            out.writeUTF(value.toString());
        }
    }
}
