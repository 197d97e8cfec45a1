package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISync;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;

/*
 * The provider implementation class.  This class is responsible for
 * creating SyncService instances.
 */
class DB2eISyncProviderImpl implements ISyncProvider {
	////////////
	// Fields //
	////////////
	// Constants
	/** switch for trace
	 */
	private static final boolean DEBUG = false;
	/** native library name
	 */
	protected static final String NATIVE_LIB_NAME = "isync4j";
	/** version ID
	 */
	private static int version;
	
	static {
		// The library has to load before nvGetVersion runs, since that method is native.
		// System.loadLibrary maps the name to the platform's file name, such as libisync4j.so or
		// isync4j.dll. If loading fails, the UnsatisfiedLinkError escapes class initialization and
		// the class cannot be used afterwards.
		System.loadLibrary(NATIVE_LIB_NAME);
		version = nvGetVersion();
	}
	
	
	//////////
	// Method
	//////////
	
	/**
	 * Create a SyncService instance representing a service container.
	 * 
	 * @param host 				server host name
	 * @param port 				port of the server
	 * @param user 				user ID 
	 * @param password 			optional password
	 * 
	 * @return A SyncService instance.
	 */
	public final synchronized ISyncService createSyncService(String host, String port,
			String user, String password) throws ISyncException
	{
		String encoding;
		// The encoding is fetched from native code on every call, unlike the version, which is
		// read once at class load.
		encoding = nvGetCharEncoding();
		// Every service this provider creates has type SERVICETYPE_DB2e.
		return new SyncService(host, port, user, password, ISync.SERVICETYPE_DB2e, encoding);
	}

	
	//---------------------------------------------------------------------
	// Method - getBuildDate
	//---------------------------------------------------------------------
	/**
	 * Returns the date the provider was built.
	 * 
	 * @return The build date.
	 */
	public final synchronized String getBuildDate() {
		return nvGetBuildDate();
	}
	
	//---------------------------------------------------------------------
	// Method - getVersion
	//---------------------------------------------------------------------
	/**
	 * Returns the version number for this provider.
	 * 
	 * @return The version number.
	 */
	public final synchronized int getVersion() {
		return DB2eISyncProviderImpl.version;
	}
	
	//---------------------------------------------------------------------
	// Methods - native code
	//---------------------------------------------------------------------
	private static native String nvGetBuildDate();
	private static native String nvGetCharEncoding();
	private static native int nvGetVersion();
}
