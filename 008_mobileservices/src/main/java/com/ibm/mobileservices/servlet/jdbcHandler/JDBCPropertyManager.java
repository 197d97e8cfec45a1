/*
 * Turns a publication's flat init parameters into a JDBCPublication. Database settings are copied
 * as found, and parameter names and defaults go into two Properties. Each listed upload, download
 * and query name becomes a JDBCQuery built from its own keys. A listed statement without its sql
 * key, an unknown type name or a bad pool size stops the whole conversion with an exception.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import java.sql.Types;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a publication from the servlet's init parameters (lists are separated by commas or
 * blanks):
 * jdbc.url, jdbc.driver, jdbc.poolsize (default 4); ctldb.url, ctldb.user, ctldb.password;
 * params (the parameter names), param.NAME (its default);
 * uploads, upload.NAME.sql, upload.NAME.types (java.sql.Types names of the arguments);
 * downloads, download.NAME.sql, download.NAME.params; queries, query.NAME.sql, query.NAME.params
 * (the parameter names bound to the statement's markers in order).
 */
public class JDBCPropertyManager {

    private final String pubName;
    private final Properties props;

    public JDBCPropertyManager(String pubName, Properties initParams) {
        this.pubName = pubName;
        this.props = initParams;
    }

    public JDBCPublication convertProperties() throws Exception {
        JDBCPublication pub = new JDBCPublication(pubName);
        pub.url = props.getProperty("jdbc.url");
        pub.driver = props.getProperty("jdbc.driver");
        // Blanks around the number are ignored; a value that is not an integer throws
        // NumberFormatException.
        pub.maxConnPool = Integer.parseInt(props.getProperty("jdbc.poolsize", "4").trim());
        pub.controlDatabaseUrl = props.getProperty("ctldb.url");
        pub.controlDatabaseUser = props.getProperty("ctldb.user");
        pub.controlDatabasePassword = props.getProperty("ctldb.password");

        Vector names = list(props.getProperty("params"));
        // With no params, both Properties stay null. Otherwise every name becomes a key with an
        // empty value, and only names with a param.NAME entry get a default.
        if (!names.isEmpty()) {
            pub.pubParams = new Properties();
            pub.defaultParams = new Properties();
            for (int i = 0; i < names.size(); i++) {
                String name = (String) names.elementAt(i);
                pub.pubParams.setProperty(name, "");
                String value = props.getProperty("param." + name);
                if (value != null) {
                    pub.defaultParams.setProperty(name, value);
                }
            }
        }

        names = list(props.getProperty("uploads"));
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Vector types = list(props.getProperty("upload." + name + ".types"));
            for (int t = 0; t < types.size(); t++) {
                // Each type name is looked up as a public field of java.sql.Types and replaced in
                // place by its value; for example, INTEGER becomes 4. An unknown name throws
                // NoSuchFieldException.
                types.setElementAt(Integer.valueOf(Types.class.getField((String) types.elementAt(t)).getInt(null)), t);
            }
            // Uploads carry argument types but no parameter names.
            pub.uploadQueries.addElement(new JDBCQuery(name, sql("upload." + name), null, types));
        }
        addStatements("downloads", "download", pub.downloadQueries);
        addStatements("queries", "query", pub.queryQueries);
        return pub;
    }

    private void addStatements(String listName, String kind, Vector queries) throws Exception {
        Vector names = list(props.getProperty(listName));
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Vector params = list(props.getProperty(kind + "." + name + ".params"));
            // An empty params list is stored as null, and these statements carry no types.
            queries.addElement(new JDBCQuery(name, sql(kind + "." + name), params.isEmpty() ? null : params, null));
        }
    }

    private String sql(String prefix) throws Exception {
        String sql = props.getProperty(prefix + ".sql");
        if (sql == null) {
            throw new Exception("Missing " + prefix + ".sql");
        }
        return sql;
    }

    private static Vector list(String value) {
        Vector v = new Vector();
        if (value != null) {
            // Commas, blanks, tabs and line ends all separate names, and runs of them give no
            // empty names; for example, "a, b" gives a and b. A null value gives an empty list.
            StringTokenizer st = new StringTokenizer(value, ", \t\r\n");
            while (st.hasMoreTokens()) {
                v.addElement(st.nextToken());
            }
        }
        return v;
    }
}
