package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;

import java.util.Vector;

/**
 * ConfigStore represents all of the data being synchronized for a
 * particular ConfigStore. A ConfigStore instance encapsulates
 * the data source being synchronized.
 */
class ConfigStore extends SyncBase implements ISyncConfigStore {
	////////////
	// Fields //
	////////////
	/** reference to SyncService
	 */
	private SyncService svc;
	/** Handle used to communicate to native code.
	 */
	private int hCSCB;	// stores the address of the native CS control block
	/** Instance counter.
	 */
	private static int objCnt = 0;
	/** Copyright statement
	 */
	private static final String COPYRIGHT_NOTICE = 
		"Licensed Materials - Property of Sample Vendor (c) Copyright Sample Vendor 2000, 2002 "+
		"All Rights Reserved. US Government Users Restricted Rights - Use, "+
		"duplication or disclosure restricted by GSA ADP Schedule Contract with "+
		"Sample Vendor.";
	/** Switch for debugging.
	 */
	private static final boolean DEBUG = false; 
	/** Character encoding.
	 */
	private String encoding;

			
	//////////////////
	// Constructors //
	//////////////////
	
	/**
	 * Create an instance of ConfigStore. A ConfigStore instance
	 * is used to encapsulate the data source being synchronized.
	 * 
	 * @param name 					name of the ConfigStore
	 * @param svc					The synchronization service being used.
	 * @param encoding 				The ISO code page for the ConfigStore.
	 * @exception ISyncException	Thrown upon error.
	 */
	public ConfigStore(String name, SyncService svc, String encoding) 
		throws ISyncException 
	{
		int type;
		// save away the service references
		if (svc == null)
			throw new ISyncException(ISync.EXC_ILLEGAL_ARG);
		this.svc = svc;
		// The service's native handle is what nvConfOpen receives. A value of 0 is rejected here,
		// before any native call is made.
		type = svc.getNativeHandle();
		if (type == 0)
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);
		this.encoding = encoding;

		// build the native side of the object
		this.hCSCB = nvConfOpen(type, name, encoding);
		// 0 from nvConfOpen means the open failed. The counter is raised only after this check, so
		// failed constructions are not counted.
		if (this.hCSCB == 0)
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);
		objCnt++;
	}
	
	
	//////////
	// Methods 
	//////////

	//---------------------------------------------------------------------
	// Method - close
	//---------------------------------------------------------------------
	/**
	 * Closes the configuration store and releases its native resources.
	 */
	public final synchronized void close() throws ISyncException {
		int rc;
		
		// Closing a second time throws EXC_ILLEGAL_STATE rather than being ignored.
		if (this.hCSCB == 0)
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);

		rc = nvConfClose(this.hCSCB);
		// The handle is cleared before rc is checked, so even a failed native close leaves the
		// store closed. Later calls then see an invalid state, and finalize won't try again.
		this.hCSCB = 0;

		// dereference the svc pointer
		svc = null;
		
		if (rc != 0) {
			throw new ISyncException(ISync.EXC_CONFIG_ERROR);
		}
	
		// Reached only when the native close returned 0. The guard keeps the count from going
		// below zero.
		if (objCnt > 0)
			objCnt--;
	}
	
	
	//---------------------------------------------------------------------
	// Methods - finalize
	//---------------------------------------------------------------------
	protected void finalize() throws Throwable { 
	    // Close the native side if it still exists. When not closed, the memory
	    // will leak in the C library.
	    if (this.hCSCB != 0) {
			try {
		    	// Any exception from close propagates out of finalize, where the JVM ignores it.
		    	close();
			}
			finally {
			    super.finalize();
			}
	    }
	}
	
	
	//---------------------------------------------------------------------
	// Method - getCharEncoding
	//---------------------------------------------------------------------
	/**
	 * Return the character encoding used.
	 * This name is in the Java string encoding format. Similar to ISO code page.
	 * 
	 * @return The character encoding.
	 */
	final String getCharEncoding() {
		return this.encoding;
	}
	

	// collects the subscription sets, skipping the internal "configjob" set;
	// returns null if the cursor cannot be opened
	private Vector getInternalSubsSets() throws ISyncException {
		int						rc;            // return code
		ISyncSubscriptionSet		s;
		Vector					setList;
		
		// create a vector to contain the list of subscription sets
		setList = new Vector(5);
		
		// open the cursor
		rc = nvConfCursorOpen(this.hCSCB);
		// A failed cursor open returns null rather than throwing; getSubscriptionSets turns that
		// into EXC_CONFIG_ERROR.
		if (rc != 0) {
			return null;
		}

		// add each non-default subscription set to the list
		while (true) {
			s = nvConfGetNextSubsSet(this.hCSCB);
			// A null from the native cursor marks its end.
			if (s == null)
				break;
			// Only the set whose ID is exactly "configjob" is left out; the comparison is
			// case-sensitive.
			if (!s.getId().equals("configjob"))
				setList.addElement(s);
		}
		
		// close the cursor and return
		nvConfCursorClose(this.hCSCB);
		return setList;
	}

	
	/**
	 * Return the native handle.
	 */
	final int getNativeHandle() {
		return hCSCB;
	}


	//---------------------------------------------------------------------
	// Method - getSubscriptionSets
	//---------------------------------------------------------------------
	/**
	 * Returns all the subscriptionSet instances of this ConfigStore instance.
	 *
	 * @exception ISyncException Thrown upon error.
	 */
	public final synchronized ISyncSubscriptionSet[] getSubscriptionSets()
			throws ISyncException {
		int		            cnt; // counter
		ISyncSubscriptionSet[]	setArray;
		Vector  				list;
				
		if (!isStateValid())
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);
			
		// read the subscription sets
		list = getInternalSubsSets();
		if (list == null)
			throw new ISyncException(ISync.EXC_CONFIG_ERROR);
		
		// put the list into an array
		cnt	= list.size();
		// With no sets other than "configjob" this is an empty array, never null.
		setArray = new ISyncSubscriptionSet[cnt];
		for (int i = 0; i < cnt; i++) {
			setArray[i] = (ISyncSubscriptionSet) list.elementAt(i);
		}
		return setArray;
	}
	
	
	//---------------------------------------------------------------------
	// Method - getSyncDriver
	//---------------------------------------------------------------------
	/**
	 * Creates a SyncDriver for the configuration store.
	 *
	 * @return	A reference to the SyncDriver object.
	 *
	 * @throws	ISyncException Thrown upon error.
	 */
	public final synchronized ISyncDriver getSyncDriver() throws ISyncException {
		SyncDriver	drv = null;

		if (!isStateValid())
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);
			
		// create the driver for this config store
		drv = new SyncDriver(this, this.encoding);
		return drv;
	}

	
	//---------------------------------------------------------------------
	// Method - isStateValid
	//---------------------------------------------------------------------
	final boolean isStateValid() {
		// The store counts as open only while its own handle and its service's handle are both
		// non-zero. A service handle of 0 makes this store unusable even while its own handle is
		// still set.
		if (hCSCB == 0 || svc == null || svc.getNativeHandle() == 0)
			return false;
		return true;
	}

	//---------------------------------------------------------------------
	// Methods - native code
	//---------------------------------------------------------------------
	private native int nvConfOpen(int type, String name, String encoding);
	private native int nvConfClose(int h);
	private native ISyncSubscriptionSet nvConfGetNextSubsSet(int h);
	private native int nvConfCursorOpen(int h);
	private native int nvConfCursorClose(int h);
	
	private native int nvConfPurge(int hSS);

	
	//---------------------------------------------------------------------
	// Method - Purge method
	//---------------------------------------------------------------------
	/**
	 * This method removes all data for this store.
	 *
	 * @throws ISyncException Thrown upon error.
	 */
	public final synchronized void purge() throws ISyncException {
		if (!isStateValid())
			throw new ISyncException(ISync.EXC_ILLEGAL_STATE);
		// Any non-zero return is reported as EXC_CONFIG_ERROR; the native value itself is not
		// kept.
		int rc = nvConfPurge(this.hCSCB);
		if (rc != 0) {
			throw new ISyncException(ISync.EXC_CONFIG_ERROR);
		}
	}

}
