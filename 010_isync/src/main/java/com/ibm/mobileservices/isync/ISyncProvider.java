package com.ibm.mobileservices.isync;

/**
* This interface provides a Service Provider used to create instances of a SyncService.
*/
public interface ISyncProvider {

	/**
	* Factory method that creates instances of a synchronization service.
	* 
	* For example:
	* <pre>
	* 	ISyncService dbSvc;
	* 
	* 	dbSvc = syncProvider.createSyncService(host, port, user, pwd);
	* 
	* </pre>
	* 
	* @param	host The host name portion of the url.
	* @param	port Port or socket to use for URL.
	* @param	user The user name.
	* @param	pwd The user password.
	* 
	* @throws	ISyncException Thrown upon error.
	*/
	ISyncService createSyncService(String host, String port, String user, String pwd) throws ISyncException;

	/**
	 * Returns the date the provider was built.
	 * 
	 * @return The build date.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	String getBuildDate() throws ISyncException;

	/**
	 * Returns the version number of the synchronization provider.
	 * 
	 * @return	The version number.
	 * 
	 * @throws	ISyncException Thrown upon error.
	 */
	int getVersion() throws ISyncException;

}
