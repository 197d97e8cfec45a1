/*
 * Wraps each iSync configuration library call in a Palm OS trap, turning Java strings into native
 * buffers and reading results back from native out-parameters. Each method builds a 64-bit call
 * descriptor by OR-ing a parameter layout, the 0x80000000L flag and a trap selector, passes the
 * library reference and its arguments to OSBase.trap, and disposes its native buffers in a finally
 * block. The library reference is shared static state copied from DB2eISyncProviderImpl. The two
 * open methods re-read it, while the close, store, cursor and subscription-set methods use
 * whatever value is cached, so a service must be opened before those calls.
 */
package com.ibm.mobileservices.isync.db2e.sti;

import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.oti.palmos.CharPtr;
import com.ibm.oti.palmos.Int32Ptr;
import com.ibm.oti.palmos.MemPtr;
import com.ibm.oti.palmos.OSBase;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Native bridge to the iSync configuration library.
 */
class SyncBridge {

	/**
	 * True if the debug option is turned on.
	 */
    public final static boolean  DEBUG      = false;

    // Constants
    public final static long    INT        = 0x100000000L;
    /**
     * Type codes sit at bit 32 and above, so a layout never overlaps the flag and trap selector
     * OR-ed into the low 32 bits; in each two-bit field INT is code 1, SHORT code 2 and BYTE code
     * 3.
     */
    public final static long    SHORT      = 0x200000000L;
    public final static long    BYTE       = 0x300000000L;

    private final static String COPYRIGHT_NOTICE =
        "Licensed Materials - Property of IBM (c) Copyright IBM Corp. "
        + "2000-2003 All Rights Reserved. US Government Users Restricted "
        + "Rights - Use, duplication or disclosure restricted by GSA "
        + "ADP Schedule Contract with IBM Corp.";

    /**
     * Trap selectors for the library entry points; each call site ORs exactly one into the low
     * bits of its descriptor, so a selector must be paired with the layout that matches its
     * argument list.
     */
    static final int            trapConfigGetProcAddress          = 0xA805;
    static final int            trapSvcOpen                       = 0xA806;
    static final int            trapSvcClose                      = 0xA807;
    static final int            trapConfigOpen                    = 0xA808;
    static final int            trapConfigClose                   = 0xA809;
    static final int            trapConfigPurge                   = 0xA80A;
    static final int            trapConfigOpenCursor              = 0xA80B;
    static final int            trapConfigCloseCursor             = 0xA80C;
    static final int            trapConfigGetNextSubsSet          = 0xA80D;
    static final int            trapConfigEnableSubsSet           = 0xA80E;
    static final int            trapConfigDisableSubsSet          = 0xA80F;
    static final int            trapConfigResetSubsSet            = 0xA810;
    static final int            trapConfigSubsSetIsEnabled        = 0xA811;
    static final int            trapConfigSubsSetIsReset          = 0xA812;
    static final int            trapConfigGetSubsSetStatus        = 0xA813;
    static final int            trapConfigAbout                   = 0xA814;
    static final int            trapGetCharEncoding               = 0xA815;
    static final int            trapSvcOpenEx                     = 0xA816;

    // Parameter layouts: two bits per parameter, first parameter in the highest bits
    static final long           paramS                     = SHORT;
    /**
     * Each layout has one code per argument passed to OSBase.trap, and the leading S matches the
     * library reference passed first. Example: paramSI = (0x200000000 << 2) | 0x100000000 =
     * 0x900000000, codes 2 then 1, as used by nvSvcClose(ICONF_LIBREF, handle).
     */
    static final long           paramSI                    = (paramS << 2) | INT;
    static final long           paramSII                   = (paramSI << 2) | INT;
    static final long           paramSIII                  = (paramSII << 2) | INT;
    static final long           paramSIIII                 = (paramSIII << 2) | INT;
    static final long           paramSIIIIII               = (paramSIIII << 4) | (INT << 2) | INT;

    // Limits
    private final static int  LEN_ID               = 30;
    /**
     * Together with LEN_ID these size the id and name buffers in nvConfGetNextSubsSet, which adds
     * 6 to each, giving 36 and 26 characters.
     */
    private final static int   LEN_NAME             = 20;

    //////////////////////////////////////////////////////////////////////////
    // Static Members
    //////////////////////////////////////////////////////////////////////////
    private static int    ICONF_LIBREF = 0;


    /*******************************************************************************
     * Static Initializer: take the reference of the ISyncConf.lib library.
     ******************************************************************************/
    static {
        // Class initialization may run before SyncService has loaded the library, so both open
        // methods copy this value again before trapping.
        ICONF_LIBREF        = DB2eISyncProviderImpl.ICONF_LIBREF;
    }

    /**
     * Open a Service
     */
    static int nvSvcOpen(String server, String port,
                           String user, String passwrd, int serviceType) {

        CharPtr pServer = new CharPtr(server);
        CharPtr pPort = new CharPtr(port);
        CharPtr pUser = new CharPtr(user);
        CharPtr pPassword = new CharPtr(passwrd);
        Int32Ptr pService = null;
        int handle = 0;
        try {
            ICONF_LIBREF = DB2eISyncProviderImpl.ICONF_LIBREF;
            pService = new Int32Ptr();
            // The library writes the new service handle into pService; SyncService treats a
            // returned handle of zero as a failed open.
            OSBase.trap(ICONF_LIBREF, pServer.pointer, pPort.pointer, pUser.pointer, pPassword.pointer, serviceType, pService.pointer, (paramSIIIIII | 0x80000000L | trapSvcOpen) );
            // Read before finally disposes pService, since the value lives in that native memory.
            handle = (int)pService.getLongAt(0);
            return handle;
        }
        finally {
            // Runs on both return and exception, so the native strings are freed whether or not
            // the trap succeeds.
            if (pServer != null)
            	pServer.dispose();
            if (pPort != null)
                pPort.dispose();
            if (pUser != null)
                pUser.dispose();
            if (pPassword != null)
                pPassword.dispose();
            if (pService != null)
                pService.dispose();
        }
    }

    /**
     * Open a Service from a URI and a property table.
     */
    static int nvSvcOpenEx(String uri, Hashtable prop) {
    	CharPtr pUri = new CharPtr(uri);
        Int32Ptr pService = null;
        int handle = 0;
 
        int k = 0;
        int sz = prop.size();
        // Each property takes an 8-byte entry of two 4-byte pointers, key then value. Three
        // properties need 24 bytes, and entry k = 2 has its key pointer at base + 16 and its value
        // pointer at base + 20. An empty table gives zero bytes, though SyncService rejects empty
        // tables before calling.
        int arraySize = 8 * sz;
        MemPtr pC_props = new MemPtr();
        // Parallel arrays keep every native key and value string alive until after the trap, then
        // let finally dispose each one.
        CharPtr[] keyCharPtrArray = new CharPtr[sz];
        CharPtr[] valCharPtrArray = new CharPtr[sz];
        
        try {
        	ICONF_LIBREF = DB2eISyncProviderImpl.ICONF_LIBREF;
            // allocate block for iSyncConf property structure
        	pC_props.alloc(arraySize);
        	
        	int propPointer = pC_props.getCPointer();

        	// store the key and value pointers of each property in an 8-byte entry
            String key, value;
            int keyOffset, valOffset;
            Enumeration enum1 = prop.keys();
            while (enum1.hasMoreElements()) {
            	key = (String)enum1.nextElement();
            	// Keys and values must be Strings; any other type makes the cast throw
            	// ClassCastException, and finally still disposes the strings already created.
            	value = (String)prop.get(key);
            	// calculate the offset within the structure
            	keyOffset = propPointer + (k*8);
            	valOffset = keyOffset + 4;
            	
            	keyCharPtrArray[k] = new CharPtr(key);
                valCharPtrArray[k] = new CharPtr(value);
                OSBase.setPointer(keyOffset, keyCharPtrArray[k].pointer);
                OSBase.setPointer(valOffset, valCharPtrArray[k].pointer);
                k++;
            }
            pService = new Int32Ptr();
            
            // sz tells the library how many 8-byte entries to read from the property block.
            OSBase.trap(ICONF_LIBREF, pUri.pointer, pC_props.pointer, sz, pService.pointer, (paramSIIII | 0x80000000L | trapSvcOpenEx));
            handle = (int)pService.getLongAt(0);
            return handle;
        }
        finally {
        	if (pC_props != null)
            	pC_props.dispose();
        	
        	// If an exception stopped the loop early, the slots it never reached are still null
        	// and are skipped.
        	for (k = 0; k < sz; k++) {
        		if (keyCharPtrArray[k] != null)
        			keyCharPtrArray[k].dispose();
        		if (valCharPtrArray[k] != null)
        			valCharPtrArray[k].dispose();
        	}
            if (pUri != null)
                pUri.dispose();
        }
    }

    /*******************************************************************************************
     * iServiceClose
     *******************************************************************************************/
    static int nvSvcClose(int handle) {
        // Returns the library's result code unchanged; SyncService.close does not check it and
        // zeroes its own handle afterwards.
        int rc = OSBase.trap(ICONF_LIBREF, handle, (paramSI | 0x80000000L | trapSvcClose));
        return rc;
    }

    /**
     * Open a configuration store.
     */
    static int nvConfOpen(String path, int hSvc) {

        CharPtr pPath = new CharPtr(path);
        Int32Ptr pConf = null;
        int rc = 0;
        try {
            pConf = new Int32Ptr();
            // The method returns the store handle written into pConf, not rc.
            rc = OSBase.trap(ICONF_LIBREF, hSvc, pPath.pointer, pConf.pointer, (paramSIII | 0x80000000L | trapConfigOpen));
            return (int)((long)pConf.getLongAt(0));
        }
        finally {
            if (pPath != null)
                pPath.dispose();
            if (pConf != null)
                pConf.dispose();
        }
    }

    /**
     * Close a configuration store.
     */
    static int nvConfClose(int handle) {
        int rc = OSBase.trap(ICONF_LIBREF, handle, (paramSI | 0x80000000L | trapConfigClose));
        return rc;
    }

    /**
     * Purge a configuration store.
     */
    static int nvConfPurge(int handle) {

        // Takes the same store handle from nvConfOpen that nvConfClose takes.
        int rc = OSBase.trap(ICONF_LIBREF, handle, (paramSI | 0x80000000L | trapConfigPurge));
        return rc;
    }

    /**
     * Open a cursor for iteration over the subscription sets in the configuration store.
     */
    static ConfCursor nvConfCursorOpen(int handle) {

        Int32Ptr    pCursor       = null;
        ConfCursor cursor        = null;

        try {
            pCursor = new Int32Ptr();
            // The cursor handle is read from pCursor before finally disposes it, and ConfCursor
            // receives both that handle and rc.
            int rc = OSBase.trap(ICONF_LIBREF, handle, pCursor.pointer, (paramSII | 0x80000000L | trapConfigOpenCursor));
            cursor = new ConfCursor((int)pCursor.getLongAt(0), rc);
            return cursor;
        }
        finally {
            if (pCursor != null)
                pCursor.dispose();
        }
    }

    /**
     * Close a cursor.
     */
    static int nvConfCursorClose(int handle, int hCursor) {

        // Needs both the store handle and the cursor handle produced by nvConfCursorOpen.
        int rc = OSBase.trap(ICONF_LIBREF, handle, hCursor, (paramSII | 0x80000000L | trapConfigCloseCursor));
        return rc;
    }

    /**
     * Get the next subscription set from a cursor.
     */
    static ISyncSubscriptionSet nvConfGetNextSubsSet(int handle, ConfigStore cs, int cursor, String encoding) {

        CharPtr idPtr  = null;
        CharPtr namePtr = null;
        String id     = null;
        String name   = null;
        int rc = 0;

        try {
            // The library fills these buffers, so they are allocated empty at a fixed size instead
            // of being built from a Java string.
            idPtr  = CharPtr.newArray(LEN_ID + 6);
            if (idPtr == null)
                throw new Error("Failed to allocate buffer");
            namePtr = CharPtr.newArray(LEN_NAME + 6);
            if (namePtr == null)
                throw new Error("Failed to allocate buffer");
            rc = OSBase.trap(ICONF_LIBREF, handle, cursor, idPtr.pointer,namePtr.pointer, (paramSIIII | 0x80000000L | trapConfigGetNextSubsSet));
            // Only rc of 0 builds a SubscriptionSet; any nonzero rc returns null.
            if (rc == 0) {
                // The strings are read here, before finally disposes the buffers that hold them.
                id = idPtr.getString();
                name = namePtr.getString();

                // Create a SyncSubscriptionSet object.
                SubscriptionSet set = new SubscriptionSet(cs, id, name);
                return set;
            } else
                return null;
        } finally {
            if (idPtr != null)
                idPtr.dispose();
            if (namePtr != null)
                namePtr.dispose();
        }
    }

    /**
     * Enable the specified subscription set.
     */
    static int nvConfEnableSubsSet(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // The result code is returned as is; the set is named by its id within the store given
            // by handle.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigEnableSubsSet));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }

    /**
     * Disable the specified subscription set.
     */
    static int nvConfDisableSubsSet(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // Same calling pattern as nvConfEnableSubsSet, differing only in the trap selector.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigDisableSubsSet));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }

    /**
     * Reset the specified subscription set.
     */
    static int nvConfResetSubsSet(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // Same calling pattern again; only the selector changes.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigResetSubsSet));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }

    /**
     * Find whether a subscription set has been reset.
     */
    static int nvConfSubsSetIsReset(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // No out-parameter is passed, so the answer comes back only as the trap's result code.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigSubsSetIsReset));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }

    /**
     * Find whether a subscription set is enabled.
     */
    static int nvConfSubsSetIsEnabled(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // Same as nvConfSubsSetIsReset, with the enabled-state selector.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigSubsSetIsEnabled));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }

    /**
     * Get the status information for a subscription set.
     */
    static int nvConfGetSubsSetStatus(int handle, String id) {

        CharPtr idPtr  = new CharPtr(id);
        int rc = 0;

        try {
            // Status comes back through the result code alone; no buffer is passed to receive it.
            rc = OSBase.trap(ICONF_LIBREF, handle, idPtr.pointer, (paramSII | 0x80000000L | trapConfigGetSubsSetStatus));
            return rc;
        }
        finally {
            if (idPtr != null)
                idPtr.dispose();
        }
    }
}
