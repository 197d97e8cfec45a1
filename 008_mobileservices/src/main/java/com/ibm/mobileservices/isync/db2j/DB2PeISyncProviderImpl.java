/*
 * Builds sync services for URIs that start with "isync:db2:", each carrying this provider's fixed
 * device name and protocol version, and reports a packed version number and the shared build date.
 * Either createSyncService overload stores the new SyncService in the service field, replacing the
 * one made before.
 */
package com.ibm.mobileservices.isync.db2j;

import com.ibm.mobileservices.isync.BuildDate;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;

class DB2PeISyncProviderImpl implements ISyncProvider {
	static private final int MAJOR_VERSION= 8;
	static private final int MINOR_VERSION= 2;
	static private final int MOD_VERSION= 0;

	static private final String deviceName = "12";
	static private final String protoVersion = "8.1.4";

	private ISyncService service;
	
	/**
	 * Compiled version as integer, one byte per component in high order to low order
	 */
	public int getVersion() {
		// Packs 8, 2 and 0 as 0x08020000 (134348800); the low byte is always zero.
		int vers = (MAJOR_VERSION << 24) | (MINOR_VERSION << 16) | (MOD_VERSION<<8);
		return vers;
	}
	
	public String getBuildDate() throws ISyncException {
		return BuildDate.buildDate;
	}
	

	public ISyncService createSyncService(String host, String port, String user, String password){
                service = new SyncService(deviceName, protoVersion, host, port, user, password);
		return service;
	}
	 
	/**
     * Strip the provider prefix if the URI is accepted, then create the SyncService
     */
	public ISyncService createSyncService(String uri, Object propObj) throws ISyncException {
		String realUrl = uri;

		if (acceptsURL(uri)) {
			int index = uri.indexOf(":");
			if (index >= 0) {
				index = uri.indexOf(":", index + 1);
				if (index >= 0) {
					realUrl = uri.substring(index + 1);
				} else {
					throw new ISyncException(8, "Bad format uri "+uri);
				}
			}
		}

		service = new SyncService(deviceName, protoVersion, realUrl, propObj);
		return service;
	}

	public boolean acceptsURL (String url) {
		boolean accepts = false;
		if (url != null) {
			if (url.startsWith("isync:db2:")) {
				accepts = true;
			}
		}
		return accepts;
	}

}
