package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;

//=========================================================================
//
// Purpose: JNI layer class that provides access to configuration store
// subscription set and operations on the set such as enabling or disabling
// them all on the client side.
//
//-------------------------------------------------------------------------
class SubscriptionSet extends SyncBase
    implements ISyncSubscriptionSet {

    //
    // Constants used to interpret return codes from native methods.
    // Note: Must be maintained in sync with the values in the JNI layer.
    //
    private static final int   RTN_EMPTY       = 0; // tests for empty list
    /**
     * RTN_FALSE has the same value as RTN_EMPTY. A 0 return therefore means false or empty,
     * depending on which native call produced it.
     */
    private static final int   RTN_TRUE        = 1;
    private static final int   RTN_FALSE       = 0;
    private static final int   RTN_NOT_FOUND   = -3;
    private static final int   RTN_FAILED      = -1;

    //
    // Configuration store object with which this subscription set is
    // associated.
    //
    private ConfigStore   cs;

    //
    // Native handle to the CSCB structure through which the configuration
    // store operations are performed.
    //
    private int  hCSCB;

    //
    // Unique identifier of this subscription set.
    //
    private String  id;

    //
    // Name of this subscription set.
    //
    private String  name;

    //
    // Character encoding of unicode strings.
    //
    private String  encoding;

    //-------------------------------------------------------------------------
    // Public member functions.
    //-------------------------------------------------------------------------

    //----------
    // Method: constructor
    //----------
    public SubscriptionSet(ConfigStore cs, String id, String name, String encoding) {

        // Init
        this.cs       = cs;
        this.id       = id;
        this.name     = name;
        this.encoding = encoding;
        // The store's handle is copied once, here. Every native call below uses this copy and does
        // not ask the store again.
        this.hCSCB    = cs.getNativeHandle(); // use the CSCB handle of store
    }

    //----------
    // Method: disable
    //----------
    public final void disable() throws ISyncException {

        // Every public method checks the store first. Once the store is no longer valid, even the
        // cached id and name cannot be read.
        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }

        // Only -3 and -1 raise. Any other return, including other negative values, is taken as
        // success.
        int rc = nvConfDisableSubsSet(hCSCB, id); // disable the subs. set

        // Check for failure; a missing subscription set is reported as not found.
        //
        if (rc == RTN_NOT_FOUND) {

            throw (new ISyncException(2));
        }
        else if (rc == RTN_FAILED) {

            throw (new ISyncException(15));
        }
    }

    //----------
    // Method: enable
    //----------
    public final void enable() throws ISyncException {

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }

        int rc = nvConfEnableSubsSet(hCSCB, id); // enable the subs. set

        // Check for failure; a missing subscription set is reported as not found.
        //
        if (rc == RTN_NOT_FOUND) {

            throw (new ISyncException(2));
        }
        else if (rc == RTN_FAILED) {

            throw (new ISyncException(15));
        }
    }

    //----------
    // Method: getId
    //----------
    public final String getId() throws ISyncException {

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }
        // The id is the key passed to every native call. It is not checked for null or existence
        // here; a bad id shows up only when a native call reports not found.
        return (id);
    }

    //----------
    // Method: getName
    //----------
    public final String getName() throws ISyncException {

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }
        return (name);
    }

    //----------
    // Method: getNativeHandle
    //----------
    final int getNativeHandle() {

        // Always 0. A subscription set has no native handle of its own and works through the
        // store's CSCB handle.
        return (0); // return invalid value; no associated handle
    }

    //----------
    // Method: getStatus
    //----------
    public final int getStatus() throws ISyncException {

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }

        // Get status flags of this subscription set.
        //
        int statusFlags = nvConfGetSubsSetStatus(hCSCB, id);

        // Only not-found raises here. Any other value, negative ones included, is returned
        // unchanged as the status flags.
        if (statusFlags == RTN_NOT_FOUND) {

            throw (new ISyncException(2));

        }
        return (statusFlags);
    }

    //----------
    // Method: isEnabled
    //----------
    public final boolean isEnabled() throws ISyncException {

        boolean        status = false;

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }
        // Any value other than 1, 0 or -3 maps to error 15, so RTN_FAILED and unexpected codes are
        // treated alike.
        switch (nvConfSubsSetIsEnabled(hCSCB, id)) {

            case RTN_TRUE:
                status = true;
                break;
            case RTN_FALSE:
                status = false;
                break;
            case RTN_NOT_FOUND:
                throw (new ISyncException(2));
            default:
                throw (new ISyncException(15));
        }
        return (status);
    }

    //----------
    // Method: isReset
    //----------
    public final boolean isReset() throws ISyncException {

        boolean        status = false;

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }

        // Check whether subscription set is reset.
        //
        switch (nvConfSubsSetIsReset(hCSCB, id)) {

            // Same mapping as isEnabled: 1 is true, 0 is false, -3 is not found, and anything else
            // is error 15.
            case RTN_TRUE:
                status = true;
                break;
            case RTN_FALSE:
                status = false;
                break;
            case RTN_NOT_FOUND:
                throw (new ISyncException(2));
            default:
                throw (new ISyncException(15));
        }
        return (status);
    }

    //----------
    // Method: reset
    //----------
    public final void reset() throws ISyncException {

        if (!cs.isStateValid()) { // is config. store open and valid?

            throw (new ISyncException(9));
        }

        // Reset the subscription set.
        //
        int rc = nvConfResetSubsSet(hCSCB, id);

        // Check for failure; a missing subscription set is reported as not found.
        //
        if (rc == RTN_NOT_FOUND) {

            throw (new ISyncException(2));
        }
        else if (rc == RTN_FAILED) {

            throw (new ISyncException(15));
        }
    }

    //-------------------------------------------------------------------------
    // Internal member functions.
    //-------------------------------------------------------------------------

    private native int nvConfDisableSubsSet(int hCSCB, String id);

    private native int nvConfEnableSubsSet(int hCSCB, String id);

    private native int nvConfGetSubsSetStatus(int hCSCB, String id);

    private native int nvConfResetSubsSet(int hCSCB, String id);

    private native int nvConfSubsSetIsEnabled(int hCSCB, String id);

    private native int nvConfSubsSetIsReset(int hCSCB, String id);
}
