/*
 * Tests the driver through DriverManager: loading the driver class registers it for its URL
 * prefix, a first connection creates the database folder, committed rows are seen from a second
 * connection, and plain Statement calls return update counts or result sets. Each database comes
 * from TestDb.fresh, which deletes a named folder under the db2e.home property before connecting.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Registering, connecting, direct SQL. */
public class DriverConnectionTest {

	@Test
	public void registersAndRecognisesItsUrls() throws Exception {
		// Loading the class is what registers the driver, and the lookup on the next line relies
		// on it.
		Class.forName("com.ibm.db2e.jdbc.DB2eDriver");
		assertTrue(DriverManager.getDriver("jdbc:db2e:x") instanceof DB2eDriver);
		DB2eDriver d = (DB2eDriver) DriverManager.getDriver("jdbc:db2e:x");
		// Prefix matching ignores case, while a URL with nothing after the prefix and a URL of
		// another driver are both refused.
		assertTrue(d.acceptsURL("JDBC:DB2E:x"));
		assertFalse(d.acceptsURL("jdbc:db2e"));
		assertFalse(d.acceptsURL("jdbc:derby:x"));
	}

	@Test
	public void connectsCreatesTheDatabaseAndSharesCommittedRows() throws Exception {
		Connection c = TestDb.fresh("conn");
		assertEquals("jdbc:db2e:conn", c.getMetaData().getURL());
		assertEquals("", c.getMetaData().getUserName());
		assertTrue(c.getAutoCommit());
		assertTrue(TestDb.folder("conn").isDirectory());
		c.createStatement().executeUpdate("CREATE TABLE T (N INTEGER)");
		// Auto-commit is on, so this insert is already committed when the second connection reads
		// it.
		c.createStatement().executeUpdate("INSERT INTO T VALUES (5)");
		Connection other = TestDb.open("conn");
		ResultSet rs = other.createStatement().executeQuery("SELECT N FROM T");
		assertTrue(rs.next());
		assertEquals(5, rs.getInt(1));
		other.close();
		c.close();
	}

	@Test
	public void directSqlReturnsCountsAndResults() throws Exception {
		Connection c = TestDb.fresh("direct");
		Statement s = c.createStatement();
		// DDL reports zero rows, and an update that matches no row also reports zero rather than
		// failing.
		assertEquals(0, s.executeUpdate("CREATE TABLE T (N INTEGER)"));
		assertEquals(1, s.executeUpdate("INSERT INTO T VALUES (1)"));
		assertEquals(1, s.executeUpdate("INSERT INTO T VALUES (2)"));
		assertEquals(0, s.executeUpdate("UPDATE T SET N = 9 WHERE N = 7"));
		assertTrue(s.execute("SELECT N FROM T ORDER BY N"));
		ResultSet rs = s.getResultSet();
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertFalse(rs.next());
		// execute returns false for an insert, and its count is then read through getUpdateCount.
		assertFalse(s.execute("INSERT INTO T VALUES (3)"));
		assertEquals(1, s.getUpdateCount());
		// Rows 1, 2 and 3 are present, so the first delete reports 3 and the repeat reports 0.
		assertEquals(3, s.executeUpdate("DELETE FROM T"));
		assertEquals(0, s.executeUpdate("DELETE FROM T"));
		c.close();
	}
}
