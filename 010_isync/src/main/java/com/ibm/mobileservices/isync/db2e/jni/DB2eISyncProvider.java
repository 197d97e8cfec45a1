package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncProvider;

/**
 * Gives access to the shared provider instance, which creates
 * SyncService instances.
 * 
 * This class is used through the ISyncProvider interface. 
 */
public class DB2eISyncProvider {

	private static DB2eISyncProviderImpl instance = null;
	
	//////////////////
	// Constructors //
	//////////////////
	
	/**
	 * Constructor
	 */
	private DB2eISyncProvider() {
	}
	
	/**
	 * Returns the shared instance of the <code>ISyncProvider</code> implementor
	 * class, creating it on first use. 
	 * 
	 * @return The shared instance of the <code>ISyncProvider</code> implementor
	 * class.
	 */
	public static final synchronized ISyncProvider getInstance() {
		// Checked under the class lock, so only one instance is ever created. The first call also
		// initializes DB2eISyncProviderImpl, which loads the native library, so a loading failure
		// surfaces here.
		if(DB2eISyncProvider.instance == null) {
			DB2eISyncProvider.instance = new DB2eISyncProviderImpl();
		}
		return DB2eISyncProvider.instance;
	}
	
}
