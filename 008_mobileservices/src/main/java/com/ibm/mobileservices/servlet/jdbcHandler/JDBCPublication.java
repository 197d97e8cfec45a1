package com.ibm.mobileservices.servlet.jdbcHandler;

import java.util.Properties;
import java.util.Vector;

/**
 * A publication as JDBCPropertyManager reads it: the database, the control database, the
 * parameters and the upload, download and query statements in listed order.
 */
public class JDBCPublication {

    private final String publicationName;
    String url;
    String driver;
    int maxConnPool;
    String controlDatabaseUrl;
    String controlDatabaseUser;
    String controlDatabasePassword;
    Properties pubParams;
    Properties defaultParams;
    final Vector uploadQueries = new Vector();
    final Vector downloadQueries = new Vector();
    final Vector queryQueries = new Vector();
    private JDBCConnectionPool connectionPool;

    JDBCPublication(String publicationName) {
        this.publicationName = publicationName;
    }

    public String getPublicationName() {
        return publicationName;
    }

    public String getUrl() {
        return url;
    }

    public String getDriver() {
        return driver;
    }

    public int getMaxConnPool() {
        return maxConnPool;
    }

    public void setConnectionPool(JDBCConnectionPool connectionPool) {
        this.connectionPool = connectionPool;
    }

    /** The parameter names as keys, or null when the publication has none. */
    public Properties getPubParams() {
        return pubParams;
    }

    /** The parameters' defaults. */
    public Properties getDefaultParams() {
        return defaultParams;
    }

    public String getControlDatabaseUrl() {
        return controlDatabaseUrl;
    }

    public String getControlDatabaseUser() {
        return controlDatabaseUser;
    }

    public String getControlDatabasePassword() {
        return controlDatabasePassword;
    }

    /** The JDBCQuery of that name in queries, or null. */
    public Object getQueryByName(Vector queries, String name) {
        for (int i = 0; i < queries.size(); i++) {
            JDBCQuery q = (JDBCQuery) queries.elementAt(i);
            if (q.getStoreName().equals(name)) {
                return q;
            }
        }
        return null;
    }

    public Vector getUploadQueries() {
        return uploadQueries;
    }

    public Vector getDownloadQueries() {
        return downloadQueries;
    }

    /** The download statements whose names are in names. */
    public Vector getDownloadQueries(Vector names) {
        return restrict(downloadQueries, names);
    }

    public Vector getQueryQueries() {
        return queryQueries;
    }

    /** The query statements whose names are in names. */
    public Vector getQueryQueries(Vector names) {
        return restrict(queryQueries, names);
    }

    private static Vector restrict(Vector queries, Vector names) {
        Vector kept = new Vector();
        for (int i = 0; i < queries.size(); i++) {
            JDBCQuery q = (JDBCQuery) queries.elementAt(i);
            if (names.contains(q.getStoreName())) {
                kept.addElement(q);
            }
        }
        return kept;
    }
}
