package com.ibm.mobileservices.isync;

import com.ibm.mobileservices.isync.event.ISyncListener;

/**
 * This is the main interface to the synchronization layer API.
 * It synchronizes the subscription sets of an {@link ISyncConfigStore}.
 */
public interface ISyncDriver {

	/**
	 * Cancels the current synchronization session.
	 *
	 * <p>The work of cancelation may not take place immediately after this method is called.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	void cancelSync() throws ISyncException;


	/**
	 * Closes this synchronization driver.
	 *
	 * @throws ISyncException Thrown upon error.
	 */
	void close() throws ISyncException;


	/**
	* Returns the value of a property.
	* 
	* @param id The ID of the property to be returned.
	*
	* @return The property associated with the preferences ID.
	*
	* @throws ISyncException Thrown upon error.
	*/
	String getPref(int id) throws ISyncException;

	/**
	* Sets the value of a property.
	* 
	* @param id The ID of the property to be set.
	* @param val The property to be set.
	* 
	* @throws ISyncException Thrown upon error.
	*/
	void setPref(int id, String val) throws ISyncException;


	/**
	 * Assigns a listener to get the synchronization event messages sent from
	 * this synchronization driver.
	 * 
	 * @param listener The listener to be set.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	void setSyncListener(ISyncListener listener) throws ISyncException;


	/**
	 * Performs synchronization for the data in the subscription sets.
	 * 
	 * @return The result of the sync operation. 
	 * Possible values for status are:
	 * <UL>
	 * <LI>RTN_READY: The synchronization was ready for a connection.</LI>
	 * <LI>RTN_SUCCEEDED: The synchronization has succeeded. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * <LI>RTN_FAILED: The synchronization has failed. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * <LI>RTN_CANCELED: The synchronization has been canceled. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * </UL>
	 *
	 * @throws ISyncException Thrown upon error.
	 */
	int sync() throws ISyncException;

	
	/**
	 * Performs a synchronization of the configuration.
	 * 
	 * @return The result of the sync operation. 
	 * Possible values for status are:
	 * <UL>
	 * <LI>RTN_READY: The synchronization was ready for a connection.</LI>
	 * <LI>RTN_SUCCEEDED: The synchronization has succeeded. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * <LI>RTN_FAILED: The synchronization has failed. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * <LI>RTN_CANCELED: The synchronization has been canceled. For details, see any SyncEvents fired from this SyncDriver.</LI>
	 * </UL>
	 *
	 * @throws ISyncException Thrown upon error.
	 */
	int syncConfig() throws ISyncException;

	
}
