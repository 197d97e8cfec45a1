/*
 * Carries one synchronization event's values as a mutable holder: the constructor routes all nine
 * arguments through setEventValues, and each getter returns the stored field unchanged, so a later
 * setEventValues call changes what every getter reports.
 */
package com.ibm.mobileservices.isync.event;

import com.ibm.mobileservices.isync.ISyncDriver;

public class ISyncEvent {
	private ISyncDriver source;
	private int eventType;
	private int eventCode;
	private String subssetName;
	private String subsName;
	private int subsType;
	private int retries;
	private int progress;
	/**
	 * Untyped payload that callers must cast themselves; nothing checks it, so it may be null.
	 */
	private Object eventInfo;

	/**
	 * Delegates to setEventValues so that construction and later reuse assign the fields the same
	 * way.
	 */
	public ISyncEvent(ISyncDriver source, int eventType, int eventCode,
			String subssetName, String subsName, int subsType, int retries,
			int progress, Object eventInfo) {
		setEventValues(source, eventType, eventCode, subssetName, subsName,
				subsType, retries, progress, eventInfo);
	}

	public int getEventCode() {
		return eventCode;
	}

	public Object getEventInfo() {
		return eventInfo;
	}

	public int getEventType() {
		return eventType;
	}

	public int getNumberOfRetries() {
		return retries;
	}

	public ISyncDriver getSource() {
		return source;
	}

	public String getSubscriptionName() {
		return subsName;
	}

	public String getSubscriptionSetName() {
		return subssetName;
	}

	public int getSubscriptionType() {
		return subsType;
	}

	public int getSyncProgress() {
		return progress;
	}

	/**
	 * Overwrites every field at once with no validation; object references are stored as given,
	 * not copied.
	 */
	public void setEventValues(ISyncDriver source, int eventType,
			int eventCode, String subssetName, String subsName, int subsType,
			int retries, int progress, Object eventInfo) {
		this.source = source;
		this.eventType = eventType;
		this.eventCode = eventCode;
		this.subssetName = subssetName;
		this.subsName = subsName;
		this.subsType = subsType;
		this.retries = retries;
		this.progress = progress;
		this.eventInfo = eventInfo;
	}

}
