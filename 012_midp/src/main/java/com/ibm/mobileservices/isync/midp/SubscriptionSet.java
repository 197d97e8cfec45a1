package com.ibm.mobileservices.isync.midp;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;

import java.util.Vector;

/**
 * A subscription set of the MIDP provider: its subscriptions, sync mode
 * (1 incremental, 2 refresh), flags (1 = enabled) and the status of the last sync.
 */
public class SubscriptionSet implements ISyncSubscriptionSet {

    private static final int FLAG_ENABLED = 1;
    private static final int MODE_REFRESH = 2;

    /** Pending configuration change (A, U or D), null for none */
    public String operation;

    private String name;
    private String id;
    private int flags;
    private int mode;
    private int status = ISync.STATUS_READY;
    private Vector subscriptions = new Vector();

    public SubscriptionSet(String name, String id, int flags, int mode) {
        this.name = name;
        this.id = id;
        this.flags = flags;
        this.mode = mode;
    }

    public void addSubscription(Subscription sub) {
        subscriptions.addElement(sub);
    }

    public Vector getSubscriptions() {
        return subscriptions;
    }

    public void setState(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setResult(int result) {
        status = result;
    }

    public int getStatus() {
        return status;
    }

    public int getFlags() {
        return flags;
    }

    public void updateName(String name) {
        this.name = name;
    }

    /** @return the table of that name in any of the subscriptions, or null */
    public TableMetaData findTable(String tableName) {
        for (int i = 0; i < subscriptions.size(); i++) {
            TableMetaData t = ((Subscription) subscriptions.elementAt(i)).getTableMetaDataByName(tableName);
            if (t != null)
                return t;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isEnabled() {
        return (flags & FLAG_ENABLED) != 0;
    }

    public void enable() {
        flags |= FLAG_ENABLED;
    }

    public void disable() {
        flags &= ~FLAG_ENABLED;
    }

    public void reset() {
        mode = MODE_REFRESH;
    }

    public boolean isReset() {
        return mode == MODE_REFRESH;
    }
}
