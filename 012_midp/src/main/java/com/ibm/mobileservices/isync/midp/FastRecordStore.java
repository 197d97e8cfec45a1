/*
 * Wraps one MIDP RecordStore and passes record calls straight through to it. It adds an open flag
 * so that only the first close reaches the underlying store. The record methods do not check the
 * flag, so once the store is closed they fail as the closed RecordStore does.
 */
package com.ibm.mobileservices.isync.midp;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A MIDP record store holding the rows of one table.
 */
public class FastRecordStore {

    private RecordStore store;
    /**
     * Cleared before the store is closed, so even if that close throws, later calls to
     * closeRecordStore return at once.
     */
    private boolean open;

    private FastRecordStore(RecordStore store) {
        this.store = store;
        open = true;
    }

    /** @throws javax.microedition.rms.RecordStoreNotFoundException if absent and not created */
    public static FastRecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        // With create false, a missing store fails here instead of being made.
        return new FastRecordStore(RecordStore.openRecordStore(name, create));
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    public void closeRecordStore() throws RecordStoreException {
        if (!open) return;
        open = false;
        store.closeRecordStore();
    }

    public boolean isOpen() {
        return open;
    }

    /** Row indexes are kept in memory by {@link Index}; nothing to close here. */
    public void closeIndexes() {
    }

    public int getNumRecords() throws RecordStoreException {
        return store.getNumRecords();
    }

    public int getNextRecordID() throws RecordStoreException {
        // Index reads every id from 1 up to this value, skipping the ones that are deleted.
        return store.getNextRecordID();
    }

    /** @throws InvalidRecordIDException for a deleted or never used id */
    public int getRecordSize(int id) throws RecordStoreException {
        return store.getRecordSize(id);
    }

    public int getRecord(int id, byte[] buffer, int offset) throws RecordStoreException {
        return store.getRecord(id, buffer, offset);
    }

    public int addRecord(byte[] data, int offset, int len) throws RecordStoreException {
        return store.addRecord(data, offset, len);
    }

    public void setRecord(int id, byte[] data, int offset, int len) throws RecordStoreException {
        store.setRecord(id, data, offset, len);
    }

    public void deleteRecord(int id) throws RecordStoreException {
        store.deleteRecord(id);
    }
}
