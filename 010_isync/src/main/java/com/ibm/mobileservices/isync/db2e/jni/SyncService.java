/*
 * Opens a native synchronization service from the connection values, keeps those values, and hands
 * out configuration stores bound to this service and its encoding. A nonzero hSvc means the
 * service is open: close zeroes it, and after that the public getters and getConfigStore throw
 * ISyncException(9). The package-private getters return their fields without that check. finalize
 * closes the service only while the handle is still nonzero, so an explicit close followed by
 * garbage collection does not close it twice.
 */
package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncService;

import java.io.UnsupportedEncodingException;

//==========================================================================
//
// Purpose: Synchronization service class for DB2m implementation of
// Application Synchronization Layer
//
//--------------------------------------------------------------------------
//
//----------
// Class: SyncService
//----------
class SyncService extends SyncBase
    implements ISyncService {

    //
    // Member data.
    //
    private String        host;
    private String        port;
    private int           serviceType;
    private String        user;
    private String        password;
    /**
     * Native service handle, where zero means not open or already closed; every public method
     * other than the constructors tests it first.
     */
    private int 	  hSvc;
    private String	  encoding;

    //-------------------------------------------------------------------------
    // Public member functions.
    //-------------------------------------------------------------------------

    //
    //----------------------------------------------------------------------------------------
    //
    public SyncService(String host, String port, String user, String password)
    throws ISyncException {

	// Uses service type 1 and a null encoding when the caller gives neither.
	this(host, port, user, password, 1, null);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public SyncService(String host, String port, String user, String password,
		       int serviceType, String encoding)
    throws ISyncException {

	// A null host, port, user or password is rejected with error 8 before any native call, so no
	// handle is opened; serviceType and encoding are not checked here.
	if(!(host != null && port != null && user != null && password != null)) {

	    throw (new ISyncException(8));
	}

	try {

	    hSvc = nvSvcOpen(host, port, user, password, serviceType, encoding);
	}
	catch (UnsupportedEncodingException e) {

	    // The native open declares UnsupportedEncodingException for an encoding name it cannot
	    // use; it is rethrown as error 18 with the original exception kept as the cause.
	    throw (new ISyncException(e, 18));
	}

	// A zero handle means the native open failed, and the fields are assigned only after this
	// check passes.
	if(hSvc == 0) {

	    throw (new ISyncException(9));
	}

	this.host        = host;
	this.port        = port;
	this.serviceType = serviceType;
	this.user        = user;
	this.password    = password;
	this.encoding    = encoding;
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public final synchronized void close() throws ISyncException {

	if(hSvc == 0) {

	    throw (new ISyncException(9));
	}

	// The return code of the native close is ignored, and zeroing the handle afterwards makes a
	// second close, and any later finalize, treat the service as closed.
	nvSvcClose(hSvc); // close native synchronization service

	// Update member data.
	//
	hSvc = 0;
    }

    //
    //----------------------------------------------------------------------------------------
    //
    protected void finalize() throws Throwable {

	// Only a still-open handle is closed here, and in that case the superclass finalize runs in
	// the finally block even if close throws.
	if(hSvc != 0) { // synchronization service valid?

	    try {

		close(); // close the engine
	    }
	    finally {

		super.finalize();
	    }
	}
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public final synchronized String getCharEncoding() throws ISyncException {

	if(hSvc == 0) {

	    throw (new ISyncException(9));
	}
	return (encoding);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public final synchronized ISyncConfigStore getConfigStore(String storeId)
    throws ISyncException {

	Object configStore = null;

	if(hSvc == 0) { // is service invalid?

	    throw (new ISyncException(9));
	}
	else {

	    // Each call builds a new ConfigStore from this service and its encoding without caching,
	    // so two calls with the same storeId return distinct objects.
	    configStore = new ConfigStore(storeId, this, encoding);
	}
	return ((ConfigStore) configStore);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public final String  getHost() throws ISyncException {

	if(hSvc == 0) { // is service invalid?

	    throw (new ISyncException(9));
	}
	return (host);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final int  getNativeHandle() {

	return (hSvc);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final String getPassword() {

	// Package-private and, unlike getHost, not guarded by the handle check, so it still returns
	// the password after close.
	return (password);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    public final String  getPort() throws ISyncException {

	if(hSvc == 0) { // is service invalid?

	    throw (new ISyncException(9));
	}
	return (port);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final int  getServiceType() {

	return (serviceType);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    final String getUser() {

	return (user);
    }

    //
    //----------------------------------------------------------------------------------------
    //
    private native int nvSvcClose(int hSvc);

    private native int nvSvcOpen(String host, String port, String user, String password,
                                 int serviceType, String encoding)
    throws UnsupportedEncodingException;
}
