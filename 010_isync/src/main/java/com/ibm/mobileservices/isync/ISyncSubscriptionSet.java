package com.ibm.mobileservices.isync;

/**
* Represents all of the data being synchronized for a particular subscription set. 
*
* Using this interface, an application can:
*  - enable or disable a subscription set.
*  - reset the subscription set.
*  - retrieve information about the subscription set.
*/
public interface ISyncSubscriptionSet {
	
	/**
	 * Disables this subscription set synchronization in the configuration store.
	 * 
	 * <p>A disabled subscription set is not included during synchronization until enabled. 
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	void disable() throws ISyncException;


	/**
	 * Enables the subscription set, so that the data is included in synchronization.
	 * 
	 * @throws ISyncException Thrown upon error.
	 */
	void enable() throws ISyncException;
	

	/**
	* Returns the ID of the subscription set. 
	* 
	* @return	The ID of the subscription set.
	* 
	* @throws ISyncException Thrown upon error.
	*/
	String getId() throws ISyncException;

	/**
	* Returns the name of the subscription set. 
	*
	* @return	The name of the subscription set.
	* 
	* @throws ISyncException Thrown upon error.
	*/
	String getName() throws ISyncException;

	/**
	* Returns the status of the subscription set from the most recent synchronization session.
	* 
	* @return The status of the subscription set.
	* Status codes are:
	* <ul>
	* <li>   STATUS_READY                      Subscription set is ready.
	* <li>   STATUS_CANCELED                   Subscription set sync has been canceled.
	* <li>   STATUS_FAILED                     Subscription set sync did not succeed.
	* <li>   STATUS_COMPLETED                  The synchronization has completed.
	* </ul>
	*
	* @throws ISyncException Thrown upon error.
	*/
	int getStatus() throws ISyncException;

	/**
	* Returns true if the subscription set is enabled.
	* 
	* @return 	 True if the subscription set is enabled, otherwise false. 
	*
	* @throws	ISyncException Thrown upon	error.
	*/
	boolean isEnabled() throws ISyncException;
	
	/**
	* Returns true if this subscription set is reset in the configuration store.
	* 
	* @return	 true if the subscription set is reset in the config store, otherwise false.
	*
	* @throws	ISyncException Thrown upon error.
	*/
	boolean isReset() throws ISyncException;
	
	/**
	 * Resets this subscription set in the configuration store.
	 * 
	 * <p>This method resets the subscription set synchronization information so the next
	 * time it is synchronized it will be treated as a first-time synchronization. 
	 *
	 * @throws ISyncException Thrown upon error.
	 */
	void reset() throws ISyncException;
	
}
