package com.ibm.mobileservices.isync.event;

/**
 * Receives the events a synchronization driver issues while it synchronizes.
 */
public interface ISyncListener {

	/**
	 * Called once per event.
	 *
	 * @param event The event issued.
	 * @return One of the ISync.RTNCB_* codes, which the driver obeys; RTNCB_CANCEL stops the
	 * synchronization.
	 */
	int eventIssued(ISyncEvent event);

}
