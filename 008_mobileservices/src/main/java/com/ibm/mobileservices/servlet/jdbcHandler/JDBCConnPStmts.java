/*
 * Pairs one pooled connection with a cache of the statements prepared on it, so each query is
 * prepared at most once per connection and reused on later requests.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * A pooled connection with the statements prepared on it, each prepared once.
 */
public class JDBCConnPStmts {

    private final Connection connection;
    private final Hashtable statements = new Hashtable();

    JDBCConnPStmts(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public PreparedStatement getPreparedStatement(JDBCQuery query) throws SQLException {
        // Statements are keyed by the query object through Hashtable's equals and hashCode. A
        // cached statement keeps the parameters bound at its last use.
        PreparedStatement pstmt = (PreparedStatement) statements.get(query);
        if (pstmt == null) {
            pstmt = connection.prepareStatement(query.getQuery());
            statements.put(query, pstmt);
        }
        return pstmt;
    }
}
