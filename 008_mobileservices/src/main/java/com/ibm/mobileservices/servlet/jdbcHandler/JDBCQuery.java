package com.ibm.mobileservices.servlet.jdbcHandler;

import java.util.Vector;

/**
 * A named statement of a publication: an upload (with the java.sql.Types of its arguments), a
 * download or a query (with the names of the publication parameters bound to its markers).
 */
public class JDBCQuery {

    private final String storeName;
    private final String query;
    private final Vector parameters;
    private final Vector uploadArgs;

    public JDBCQuery(String storeName, String query, Vector parameters, Vector uploadArgs) {
        this.storeName = storeName;
        this.query = query;
        this.parameters = parameters;
        this.uploadArgs = uploadArgs;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getQuery() {
        return query;
    }

    /** Parameter names bound to the markers in order, or null. */
    public Vector getParameters() {
        return parameters;
    }

    /** Integer java.sql.Types codes of an upload's arguments. */
    public Vector getUploadArgs() {
        return uploadArgs;
    }
}
