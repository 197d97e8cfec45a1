package com.ibm.mobileservices.isync;

import com.ibm.mobileservices.isync.midp.TableMetaData;

import java.util.Vector;

/**
 * A subscription of a subscription set: its name, id, sync mode and the metadata of its tables.
 */
public interface ISyncSubscription {

	String getName();

	String getId();

	int getSyncMode();

	/** The table of that name, or null. */
	TableMetaData getTableMetaDataByName(String tableName);

	/** The tables' TableMetaData, or null when there are none. */
	Vector getTableMetaDataVector();
}
