/*
 * Runs the provider's service, config store, subscription sets and driver against store files
 * written into a temporary folder. Each line is a pipe-separated record. A "set" line gives id,
 * name and an enabled flag. A "reject" line gives set, table, operation and columns as
 * NAME:TYPE:pkseq=value, where a column without "=" is NULL. Each test opens the service, then a
 * store on a path, then the store's driver, and closes them in reverse order.
 */
package com.ibm.mobileservices.isync.db2e.jni;

import static org.junit.Assert.*;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/** The provider's jobs, run through the isync4j stand-in on store files. */
public class ISyncJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes each argument as one line of a new file and returns the path that getConfigStore
	 * takes.
	 */
	private String store(String... lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	/**
	 * Every service goes to localhost:8080 with fixed credentials; SyncDriverRulesTest opens its
	 * service through this too.
	 */
	static ISyncService open() throws ISyncException {
		return DB2eISyncProvider.getInstance().createSyncService("localhost", "8080", "user", "password");
	}

	/**
	 * Fails the test unless the call throws ISyncException, and returns that exception's code.
	 */
	static int code(ThrowingRunnable r) {
		return assertThrows(ISyncException.class, r).getCode();
	}

	@Test
	public void providerIsSharedAndComesFromTheLibrary() throws Exception {
		ISyncProvider p = DB2eISyncProvider.getInstance();
		assertSame(p, DB2eISyncProvider.getInstance());
		assertNotEquals(0, p.getVersion());
		assertFalse(p.getBuildDate().isEmpty());
	}

	@Test
	public void serviceKeepsItsServerUntilClosed() throws Exception {
		ISyncService svc = open();
		assertEquals("localhost", svc.getHost());
		assertEquals("8080", svc.getPort());
		assertTrue(Charset.isSupported(svc.getCharEncoding()));
		// A null user is refused with EXC_ILLEGAL_ARG when the service is created.
		assertEquals(ISync.EXC_ILLEGAL_ARG, code(() -> DB2eISyncProvider.getInstance().createSyncService("h", "1", null, "p")));
		svc.close();
		// Once the service is closed, a getter and a second close both fail with
		// EXC_ILLEGAL_STATE.
		assertEquals(ISync.EXC_ILLEGAL_STATE, code(svc::getHost));
		assertEquals(ISync.EXC_ILLEGAL_STATE, code(svc::close));
	}

	@Test
	public void storePurgesAndRefusesWorkOnceClosed() throws Exception {
		String path = store("set|S1|One|Y", "set|S2|Two|N");
		ISyncService svc = open();
		ISyncConfigStore cs = svc.getConfigStore(path);
		assertEquals(2, cs.getSubscriptionSets().length);
		cs.purge();
		assertEquals(0, cs.getSubscriptionSets().length);
		cs.close();
		assertEquals(ISync.EXC_ILLEGAL_STATE, code(cs::purge));
		ISyncConfigStore other = svc.getConfigStore(path);
		svc.close();
		// Closing the service also makes a store opened from it refuse work, but that store can
		// still be closed afterwards.
		assertEquals(ISync.EXC_ILLEGAL_STATE, code(other::getSubscriptionSets));
		other.close();
	}

	@Test
	public void setsAreListedAndTheirChangesKeptInTheStore() throws Exception {
		String path = store("set|configjob|CONFIG|Y", "set|S1|One|Y", "set|S2|Two|N");
		ISyncService svc = open();
		ISyncConfigStore cs = svc.getConfigStore(path);
		ISyncSubscriptionSet[] sets = cs.getSubscriptionSets();
		// The configjob line is not listed, so three set lines give two sets, in file order.
		assertEquals(2, sets.length);
		assertEquals("S1", sets[0].getId());
		assertEquals("One", sets[0].getName());
		assertTrue(sets[0].isEnabled());
		assertFalse(sets[0].isReset());
		assertEquals(ISync.STATUS_READY, sets[0].getStatus());
		assertEquals("S2", sets[1].getId());
		assertEquals("Two", sets[1].getName());
		assertFalse(sets[1].isEnabled());

		sets[0].disable();
		sets[1].enable();
		sets[0].reset();
		// A second store opened on the same path sees the disable, enable and reset, so each
		// change is written to the file when it is made.
		ISyncConfigStore again = svc.getConfigStore(path);
		ISyncSubscriptionSet[] seen = again.getSubscriptionSets();
		assertFalse(seen[0].isEnabled());
		assertTrue(seen[0].isReset());
		assertTrue(seen[1].isEnabled());
		assertFalse(seen[1].isReset());
		again.close();

		cs.purge();
		// After purge, a set fetched earlier fails with EXC_NOT_EXIST; once its store is closed it
		// fails with EXC_ILLEGAL_STATE instead.
		assertEquals(ISync.EXC_NOT_EXIST, code(sets[1]::enable));
		cs.close();
		assertEquals(ISync.EXC_ILLEGAL_STATE, code(sets[0]::getId));
		svc.close();
	}

	@Test
	public void syncWalksTheEnabledSetsAndRecordsTheOutcome() throws Exception {
		String path = store("set|S1|One|Y|Y|1", "reject|S1|T|INSERT|ID:INTEGER:1=1", "set|S2|Two|N", "set|S3|Three|Y");
		ISyncService svc = open();
		ISyncConfigStore cs = svc.getConfigStore(path);
		ISyncDriver drv = cs.getSyncDriver();
		drv.setPref(ISync.PREF_TRACE, "Y");
		drv.setPref(ISync.PREF_TIMEOUT, "30");
		assertEquals("Y", drv.getPref(ISync.PREF_TRACE));
		// Preferences are stored and returned as the strings given.
		assertEquals("30", drv.getPref(ISync.PREF_TIMEOUT));
		List<String> events = new ArrayList<>();
		drv.setSyncListener(e -> {
			assertSame(drv, e.getSource());
			events.add(e.getEventCode() + " " + e.getSubscriptionSetName());
			return ISync.RTNCB_DEFAULT;
		});

		assertEquals(ISync.RTN_SUCCEEDED, drv.sync());
		// One event opens and one closes the sync, both without a set name. Each enabled set gets
		// a start and an end event, and the reject line of S1 adds one event between them. S2 is
		// disabled, so it gets no events.
		assertEquals(Arrays.asList("1001 null", "1007 One", "2000 One", "1011 One", "1007 Three", "1011 Three", "1012 null"), events);
		ISyncSubscriptionSet[] sets = cs.getSubscriptionSets();
		assertEquals(ISync.STATUS_COMPLETED, sets[0].getStatus());
		// After a successful sync both synced sets report STATUS_COMPLETED and isReset false,
		// while the skipped set stays READY.
		assertFalse(sets[0].isReset());
		assertEquals(ISync.STATUS_READY, sets[1].getStatus());
		assertEquals(ISync.STATUS_COMPLETED, sets[2].getStatus());
		assertFalse(sets[2].isReset());

		events.clear();
		assertEquals(ISync.RTN_SUCCEEDED, drv.syncConfig());
		// syncConfig issues the same sequence as sync, except for the reject event.
		assertEquals(Arrays.asList("1001 null", "1007 One", "1011 One", "1007 Three", "1011 Three", "1012 null"), events);
		drv.close();
		cs.close();
		svc.close();
	}

	@Test
	public void conflictShowsTheRejectedRowAndItsKeys() throws Exception {
		String path = store("set|S1|One|Y",
				"reject|S1|ORDERS|UPDATE|ID:INTEGER:1=7|CODE:CHAR:2=AB|NAME:VARCHAR:0=seven|NOTE:VARCHAR:0");
		ISyncService svc = open();
		ISyncConfigStore cs = svc.getConfigStore(path);
		ISyncDriver drv = cs.getSyncDriver();
		List<ConflictReader> conflicts = new ArrayList<>();
		drv.setSyncListener(e -> {
			// Only reject conflict events carry a ConflictReader as their event info, which is why
			// the cast is guarded.
			if (e.getEventType() == ISync.EVTTYPE_CONFLICT && e.getEventCode() == ISync.EVT_CFT_REJECT)
				conflicts.add((ConflictReader) e.getEventInfo());
			return ISync.RTNCB_DEFAULT;
		});
		assertEquals(ISync.RTN_SUCCEEDED, drv.sync());
		assertEquals(1, conflicts.size());
		ConflictReader cr = conflicts.get(0);
		assertEquals("ORDERS", cr.getTableName());
		assertEquals(ISync.OP_UPDATE, cr.getOperation());

		ResultSet rows = cr.getRejectedRows();
		assertTrue(rows.next());
		assertEquals(7, rows.getInt(1));
		// "id" and "Code" find their columns even though the case differs.
		assertEquals(7, rows.getInt("id"));
		assertEquals("AB", rows.getString("Code"));
		assertEquals("seven", rows.getString(3));
		assertNull(rows.getString("NOTE"));
		assertTrue(rows.wasNull());
		assertFalse(rows.next());
		ResultSetMetaData md = rows.getMetaData();
		assertEquals(4, md.getColumnCount());
		assertEquals("NAME", md.getColumnName(3));
		assertEquals(Types.INTEGER, md.getColumnType(1));
		assertEquals(Types.CHAR, md.getColumnType(2));

		ResultSet keys = cr.getPrimaryKeys();
		// Key rows are ordered by column name, so CODE (seq 2) comes before ID (seq 1).
		assertTrue(keys.next());
		assertEquals("ORDERS", keys.getString("TABLE_NAME"));
		assertEquals("CODE", keys.getString("COLUMN_NAME"));
		assertEquals(2, keys.getShort("KEY_SEQ"));
		assertTrue(keys.next());
		assertEquals("ID", keys.getString(4));
		assertEquals(1, keys.getShort(5));
		assertFalse(keys.next());
		drv.close();
		cs.close();
		svc.close();
	}
}
