/*
 * Holds one subscription and its tables in order, builds each table's binary column description
 * from database metadata, and writes the subscription and its tables as length-prefixed records.
 * buildBinarySchema must run before writeProtocol for a table's schema to be sent; otherwise that
 * table's D3 record carries only its name. writeRecord is shared with SubscriptionSet, so records
 * of both types are framed the same way and each one bumps the request context's command number
 * once.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import com.ibm.mobileservices.servlet.PublicationRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A subscription of the control database with its source tables, sent as a 0xD2 record and one
 * 0xD3 record a table.
 */
public class Subscription {

    private final String name;
    private final String id;
    /**
     * The order of addTable calls is the order in which schemas are built and D3 records are
     * written.
     */
    private final Vector tables = new Vector();
    /**
     * Set together by addConnectionInfo and read here only by toString; buildBinarySchema connects
     * with its own arguments instead.
     */
    private String database;
    private String user;
    private String password;

    public Subscription(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addConnectionInfo(String db, String user, String pw) {
        this.database = db;
        this.user = user;
        this.password = pw;
    }

    public void addTable(Table table) {
        tables.addElement(table);
    }

    /**
     * Reads each table's columns and primary key from url: short column count, then per column
     * its name (UTF), short java.sql.Types code and byte flags (1 nullable, 2 key).
     */
    public void buildBinarySchema(SubscriptionSet subSet, Subscription sub, String url, String user, String pw)
            throws SQLException {
        // The overload with credentials is used only when both user and pw are given; if either is
        // null, the connection uses the URL alone.
        Connection conn = (user != null && pw != null) ? DriverManager.getConnection(url, user, pw)
                                                       : DriverManager.getConnection(url);
        try {
            DatabaseMetaData md = conn.getMetaData();
            for (int t = 0; t < tables.size(); t++) {
                Table tab = (Table) tables.elementAt(t);
                Vector keys = new Vector();
                // Keys are gathered first because each column's flag byte needs to know whether
                // the column is in the key; per JDBC, a null schema does not narrow the lookup.
                ResultSet rs = md.getPrimaryKeys(null, tab.schema, tab.table);
                while (rs.next()) {
                    keys.addElement(rs.getString("COLUMN_NAME"));
                }
                rs.close();

                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream cols = new DataOutputStream(bout);
                // The column count is known only after the loop, so the columns are buffered in
                // bout and prefixed with count afterwards.
                int count = 0;
                rs = md.getColumns(null, tab.schema, tab.table, null);
                while (rs.next()) {
                    String column = rs.getString("COLUMN_NAME");
                    cols.writeUTF(column);
                    cols.writeShort(rs.getInt("DATA_TYPE"));
                    // Example: a non-null INTEGER key column ID gives name ID, type 4 and flags
                    // 0|2 = 2; a nullable VARCHAR that is not a key gives type 12 and flags 1.
                    int flags = rs.getInt("NULLABLE") == DatabaseMetaData.columnNullable ? 1 : 0;
                    if (keys.contains(column))
                        flags |= 2;
                    cols.writeByte(flags);
                    count++;
                }
                rs.close();

                bout.flush();
                ByteArrayOutputStream schema = new ByteArrayOutputStream();
                DataOutputStream sout = new DataOutputStream(schema);
                sout.writeShort(count);
                bout.writeTo(sout);
                tab.binarySchema = schema.toByteArray();
            }
        } catch (IOException e) {
            // DataOutputStream declares IOException, for example when writeUTF gets a name over
            // 65535 encoded bytes, so it is rethrown as the method's SQLException.
            throw new SQLException(e.toString());
        } finally {
            // Runs on every path, including when a metadata query fails.
            conn.close();
        }
    }

    /**
     * 0xD2, short length, short flags (1 name, 2 id), short sync mode 2, name and id as UTF; then
     * per table 0xD3, short length, short flags (1 name, 4 schema), table name as UTF, short
     * schema length and the schema.
     */
    public void writeProtocol(PublicationRequestContext prc, DataOutput dout) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream rec = new DataOutputStream(bout);
        short flags = 0;
        if (name != null)
            flags |= 1;
        if (id != null)
            flags |= 2;
        rec.writeShort(flags);
        // The sync mode is always 2 and comes before the name and id; SyncWire's parser reads it
        // in that position.
        rec.writeShort(2);
        if (name != null)
            rec.writeUTF(name);
        if (id != null)
            rec.writeUTF(id);
        // -46 written as a byte is 0xD2.
        writeRecord(prc, dout, -46, bout);

        for (int t = 0; t < tables.size(); t++) {
            Table tab = (Table) tables.elementAt(t);
            // bout is reused; reset drops the previous record, which writeRecord has already
            // copied out, so each D3 payload holds only its own table.
            bout.reset();
            flags = 1;
            if (tab.binarySchema != null)
                flags |= 4;
            rec.writeShort(flags);
            rec.writeUTF(tab.table);
            if (tab.binarySchema != null) {
                rec.writeShort(tab.binarySchema.length);
                rec.write(tab.binarySchema);
            }
            writeRecord(prc, dout, -45, bout);
        }
    }

    static void writeRecord(PublicationRequestContext prc, DataOutput dout, int tag, ByteArrayOutputStream rec)
            throws IOException {
        dout.writeByte(tag);
        // The command number is counted once per record, before the length and payload are
        // written.
        prc.incrementCommandNumber();
        // The length is a short, so the reader's count matches only for payloads up to 65535
        // bytes.
        dout.writeShort(rec.size());
        dout.write(rec.toByteArray());
    }

    public String toString() {
        return "sub name: " + name + " id: " + id + " db: " + database + " user: " + user + " tables: " + tables.size();
    }
}
