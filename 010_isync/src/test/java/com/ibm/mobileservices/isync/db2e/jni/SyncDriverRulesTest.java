/*
 * Checks the driver's rules for preferences, canceling, calls made from inside a sync, and a
 * failing listener. Before each test, a store file with two enabled sets is opened through a new
 * service, store and driver, and after each test they are closed in reverse order.
 */
package com.ibm.mobileservices.isync.db2e.jni;

import static com.ibm.mobileservices.isync.db2e.jni.ISyncJobsTest.code;
import static org.junit.Assert.*;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.event.ISyncListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The driver's rules for preferences, canceling and calls made during a sync. */
public class SyncDriverRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ISyncService svc;
	private ISyncConfigStore cs;
	private ISyncDriver drv;
	private final List<Integer> events = new ArrayList<>();

	@Before
	public void open() throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList("set|S1|One|Y", "set|S2|Two|Y"));
		svc = ISyncJobsTest.open();
		cs = svc.getConfigStore(f.getPath());
		drv = cs.getSyncDriver();
	}

	@After
	public void close() throws Exception {
		drv.close();
		cs.close();
		svc.close();
	}

	@Test
	public void preferencesOutsideTraceAndTimeoutAreRefused() {
		// Preference IDs 3 to 8 fail with EXC_NOT_SUPPORTED for both get and set, and 9 fails with
		// EXC_PREF_UNKNOWN_ID.
		for (int id = 3; id <= 8; id++) {
			final int pref = id;
			assertEquals(ISync.EXC_NOT_SUPPORTED, code(() -> drv.getPref(pref)));
			assertEquals(ISync.EXC_NOT_SUPPORTED, code(() -> drv.setPref(pref, "1")));
		}
		assertEquals(ISync.EXC_PREF_UNKNOWN_ID, code(() -> drv.getPref(9)));
		assertEquals(ISync.EXC_PREF_UNKNOWN_ID, code(() -> drv.setPref(9, "1")));
		// Trace accepts only its own values and timeout needs a number; anything else fails with
		// EXC_PREF_ERROR.
		assertEquals(ISync.EXC_PREF_ERROR, code(() -> drv.setPref(ISync.PREF_TRACE, "X")));
		assertEquals(ISync.EXC_PREF_ERROR, code(() -> drv.setPref(ISync.PREF_TIMEOUT, "abc")));
	}

	/**
	 * The listener records each event code. When the second event is a set start, meaning the
	 * first set is starting, it hands the event to onFirstSet. The sync must then return
	 * RTN_CANCELED, end with the cancel event and not issue the success event. The first set ends
	 * as CANCELED and the second, never started, stays READY.
	 */
	private void assertCanceledAtFirstSet(ISyncListener onFirstSet) throws Exception {
		drv.setSyncListener(e -> {
			events.add(e.getEventCode());
			return e.getEventCode() == ISync.EVT_INF_SUBSSET_STARTED && events.size() == 2
					? onFirstSet.eventIssued(e) : ISync.RTNCB_DEFAULT;
		});
		assertEquals(ISync.RTN_CANCELED, drv.sync());
		assertEquals(ISync.EVT_INF_SYNC_CANCELED, (int) events.get(events.size() - 1));
		assertFalse(events.contains(ISync.EVT_INF_SYNC_SUCCEEDED));
		ISyncSubscriptionSet[] sets = cs.getSubscriptionSets();
		assertEquals(ISync.STATUS_CANCELED, sets[0].getStatus());
		assertEquals(ISync.STATUS_READY, sets[1].getStatus());
	}

	@Test
	public void listenerAnsweringCancelStopsTheSync() throws Exception {
		assertCanceledAtFirstSet(e -> ISync.RTNCB_CANCEL);
	}

	@Test
	public void cancelSyncFromTheListenerStopsTheSync() throws Exception {
		assertCanceledAtFirstSet(e -> {
			try {
				// The event source is the driver, so this cancels the running sync from inside its
				// own listener.
				e.getSource().cancelSync();
			} catch (Exception ex) {
				throw new AssertionError(ex);
			}
			return ISync.RTNCB_DEFAULT;
		});
	}

	@Test
	public void driverRefusesCallsWhileItSyncs() throws Exception {
		List<Integer> codes = new ArrayList<>();
		drv.setSyncListener(e -> {
			if (e.getEventCode() == ISync.EVT_INF_SYNC_STARTED) {
				// Each call is made during the sync and is refused; code catches it so the
				// listener can go on and return normally.
				codes.add(code(() -> drv.getPref(ISync.PREF_TRACE)));
				codes.add(code(() -> drv.setSyncListener(null)));
				codes.add(code(drv::close));
			}
			return ISync.RTNCB_DEFAULT;
		});
		assertEquals(ISync.RTN_SUCCEEDED, drv.sync());
		assertEquals(Arrays.asList(9, 9, 9), codes);
		// Because close was refused, the driver still works after the sync, and trace still reads
		// TRACE_OFF.
		assertEquals(ISync.TRACE_OFF, drv.getPref(ISync.PREF_TRACE));
	}

	@Test
	public void listenerFailureEndsTheSyncButNotTheDriver() throws Exception {
		drv.setSyncListener(e -> {
			// The listener's exception leaves sync unchanged, and the driver still answers
			// afterwards with its default timeout, TIMEOUT_NEVER.
			throw new IllegalStateException("listener");
		});
		assertEquals("listener", assertThrows(IllegalStateException.class, drv::sync).getMessage());
		assertEquals(ISync.TIMEOUT_NEVER, drv.getPref(ISync.PREF_TIMEOUT));
	}
}
