package com.ibm.mobileservices.isync;

/**
 * This interface defines the Client API service entity.
 * 
 * <p>Once the application is done using an instance of a SyncService
 * it should call the close method to release the resources
 * managed by the service.
 * 
 * <p>SyncService instances are the makers for the 
 * ISyncConfigStore that encapsulate the data source being synchronized. 
 */
public interface ISyncService {
	/**
	 * Closes a SyncService and releases all resources that the service manages.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	void close() throws ISyncException;


	/**
	 * Returns the character encoding used in the service provider.
	 * 
	 * @return the character encoding used in the service provider
	 * @throws ISyncException Thrown upon error.
	 */
	String getCharEncoding() throws ISyncException;
	
	/**
	 * The Configuration Store factory method.
	 * 
	 * @param configStoreName Configuration Store name.
	 * 
	 * @return The configuration store instance associated with the given name.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */

	ISyncConfigStore getConfigStore(String configStoreName) throws ISyncException;

	/**
	* Returns the host name portion of the URL.
	* 
	* @return	The name of the host.
	*
	* @throws ISyncException Thrown upon error, such as if the service has been closed.
	*/
	String getHost() throws ISyncException;


	/**
	 * Returns the port or socket used on the SyncServer.
	 * 
	 * @return	The port or socket used by the SyncServer.
	 *
	 * @throws ISyncException Thrown upon error, such as if the service has been closed.
	 */
	String getPort() throws ISyncException;

}
