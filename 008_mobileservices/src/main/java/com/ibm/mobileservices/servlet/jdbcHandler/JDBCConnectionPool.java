/*
 * Hands out connections, reusing released ones before opening new ones through DriverManager, and
 * refuses a new one once max of them are handed out.
 */
package com.ibm.mobileservices.servlet.jdbcHandler;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * At most max connections to the publication database, with autoCommit off: the handler commits
 * and rolls back.
 */
public class JDBCConnectionPool {

    private final int max;
    private final String url;
    private final Vector idle = new Vector();
    /**
     * Counts connections handed out and not yet released; idle ones are not counted. A new
     * connection opens only when none is idle, so the total stays within max.
     */
    private int inUse;

    public JDBCConnectionPool(int max, String url) {
        this.max = max;
        this.url = url;
    }

    public synchronized JDBCConnPStmts getConnPStmts() throws SQLException {
        if (!idle.isEmpty()) {
            inUse++;
            // The last connection released is the first reused.
            return (JDBCConnPStmts) idle.remove(idle.size() - 1);
        }
        if (inUse >= max) {
            throw new SQLException("All " + max + " connections are in use");
        }
        Connection conn = DriverManager.getConnection(url);
        conn.setAutoCommit(false);
        inUse++;
        return new JDBCConnPStmts(conn);
    }

    /**
     * inUse comes back down only when each get is matched by exactly one release.
     */
    public synchronized void release(JDBCConnPStmts connPStmts) {
        inUse--;
        idle.addElement(connPStmts);
    }
}
