/*
 * Static helpers shared by the driver: a global monitor, a lazily cached JDBC level derived from
 * java.version, native library loading and optional-class probing, URL parsing, and construction
 * of java.sql date and time values. initJDBCDriver sets the classFound flags and jclXtr. Until it
 * runs, every flag is false, so getDate, getTime and getTimestamp fall back to the deprecated
 * java.sql constructors. getJDBCVersion caches under lock, the same monitor DB2eResultSetMetaData
 * holds while reading column descriptors. acceptsURL decides whether a URL belongs to this driver,
 * and getDataSourceName extracts the part after the second colon.
 */
package com.ibm.db2e.jdbc;

import com.ibm.oti.vm.VM;

import java.io.IOException;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

class DB2eUtil {

	/**
	 * Single monitor guarding the version cache here and column descriptor access in the metadata
	 * class.
	 */
	static Object		lock = new Object();

	/**
	 * Null until the first getJDBCVersion call, which reads the system property and keeps it.
	 */
	private static String		javaVersion;
	private static int			jdbcVersion;

	/**
	 * Set to 1 by initJDBCDriver when the configuration name contains "xtr"; otherwise it stays 0.
	 */
	static int		jclXtr = 0;

	static boolean	classFound_java_lang_Double;
	static boolean	classFound_java_lang_Float;
	static boolean	classFound_java_math_BigDecimal;
	static boolean	classFound_java_util_Calendar;

//  ============================================================================

	static void printSQLMsg (
		SQLException							e
	) {
		// DriverManager.println writes only when a log writer is set, so this is silent by
		// default.
		DriverManager.println("[SQLException] SQLState: "+e.getSQLState()+", Message: "+e.getMessage()+", Vendor: "+e.getErrorCode());
	}

//  ============================================================================

	static int getJDBCVersion (
	) {
		int version;

		synchronized (lock) {

			// If java.version is absent, javaVersion stays null, so the level is recomputed as 1
			// on every call.
			if (javaVersion == null) {

				javaVersion = System.getProperty("java.version");
	
				// Prefix checks decide the level: "1.1.8" or a "pjava" prefix gives 1, "1.3.1"
				// gives 2, and "1.4.2" or "11.0.2" falls through to 3.
				if (javaVersion == null
				||  javaVersion.startsWith("pjava", 0)
				||  javaVersion.startsWith("1.00", 0)
				||  javaVersion.startsWith("1.0.", 0)
				||  javaVersion.startsWith("1.1.", 0)) {
					jdbcVersion = 1;
				} else 
				if (javaVersion.startsWith("1.2.", 0)
				||  javaVersion.startsWith("1.3.", 0)) {
					jdbcVersion = 2;
				} else {
					jdbcVersion = 3;
				}
			}

			version = jdbcVersion;
		}
		return (version);
	}

//  ============================================================================

	static void initJDBCDriver () {
		String			jclConfiguration;

		jclConfiguration = System.getProperty("com.ibm.oti.configuration");

		// Without the configuration property, a failure loading db2e is ignored, but a failure
		// loading db2ejdbc propagates as an error from System.loadLibrary.
		if (jclConfiguration == null) {
			try {
				System.loadLibrary("db2e");
			} catch (Throwable t) {
			}
			System.loadLibrary("db2ejdbc");
		} else {
			// Lower-casing makes the checks below case-insensitive, so "CLDC20" matches "cldc20".
			jclConfiguration = jclConfiguration.toLowerCase();	// convert to lower case

			// CLDC and MIDP configurations load the libraries through the VM
			if (jclConfiguration.indexOf("cldc", 0) != -1
			||  jclConfiguration.indexOf("midp", 0) != -1) {
	
				// Only the exact names cldc20 and midp20 load anything. Another name containing
				// cldc or midp, such as "cldc11", loads no library here.
				if (jclConfiguration.equals("cldc20")
				||  jclConfiguration.equals("midp20")) {

					try {
						VM.loadLibrary("db2e");
					} catch (Throwable t) {
					}
					try {
						// VM.loadLibrary reports failure as IOException, which this branch ignores
						// for both libraries.
						VM.loadLibrary("db2ejdbc");
					} catch (IOException ie) {
					}
				}
			} else {
				// other configurations use standard library loading
				try {
					System.loadLibrary("db2e");
				} catch (Throwable t) {
				}
				System.loadLibrary("db2ejdbc");
			}
			
			// Checked for every configuration, so a non-CLDC name containing "xtr" also sets the
			// flag.
			if (jclConfiguration.indexOf("xtr", 0) != -1) {
				jclXtr = 1;
			}

		}


		/*
		 * check which optional Java classes are available
		 */
		try {
			// Class.forName probes whether the class is present, and each flag records the
			// outcome. In this class only the Calendar flag is read.
			Class.forName("java.lang.Double");
			classFound_java_lang_Double = true;
		} catch (ClassNotFoundException e) {
			classFound_java_lang_Double = false;
		}

		try {
			Class.forName("java.lang.Float");
			classFound_java_lang_Float = true;
		} catch (ClassNotFoundException e) {
			classFound_java_lang_Float = false;
		}

		try {
			Class.forName("java.math.BigDecimal");
			classFound_java_math_BigDecimal = true;
		} catch (ClassNotFoundException e) {
			classFound_java_math_BigDecimal = false;
		}

		try {
			Class.forName("java.util.Calendar");
			classFound_java_util_Calendar = true;
		} catch (ClassNotFoundException e) {
			classFound_java_util_Calendar = false;
		}

	}

//  ============================================================================

	static boolean acceptsURL (
		String									url
	) throws SQLException {

		if (url == null)	return (false);

		int 	i1,i2;
		String	protocol = "";
		String	subprotocol = "";

		// Protocol is the text before the first colon, and subprotocol is the text between the
		// first and second colons. Both are compared case-insensitively: "JDBC:DB2E:db" matches,
		// while "jdbc:db2e" has no second colon, so it yields no subprotocol and is rejected.
		i1 = url.indexOf(':', 0);
		if (i1 != -1) {
			protocol = url.substring(0, i1); 
			i2 = url.indexOf(':', i1 + 1);
			if (i2 != -1) {
				subprotocol = url.substring(i1 + 1, i2);
			}
		}
		
		if (protocol.toLowerCase().equals("jdbc".toLowerCase())
		&& subprotocol.toLowerCase().equals("db2e".toLowerCase())) {
			return (true);
		} else {
			return (false);
		}
	}
	
//  ============================================================================

	static String getDataSourceName (
		String									url	
	) {
		int		i1,i2;
		String	dataSourceName;

		i1 = url.indexOf(':', 0);
		i2 = url.indexOf(':', i1 + 1);
		// Everything after the second colon becomes the name. Callers are expected to pass a URL
		// that acceptsURL approved, since a string without colons is returned whole.
		dataSourceName = url.substring(i2 + 1);

		String fileSeparator = System.getProperty("file.separator");

		// resolve a path relative to the current directory
		if (dataSourceName.startsWith("."+fileSeparator, 0)) {
			// A leading "." plus separator is replaced by user.dir. With "/" as separator,
			// "./data" and user.dir "/work" give "/work/data"; user.dir "/work/" drops both
			// leading characters and gives the same result. If user.dir is absent, the name is
			// left as is.
			String userDir = System.getProperty("user.dir");
			if (null != userDir) {
				if (userDir.endsWith(fileSeparator)) {
					dataSourceName = userDir + dataSourceName.substring(2);
				} else {
					dataSourceName = userDir + dataSourceName.substring(1);
				}
			}		
		}
		return (dataSourceName);
	}

//  ============================================================================

	static Date getDate (
		int year,
		int month,
		int day
	) {
		Date d;

		if (DB2eUtil.classFound_java_util_Calendar) {
			// Calendar.getInstance starts from the current local time, so each time field is
			// zeroed to leave midnight in the default time zone. The month is converted from
			// 1-based to Calendar's 0-based.
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.set(java.util.Calendar.YEAR, year);
			cal.set(java.util.Calendar.MONTH, month - 1);
			cal.set(java.util.Calendar.DATE, day);
		    cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		    cal.set(java.util.Calendar.MINUTE, 0);
		    cal.set(java.util.Calendar.SECOND, 0);
		    cal.set(java.util.Calendar.MILLISECOND, 0);
			d = new java.sql.Date(cal.getTime().getTime());
		} else {
			// The java.sql.Date constructor is declared deprecated
			d = new java.sql.Date(year - 1900, month - 1, day);
		}
		return (d);
	}

//  ============================================================================

	static Time getTime (
		int hour,
		int minute,
		int second
	) {
		Time t;

		if (DB2eUtil.classFound_java_util_Calendar) {
			java.util.Calendar cal = java.util.Calendar.getInstance();
			// The date part is pinned to the epoch day (year 1970, month 0, day 1), so the value
			// carries only the local time of day.
			cal.set(java.util.Calendar.YEAR, 1970);
			cal.set(java.util.Calendar.MONTH, 0);
			cal.set(java.util.Calendar.DATE, 1);
			cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
			cal.set(java.util.Calendar.MINUTE, minute);
			cal.set(java.util.Calendar.SECOND, second);
		    cal.set(java.util.Calendar.MILLISECOND, 0);
			t = new java.sql.Time(cal.getTime().getTime());
		} else {
			// The java.sql.Time constructor is declared deprecated
			t = new java.sql.Time(hour, minute, second);
		}
		return (t);
	}

//  ============================================================================

	static Timestamp getTimestamp (
		int year,
		int month,
		int day,
		int hour,
		int minute,
		int second,
		int nanos
	) {
		Timestamp t;

		if (DB2eUtil.classFound_java_util_Calendar) {
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.set(java.util.Calendar.YEAR, year);
			cal.set(java.util.Calendar.MONTH, month - 1);
			cal.set(java.util.Calendar.DATE, day);
			cal.set(java.util.Calendar.HOUR_OF_DAY, hour);
			cal.set(java.util.Calendar.MINUTE, minute);
			cal.set(java.util.Calendar.SECOND, second);
			// MILLISECOND is not cleared here, but setNanos then replaces the whole fractional
			// second, so leftover milliseconds from the current time do not survive. Timestamp
			// rejects nanos outside 0 to 999999999.
			t = new java.sql.Timestamp(cal.getTime().getTime());
			t.setNanos(nanos);
		} else {
			// The java.sql.Timestamp constructor is declared deprecated
			t = new java.sql.Timestamp(year - 1900, month - 1, day, hour, minute, second, nanos);
		}
		return (t);
	}

}
