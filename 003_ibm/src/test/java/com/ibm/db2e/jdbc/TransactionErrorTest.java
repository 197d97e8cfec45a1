/*
 * Checks commit and rollback with auto-commit off, as seen from a second connection, and that
 * failures from plain and prepared statements carry SQLState, message and vendor code. The shared
 * table has a primary key, so inserting the same value twice raises a duplicate-key error.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Transactions, errors. */
public class TransactionErrorTest {

	static Connection c;

	@BeforeClass
	public static void setUp() throws Exception {
		c = TestDb.fresh("transactions");
		c.createStatement().executeUpdate("CREATE TABLE T (ID INTEGER NOT NULL PRIMARY KEY)");
	}

	@Test
	public void rollbackDropsAndCommitKeeps() throws Exception {
		// With auto-commit off, 100 is rolled back and 200 committed; auto-commit is then turned
		// back on for the other test.
		c.setAutoCommit(false);
		assertFalse(c.getAutoCommit());
		c.createStatement().executeUpdate("INSERT INTO T VALUES (100)");
		c.rollback();
		c.createStatement().executeUpdate("INSERT INTO T VALUES (200)");
		c.commit();
		c.setAutoCommit(true);
		Connection other = TestDb.open("transactions");
		// The second connection must see only the committed 200 among IDs of 100 and above; the 1
		// inserted by the other test falls outside this filter.
		ResultSet rs = other.createStatement().executeQuery("SELECT ID FROM T WHERE ID >= 100");
		assertTrue(rs.next());
		assertEquals(200, rs.getInt(1));
		assertFalse(rs.next());
		other.close();
	}

	@Test
	public void errorsCarryStateMessageAndCode() throws Exception {
		try {
			c.createStatement().executeQuery("SELECT * FROM NOPE");
			fail("missing table");
		} catch (SQLException e) {
			assertEquals("42X05", e.getSQLState());
			assertTrue(e.getMessage().contains("NOPE"));
			// Each error here is expected with vendor code 30000.
			assertEquals(30000, e.getErrorCode());
		}
		c.createStatement().executeUpdate("INSERT INTO T VALUES (1)");
		try {
			c.createStatement().executeUpdate("INSERT INTO T VALUES (1)");
			fail("duplicate by statement");
		} catch (SQLException e) {
			assertEquals("23505", e.getSQLState());
			assertTrue(e.getMessage().contains("duplicate key"));
			assertEquals(30000, e.getErrorCode());
		}
		// The prepared insert of 1 must fail in the same way as the plain statement did.
		PreparedStatement ps = c.prepareStatement("INSERT INTO T VALUES (?)");
		ps.setInt(1, 1);
		try {
			ps.executeUpdate();
			fail("duplicate by prepared statement");
		} catch (SQLException e) {
			assertEquals("23505", e.getSQLState());
			assertTrue(e.getMessage().contains("duplicate key"));
			assertEquals(30000, e.getErrorCode());
		}
	}
}
