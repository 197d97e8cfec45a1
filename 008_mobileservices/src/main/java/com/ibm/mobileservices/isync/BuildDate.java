package com.ibm.mobileservices.isync;

/**
 * Constant for build date
 */
public interface BuildDate {

	/**
	 * Returned unchanged by both providers' getBuildDate; it is free-form text and nothing here
	 * parses it.
	 */
	public static final String buildDate = "08/08/2003 02:10 AM";

}
