/*
 * Sets up an in-memory MicroEmulator host and syncs through MIDPISyncProvider. It then reads the
 * downloaded EMP rows straight from their record store and prints them. Finally it writes employee
 * 1 back with a new name and syncs a second time to upload the change. Each row is a state byte
 * followed by values in column order, read and written with Util against the table metadata the
 * first sync fetched.
 */
package examples.midp;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.Util;
import com.ibm.mobileservices.isync.midp.FastRecordStore;
import com.ibm.mobileservices.isync.midp.Index;
import com.ibm.mobileservices.isync.midp.MIDPISyncProvider;
import com.ibm.mobileservices.isync.midp.TableMetaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.sql.Types;
import java.time.LocalDate;

import javax.microedition.rms.InvalidRecordIDException;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Synchronizes the MIDP sync client with a sync server (or the stand-in
 * syncserver.FilterServer), prints the EMP rows, renames employee 1 and syncs again.
 * Arguments: host port user password.
 */
public class MidpSyncExample {

    public static void main(String[] args) throws Exception {
        // Host: MIDP record stores need an emulator; these live in memory for this run.
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        // The same emulator as the tests' MidpHost: only the record store manager is real, and
        // every other callback returns null, 0 or false.
        MicroEmulator emu = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return manager; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 0; }
            public boolean platformRequest(String url) { return false; }
        };
        manager.init(emu);
        MIDletBridge.setMicroEmulator(emu);

        // The cast reaches getTableMetaDataByName, used below.
        MIDPISyncProvider provider = (MIDPISyncProvider) MIDPISyncProvider.getInstance();
        // The arguments are, in order, host, port, user and password.
        ISyncService service = provider.createSyncService(args[0], args[1], args[2], args[3]);
        ISyncConfigStore store = service.getConfigStore("example");
        ISyncDriver driver = store.getSyncDriver();
        driver.setSyncListener(e -> {
            System.out.println("event type " + e.getEventType() + " code " + e.getEventCode()
                    + (e.getSubscriptionSetName() != null ? " set " + e.getSubscriptionSetName() : ""));
            return ISync.RTNCB_DEFAULT;
        });

        System.out.println("sync() = " + driver.sync());

        // Metadata and the EMP store exist only after the first sync. Opening without create fails
        // if that sync brought no EMP store.
        TableMetaData emp = provider.getTableMetaDataByName("EMP");
        FastRecordStore rs = FastRecordStore.openRecordStore("EMP", false);
        Object[] first = null;
        for (int id = 1; id < rs.getNextRecordID(); id++) {
            byte[] rec;
            try {
                // getRecordSize throws for deleted IDs, which are skipped, and sizes the buffer to
                // the record exactly.
                rec = new byte[rs.getRecordSize(id)];
            } catch (InvalidRecordIDException e) {
                continue;
            }
            rs.getRecord(id, rec, 0);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rec));
            in.readByte(); // row state
            Object[] values = new Object[emp.getColumnCount()];
            StringBuilder line = new StringBuilder("EMP");
            for (int i = 0; i < values.length; i++) {
                values[i] = Util.readValue(emp, i, in);
                Object shown = values[i];
                // DATE values are Long milliseconds, and dividing by 86400000, the milliseconds in
                // a day, gives the epoch day. For example, 86400000 shows as 1970-01-02.
                if (emp.getColumnType(i) == Types.DATE && shown != null)
                    shown = LocalDate.ofEpochDay((Long) shown / 86400000L);
                line.append(' ').append(emp.getColumnName(i)).append('=').append(shown);
            }
            System.out.println(line);
            // Keeps the row whose first column is Integer 1; first stays null when no row has that
            // value.
            if (Integer.valueOf(1).equals(values[0])) first = values;
        }

        // Rename employee 1: the row goes back with state ROW_CHANGED and is uploaded by sync().
        first[1] = "Ann Smith-Jones";
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // State ROW_CHANGED marks the row for upload, and every column is rewritten, not just the
        // name.
        out.writeByte(ISync.ROW_CHANGED);
        for (int i = 0; i < first.length; i++) Util.writeValue(emp, i, first[i], out);
        // The Index works on the still-open EMP store and finds the record by the row's key
        // values. updateByPrimaryKey throws InvalidRecordIDException if no record has that key.
        Index index = new Index(rs, emp);
        index.updateByPrimaryKey(buf.toByteArray(), buf.size());
        // The index is closed before the store it wraps.
        index.close();
        rs.closeRecordStore();

        System.out.println("sync() = " + driver.sync());
        driver.close();
    }
}
