/*
 * Carries the connection and target-database settings for one sync session, taken either from host
 * and port or from a URI plus a Properties object, and exposes them through getters.
 * getConfigStore hands this service to a new ConfigStore. Fields the chosen constructor does not
 * set stay null.
 */
package com.ibm.mobileservices.isync.db2j;

import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncService;

import java.util.Properties;

class SyncService implements ISyncService {

	private ConfigStore config;

	private String uri;
	private String host;
	private String port;
	private String user;
	private String password;
	private Properties props;

	private String codepage;

	private String jdbcUrl;
	private String jdbcDriver;
	private String dbUserName;
	private String dbPassword;
	private String transferMax;

	private String trace;
	
	private String protoVersion;
	private String deviceName;

	/**
	 * create SyncService from host and port
	 * @param host	server host
	 * @param port	server port, may be null
	 */
	SyncService(String deviceName, String protoVersion, String host, String port, String user, String password) {
		uri = "http://"+host;
		if (port != null) {
			uri += ":"+port;
		}	
		this.deviceName = deviceName;
		this.protoVersion = protoVersion;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	
	SyncService(String deviceName, String protoVersion, String uri, Object propObj) throws ISyncException {
		String func = "createSyncService";

		this.deviceName = deviceName;
		this.protoVersion = protoVersion;
		this.uri = uri;
		
		// A propObj that is not a Properties is ignored, leaving every property-derived field
		// null.
		if (propObj != null && (propObj instanceof Properties)) {
			Properties p = (Properties) propObj;

			props = p;
			// The isync.* keys hold the sync server login; the target.db.* keys hold the JDBC
			// settings that getJdbcUrl and the related getters return.
			user = p.getProperty("isync.user");
			password = p.getProperty("isync.password");
	
			dbUserName = p.getProperty("target.db.user");
			dbPassword = p.getProperty("target.db.password");

			jdbcUrl = p.getProperty("target.db.url");
			jdbcDriver = p.getProperty("target.db.driver");
			
			String x = p.getProperty("isync.trace");
			if (x != null) {
				trace = x;
			}
			
			x = p.getProperty("isync.encoding");
			if (x != null)  {
				// Only these two names are rewritten, ignoring case; any other encoding is stored
				// exactly as given.
				if (x.equalsIgnoreCase("Cp1252")) {
					x = "2252";
				}
				if (x.equalsIgnoreCase("Cp1250")) {
					x = "2250";
				}
				codepage = x;
			}
			
			x = p.getProperty("isync.messagesize");
			if (x != null) {
				// A missing or blank size leaves transferMax null; "4096" is stored as the string
				// "4096", while "4k" makes parseInt throw and the constructor fails with an
				// ISyncException.
				if (x.trim().length() > 0) {
					try {
						// only validates that the size is numeric
						Integer.parseInt(x);
						transferMax = x;
					} catch (NumberFormatException nfe) {
						throw new ISyncException("messagesize "+nfe.toString());
					}
				}
			}
		}		
	}

	/**
	 * Return a config store
	 * @param targetDir - depending upon provider type
	 * @return ISyncConfigStore - config store
	 * @throws ISyncException
	 */
	public ISyncConfigStore getConfigStore(String targetDir)
		throws ISyncException
	{
		
		// Each call builds a new ConfigStore and replaces the stored one.
		config = new ConfigStore(this, targetDir);
		return config;
	}

	public void close () {
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getCharEncoding() {
		return codepage;
	}

	String getUri() {
		return uri;
	}

	String getUser() {
		return user;
	}

	String getPassword() {
		return password;
	}
	
	String getJdbcUrl() {
		return jdbcUrl;
	}

	String getJdbcDriver() {
		return jdbcDriver;
	}

	String getDbUserName() {
		return dbUserName;
	}

	String getDbPassword() {
		return dbPassword;
	}	

	String getTrace() {
		return trace;
	}
	
	String getDeviceName() {
		return deviceName;
	}
	
	String getProtocolVersion() {
		return protoVersion;
	}

	Properties getProperties() {
		return props;
	}
	
	String getTransferMax() {
		return transferMax;
	}
}
