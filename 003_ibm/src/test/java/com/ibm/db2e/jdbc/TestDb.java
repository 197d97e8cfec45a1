package com.ibm.db2e.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

/** Test helper: a fresh data source name under db2e.home, opened through DriverManager. */
final class TestDb {

	private TestDb() {
	}

	static File folder(String dsn) {
		return new File(System.getProperty("db2e.home"), dsn);
	}

	/** Deletes the data source's folder, then connects to it. */
	static Connection fresh(String dsn) throws Exception {
		delete(folder(dsn));
		return open(dsn);
	}

	static Connection open(String dsn) throws Exception {
		Class.forName("com.ibm.db2e.jdbc.DB2eDriver");
		return DriverManager.getConnection("jdbc:db2e:" + dsn, "", "");
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
