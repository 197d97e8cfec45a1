package com.ibm.mobileservices.isync.db2e.sti;

import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncService;

import java.util.Hashtable;

/**
 * The DB2e implementation of the ISyncService interface.
 * <p><code>ISyncService</code> represents the synchronization service object, represented
 * the connection to the synchronization server.
 * A synchronization service instance is represented by the 
 * <code>SyncService</code> object. This object enables Java applications to access the 
 * synchronization service and implements the <code>ISyncService</code> interface.
 */
class SyncService extends SyncBase implements ISyncService {
	/**
     * The host for the SyncService object
     */
	private String host;
	
	/**
     * The port for the SyncService object
     */
	private String port;

	/**
     * The type of the SyncService object
     */
	private int serviceType;
	
	/**
     * The user for the SyncService object
     */
	private String user;

	/**
     * The password for the SyncService object
     */
	private String password; 	

	/**
     * The native handle corresponding to the ISyncService in C.
     */
	private int            hSvc;
	
	/**
     * The character encoding supported by the SyncService object
     */
	private String encoding;
	
    /**
     * Maintains a count of the number of ISyncService objects.
     */
    private static int libCnt = 0;
	
    /**
	 * True if the debug option is turned on.
	 */
    private final static boolean DEBUG = false;
	
 	/**
 	 * The constructor for the SyncService class.
 	 * @param  host  	   The host to which the service connects.
 	 * @param  port  	   The port to which the service connects.
 	 * @param  user   	   The user to which the service connects.
 	 * @param  password    The password to which the service connects.
 	 * @param  encoding    The character encoding supported by the SyncService object.
 	 * @throws ISyncException A <code>ISyncException</code> is thrown if there is problem in creating the SyncService object.
 	 */
	public SyncService(String host, String port, String user, String password,
		String encoding) throws ISyncException {
        // libCnt counts open services. The shared libraries are loaded only when none is open and
        // unloaded when the last one closes.
        if (libCnt == 0) {
        	// load the iSync shared libraries
            DB2eISyncProviderImpl.ICONF_LIBREF = DB2eISyncProviderImpl.nvLoadSharedLib("isyncconf.lib", 
            		'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
                    'I'<<24 | 'S'<<16 | 'Y'<<8 | 'C');
            DB2eISyncProviderImpl.ISYNCORE_LIBREF = DB2eISyncProviderImpl.nvLoadSharedLib("isyncore.lib", 
                    'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
                    'I'<<24 | 'S'<<16 | 'Y'<<8 | 'R');
        }

		// The service type is always 1 in this constructor and is stored below.
		hSvc = SyncBridge.nvSvcOpen(host, port, user, password, 1);

		// Throw ISyncException if the SyncService object could not be created.
		if (hSvc == 0) {
			// The fields and libCnt are set only after a successful open.
			unloadUnusedLibs();
			throw new ISyncException(9);
		}

		// Initialize the various fields of the SyncService object.		
		this.host = host;
		this.port = port;
		this.serviceType = 1;
		this.user = user;
		this.password = password; 		
		this.encoding = encoding;
        libCnt++;
	}
	
 	/**
 	 * The constructor for the SyncService class.
 	 * @param  uri  	   The host and port to which the service connects.
 	 * @param  ht  	       The username and password used to access the service.
 	 * @param  svcType     The type of service.
 	 * @param  encoding    The character encoding supported by the SyncService object.
 	 * @throws ISyncException A <code>ISyncException</code> is thrown if there is problem in creating the SyncService object.
 	 */
	public SyncService(String uri, Hashtable ht, int svcType, String encoding) throws ISyncException {
        if (libCnt == 0) {
        	// load the iSync shared libraries
            DB2eISyncProviderImpl.ICONF_LIBREF = DB2eISyncProviderImpl.nvLoadSharedLib("isyncconf.lib", 
            		'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
                    'I'<<24 | 'S'<<16 | 'Y'<<8 | 'C');
            DB2eISyncProviderImpl.ISYNCORE_LIBREF = DB2eISyncProviderImpl.nvLoadSharedLib("isyncore.lib", 
                    'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
                    'I'<<24 | 'S'<<16 | 'Y'<<8 | 'R');
        }

		// check if property hashtable is empty
		if (ht == null) {
	        throw new ISyncException(8);
		}
        int sz = ht.size();

        if (sz == 0) {
			throw new ISyncException(8);
        }

		// get the 'isync.user' property
		user = (String)ht.get("isync.user");
        if (user == null) {
        	throw new ISyncException(8);
        }
		// get the 'isync.password' property
		password = (String)ht.get("isync.password");
		
		this.serviceType = svcType;
		this.encoding = encoding;

        int i = uri.indexOf("//", 0);
        if (i > 0) {
           	// get the host
           	host = uri.substring(i+2);
           	
            int t = host.indexOf(":", 0);
           	// Without a colon after the host, port stays null. Any text after the colon, including
           	// a path, becomes the port.
           	port = null;
           	if (t > 0) {
           		// get the port
              	port = host.substring(t+1);
              	host = host.substring(0, t);
           	}
        }
        if (host == null) {
    		throw new ISyncException(8);
        }

		// Open the service session
		hSvc = SyncBridge.nvSvcOpenEx(uri, ht);

		// Throw ISyncException if the SyncService object could not be created.
		if (hSvc == 0) {
			unloadUnusedLibs();
			throw new ISyncException(9);
		}

        // Counted only after the open succeeds, so a failed open leaves libCnt unchanged.
        libCnt++;
	}
	
	/**
	 * Unloads the shared libraries when no service is open: after the last close, or after a
	 * failed open.
	 */
	private static void unloadUnusedLibs() {
		if (libCnt == 0) {
			// uninitialize and free the system libraries
			DB2eISyncProviderImpl.nvUnLoadSharedLib("isyncconf.lib", 
					'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
					'I'<<24 | 'S'<<16 | 'Y'<<8 | 'C');
			DB2eISyncProviderImpl.nvUnLoadSharedLib("isyncore.lib", 
					'l'<<24 | 'i'<<16 | 'b'<<8 | 'r', 
					'I'<<24 | 'S'<<16 | 'Y'<<8 | 'R');
		}
	}

    /**
     * Get the host name on which the service will open a connection for configuration store operations.
     * @return  The host name on which the service will open a connection.
     * @throws  ISyncException  An ISyncException is thrown if the service is closed.
     */
    public final String getHost() throws ISyncException {
        // A closed service has hSvc 0, so the getters throw instead of returning stale values.
        if (hSvc == 0)
            throw new ISyncException(9);
    	return host;
    }
 
    /**
     * Get the port on which the service will open a connection for configuration store operations.
     * @return  The port on which the service will open a connection.
     * @throws  ISyncException  An ISyncException is thrown if the service is closed.
     */
    public final String getPort() throws ISyncException {
        if (hSvc == 0)
            throw new ISyncException(9);
    	return port;
    }
    
    /**
     * Get the service type of this service object.
     */
    final int getServiceType() {
    	return serviceType;
    }
    
    /**
     * Get the user of this service object.
     */
    final String getUser() {
    	return user;
    }
    
    /**
     * Get the password of this service object.
     */
    final String getPassword() {
    	return password;
    }
 
    /**
     * Get the native handle corresponding to this service object.
     */
    synchronized final int getNativeHandle() {
    	return hSvc;
    }

    /**
     * Close a service.
     * @throws  ISyncException  An ISyncException is thrown if the service
     * is already closed.
     */
    public final synchronized void close() throws ISyncException {
        // Check validity of service handle.
        if (hSvc == 0)
            throw new ISyncException(9);

		// close the native service
        SyncBridge.nvSvcClose(hSvc);
        // Zeroing the handle makes a second close throw. The native close's return code is
        // ignored.
        hSvc = 0;
        libCnt--;
        // Both libraries are unloaded together, mirroring the load in the constructors.
        unloadUnusedLibs();
    }
 
    /**
     * Get a configuration store based on the path name.
     * Returns the configuration store object specified by the path parameter.
     * @param   path  The path to which the configuration store is to be open.
     * @return  The <code>ISyncConfigStore</code> object for the path.
     */
    public final synchronized ISyncConfigStore getConfigStore(String path) throws ISyncException {
    	ISyncConfigStore cs = null;
        // Check validity of service handle.
        if (hSvc == 0)
            throw new ISyncException(9);
        
        // Each store gets this service and its encoding. The path is not checked here.
        cs = new ConfigStore(path, this, encoding);
        return cs;
    }
 
    /**
     * Get the character encoding for the service object.
     * @return The character encoding of the service object.
     */
    public final synchronized String getCharEncoding() {
    	return encoding;
    }
}
