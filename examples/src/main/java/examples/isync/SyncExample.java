/*
 * Opens a configuration store through the DB2e JNI provider and prints each subscription set's
 * flags and status. It then runs one sync with a listener that prints every event and, for
 * conflicts, the rejected rows. The objects are closed in order: driver, then store, then service.
 */
package examples.isync;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.db2e.jni.ConflictReader;
import com.ibm.mobileservices.isync.db2e.jni.DB2eISyncProvider;

import java.sql.ResultSet;

/**
 * Synchronizes the subscription sets of a configuration store through the JNI provider and
 * prints the sets and every event. Argument: the store file.
 */
public class SyncExample {

	public static void main(String[] args) throws Exception {
		// Host, port, user and password are fixed, and only the store file comes from args[0].
		ISyncService svc = DB2eISyncProvider.getInstance().createSyncService("localhost", "8080", "user", "password");
		ISyncConfigStore cs = svc.getConfigStore(args[0]);
		for (ISyncSubscriptionSet set : cs.getSubscriptionSets()) {
			System.out.println("set " + set.getId() + " " + set.getName() + " enabled=" + set.isEnabled()
					+ " reset=" + set.isReset() + " status=" + set.getStatus());
		}
		ISyncDriver drv = cs.getSyncDriver();
		drv.setSyncListener(e -> {
			StringBuilder line = new StringBuilder("event type=" + e.getEventType() + " code=" + e.getEventCode()
					+ " set=" + e.getSubscriptionSetName());
			if (e.getEventType() == ISync.EVTTYPE_CONFLICT) {
				try {
					ConflictReader cr = (ConflictReader) e.getEventInfo();
					// Indexed by operation code: 1 is delete, 2 insert, 3 update, and 0 prints
					// "?".
					String[] ops = {"?", "DELETE", "INSERT", "UPDATE"};
					line.append(" table=" + cr.getTableName() + " op=" + ops[cr.getOperation()]);
					// Each rejected row's columns are appended as name=value, using JDBC's 1-based
					// column indexes.
					ResultSet rs = cr.getRejectedRows();
					while (rs.next()) {
						for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
							line.append(" " + rs.getMetaData().getColumnName(i) + "=" + rs.getObject(i));
						}
					}
				} catch (Exception ex) {
					// Any failure while reading the conflict is appended to the line instead of
					// ending the listener. This includes an operation code above 3.
					line.append(" (" + ex + ")");
				}
			}
			System.out.println(line);
			return ISync.RTNCB_DEFAULT;
		});
		System.out.println("sync() = " + drv.sync());
		drv.close();
		cs.close();
		svc.close();
	}
}
