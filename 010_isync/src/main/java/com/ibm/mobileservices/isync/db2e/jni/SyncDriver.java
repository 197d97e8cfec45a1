package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.event.ISyncListener;

//===============================================================================================
//
// Purpose: Synchronization Driver class for DB2m implementation of Application Synchronization Layer
// JNI Interface
//
//==========================================================================
//
//----------
// Class: SyncDriver
//----------
class SyncDriver extends SyncBase implements ISyncDriver {

    //
    // Default engine/driver information string.
    //
    private String     infoString;

    //
    // Sync driver (SD) handle.
    //
    private int        hSDCB;

    //
    // Listener notified of sync events.
    //
    private ISyncListener     syncListener;

    //
    // Sync flag to indicate synchronization is in progress.
    //
    private boolean    syncInProg;

    // Constants used to interpret return codes from native methods.
    // Note: Must be maintained in sync with the values in the JNI layer.
    //
    private static final int   RTN_UNKNOWN_ID   = -1; // unknown preference ID

    private static final int   RTN_VAL_TOO_LONG = -5; // value too long

    private static final int   RTN_VAL_TRUNCATED = -6;// value truncated

    //
    // Debug flag, control additional logging and error checking.
    //
    private final static boolean  DEBUG = false;

    //
    // Counts number of opened sync driver objects.
    //
    private static int  objCnt = 0;


    //
    // Member data.
    //

    //
    // Configuration store object which this synchronization driver is
    // associated.
    //
    private ConfigStore   confStore;

    //
    // Character encoding of unicode strings.
    //
    private String        encoding;

    /**
     * A null store, an invalid store and a failed native open all raise error 9. None of them
     * changes objCnt.
     */
    SyncDriver(ConfigStore inConfStore,
               String inEncoding) throws ISyncException  {

        if (inConfStore == null) {	// null config. store buffer?

            throw (new ISyncException(9));
        }

        confStore = inConfStore;
        // Holding the store's monitor keeps the validity check and nvEngineOpen together. sync and
        // syncConfig take the same monitor around their native calls.
        synchronized (inConfStore) {

            // Is config. store open and valid?
            //
            if (inConfStore.isStateValid() == false) {

                throw (new ISyncException(9));
            }
            else {

                encoding = inEncoding;
                hSDCB    = nvEngineOpen(inConfStore.getNativeHandle(),
                        inEncoding); // attempt to open sync driver
            }
        }
        // A zero handle means the native open failed. close also writes 0 back, so 0 marks a
        // closed driver too.
        if (hSDCB == 0) {  // is SD handle valid?

            throw (new ISyncException(9));
        }

        // Get default engine/driver information string.
        //

        infoString = nvEngineGetInfo(hSDCB);

        // Increment object count.
        //
        objCnt++;
    }

    //-------------------------------------------------------------------------
    // Public member functions.
    //-------------------------------------------------------------------------

    //----------
    // Method: cancelSync
    //----------
    public final void cancelSync() throws ISyncException {

        // Passes false so a cancel can be issued while sync or syncConfig runs. This method is not
        // synchronized, so it does not wait for the monitor that sync holds.
        if (!isStateValid(false /*don't check for sync in progress*/)) {//SD open & valid?

            throw (new ISyncException(9));
        }

        // Attempts to cancel an in-progress synchronization session.
        //
        nvEngineCancelSync(hSDCB);
    }

    //----------
    // Method: close
    //----------
    public final synchronized void close() throws ISyncException {

        // A second close raises error 9 because the handle is already 0.
        if (hSDCB == 0 || syncInProg) {

            //If synhronization is in progress disallow close.
            throw (new ISyncException(9)); // throw an exception
        }

        nvEngineClose(hSDCB); // close native SD

        // Update member data
        //
        hSDCB = 0;
        // With the store cleared, isStateValid returns false from here on. Every later call that
        // checks state raises error 9.
        confStore = null;

        // objCnt counts drivers that are open and not yet closed. It rises only after a successful
        // open and falls only here.
        objCnt--;
    }

    //----------
    // Method: finalize
    //----------
    // This is Java specific.  Need this override to make sure we've closed
    // the object properly and do not leak memory.
    //----------
    protected void finalize() throws Throwable {

        // Only a driver that is still open is closed here. If close throws because a sync is in
        // progress, super.finalize still runs through the finally.
        if (hSDCB != 0) {

            try {
                close(); // attempt to close the engine
            }

            // Perform Java's end processing.
            //
            finally {
                super.finalize();
            }
        }
    }

    //----------
    // Method: getCharEncoding
    //----------
    final String  getCharEncoding() {

        return (encoding);
    }

    //----------
    // Method: getNativeHandle
    //----------
    final int getNativeHandle() {

        return (hSDCB);
    }

    //----------
    // Method: getPref
    //----------
    public final synchronized String getPref(int prefId) throws ISyncException {

        if (!isStateValid(true /*check for sync in progress*/)) { // is SD opened & valid?

            throw (new ISyncException(9));
        }
        if (!isPrefIDSupported(prefId)) {

            throw (new ISyncException(1));
        }
        // innerGetPref skips both the state check and the supported-ID check. Package callers that
        // use it directly must do these checks themselves.
        return innerGetPref(prefId);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final String innerGetPref(int prefId) throws ISyncException {

        // 5 is the code for a null native result and for any rc other than 0 and -1. An rc of -1
        // maps to 4.
        int 	  errCode = 5;
        NVResult  result = nvEngineGetPref(hSDCB, prefId);  // attempt to get preference

        if (result != null) {

            switch(result.rc) {
                case 0:
                    return result.val; //success
                case -1:
                    errCode = 4; break;
                default:
                    errCode = 5;
            }
        }

	throw (new ISyncException(errCode));
    }

    //
    //----------------------------------------------------------------------------------------
    //

    final void innerSetPref(int prefId, String prefVal) throws ISyncException {

        int errCode = 5;

        // A non-zero rc raises: -1 gives error 4, and anything else gives error 5.
        int rc = nvEngineSetPref(hSDCB, prefId, prefVal); // attempt to set preference

        // Check return code from native layer.
        //
        if (rc != 0) {

            switch (rc) {
                case -1:
                    errCode = 4; break;
                default:
                    errCode = 5;
            }
            throw (new ISyncException(errCode));
        }
    }

    //----------------------------------------------------------------------------------------
    //
    //
    private boolean isPrefIDSupported(int prefId) {

        // The public getPref and setPref refuse IDs 3 to 8 with error 1. Every other ID, negative
        // ones included, goes on to native code.
        if (   prefId == 3
            || prefId == 4
            || prefId == 5
            || prefId == 7
            || prefId == 6
            || prefId == 8) {

            return (false);	// return false (not supported)
        }
        return (true);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final boolean isStateValid(boolean checkSyncInProg) {

        // Valid means an open handle and an attached store that is itself valid. When asked, it
        // also means no sync is running.
        if (!(hSDCB != 0 && confStore != null && confStore.isStateValid()))
            return false;
        else if (checkSyncInProg && syncInProg)
            return false;
        else
            return true;
    }

    //
    //----------------------------------------------------------------------------------------
    //

    private native int nvEngineCancelSync(int hSDCB);

    private native int nvEngineClose(int hSDCB);

    private native int nvEngineConfigSync(int hSDCB);

    private native String nvEngineGetInfo(int hSDCB);

    private native NVResult nvEngineGetPref(int hSDCB, int prefId);

    private native int nvEngineOpen(int hCSCB, String inEncoding);

    private native int nvEngineSetListener(int hSDCB, Object syncListener, 
					   Object syncDriverEventCB);

    private native int nvEngineSetPref(int hSDCB, int prefId, String prefVal);

    private native int nvEngineSync(int hSDCB);

    //
    //----------------------------------------------------------------------------------------
    //

    public final synchronized void setPref(int prefId, String prefVal)
            throws ISyncException {

        if (!isStateValid(true /*check for sync in progress*/)) { // is SD opened & valid?

            throw (new ISyncException(9));
        }
        if (!isPrefIDSupported(prefId)) {

            throw (new ISyncException(1));
        }
        innerSetPref(prefId,prefVal);
    }

    /**===============================================================================================
     *
     * Sets the listener for sync events.
     *
     * @param syncListener the listener
     * @throws ISyncException when the driver is not in a valid state.
     ==============================================================================================**/

    public final synchronized void setSyncListener(ISyncListener syncListener) throws ISyncException {

        // Refused during a sync, so the listener cannot change in the middle of a session.
        if (!isStateValid(true /*check for sync in progress*/)) { // is SD opened & valid?

            throw (new ISyncException(9));
        }

        //Cache the listener reference
        //
        this.syncListener = syncListener;

        //Set the listener. Note that we don't set a Sync driver event listener.
        nvEngineSetListener(hSDCB, this.syncListener, null);
    }

    //----------
    // Method: sync
    //----------
    public final synchronized int sync() throws ISyncException {

        int   rc = 0; // initialize return code

        // Checked before locking, because synchronized on a null store would throw
        // NullPointerException instead of error 9.
        if (confStore == null) {

            throw (new ISyncException(9));
        }

        // Lock order is this driver first, then the store.
        synchronized (confStore) {

            // Checks for the validity of engine instance and also sets a sync in
            // progress flag.
            if (!isStateValid(true /*check for sync in progress*/)) { // is SD opened & valid?

                throw (new ISyncException(9));
            }
            else {

                // While this flag is set, every state check that asks about syncs fails.
                syncInProg = true;

                try {

                    // attempt to perform the synchronization
                    //
                    rc = nvEngineSync(hSDCB);
                }
                finally {

                    // Cleared in finally, so a native call that throws does not leave the driver
                    // refusing every later call.
                    syncInProg = false;
                }
            }
        }
        return (rc);
    }

    //----------
    // Method: syncConfig
    //----------
    public final synchronized int syncConfig() throws ISyncException {

        int    rc = 0; // initialize return code

        if (confStore == null) {

            throw (new ISyncException(9));
        }

        synchronized (confStore) {

            // Checks for the validity of engine instance and also sets a sync in
            // progress flag.
            //
            if (!isStateValid(true /*check for sync in progress*/)) { // is SD opened & valid?

                throw (new ISyncException(9));
            }
            else {

                // Same flag handling as sync. A configuration sync and a data sync cannot overlap
                // on one driver.
                syncInProg = true;

                try {

                    // attempt to perform the configuration synchronization
                    //
                    rc = nvEngineConfigSync(hSDCB);
                }
                finally {

                    syncInProg = false;
                }
            }
        }
        return (rc);
    }

    /**===============================================================================================
     *
     * Return the name of the engine or driver.
     *
     * @return the engine or driver name
     ==============================================================================================**/

    public String toString() {

        // Fixed at construction from nvEngineGetInfo. It is still returned after close.
        return (infoString);
    }

}
