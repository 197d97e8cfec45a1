package com.ibm.mobileservices.isync;

/**
* This interface defines the Client API store entity.
* 
* <p>Once the application is done using an instance of a configuration store,
* it should call the close() method.
*/
public interface ISyncConfigStore 
{
	/**
	 * Closes the Configuration Store.
	 * 
	 * This method releases all references used by the instance in the configuration store. 
	 * 
	 * @throws ISyncException Thrown if close fails.
	 */
	void close() throws ISyncException;


	/**
	 * Returns all the subscription sets in the Configuration Store.
	 * 
	 * @return instances of the Subscription sets.
	 * @throws ISyncException Thrown upon error.
	 */
	ISyncSubscriptionSet[] getSubscriptionSets() throws ISyncException;


	/**
	 * Creates an instance of a synchronization driver associated with this configuration store.
	 * 
	 * <p>This driver manages the synchronization of data.
	 *
	 * @return An instance of a synchronization driver.
	 * @throws ISyncException Thrown if an error is encountered.
	 */
	ISyncDriver getSyncDriver() throws ISyncException;

	
	/**
	 * Purges the Configuration Store.
	 * 
	 * <p>This method removes all data for this store.
	 * 
	 * @throws ISyncException Thrown upon error or if the store is closed.
	 * 
	 */
	void purge() throws ISyncException;
	
}
