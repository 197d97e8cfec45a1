package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.ISyncSubscription;

import java.util.Vector;

/**
 * A subscription of a {@link SubscriptionSet}: its name, id, diff state and tables.
 */
public class Subscription implements ISyncSubscription {

    /** Sync state sent to the server with the subscription */
    public short diffState;
    public int state;
    /** Pending configuration change (A, U or D), null for none */
    public String operation;

    private String name;
    private String id;
    private Vector tables;

    public Subscription(String name, String id) {
        this(name, id, null);
    }

    public Subscription(String name, String id, Vector tables) {
        this.name = name;
        this.id = id;
        this.tables = tables;
    }

    public String getTableName() {
        return name;
    }

    public String getName() {
        return name;
    }

    /** The sync mode is the diff state. */
    public int getSyncMode() {
        return diffState;
    }

    public String getId() {
        return id;
    }

    /** @return the server adapter of the subscription */
    public String getLabel() {
        return name == null ? "ConfigAdapter" : "rdbadapter";
    }

    public void addTable(TableMetaData table) {
        if (tables == null) tables = new Vector();
        tables.addElement(table);
    }

    public Vector getTables() {
        return tables;
    }

    public Vector getTableMetaDataVector() {
        return tables;
    }

    public TableMetaData getTableMetaDataByName(String tableName) {
        for (int i = 0; tables != null && i < tables.size(); i++) {
            TableMetaData t = (TableMetaData) tables.elementAt(i);
            if (t.getTableName().equals(tableName))
                return t;
        }
        return null;
    }
}
