/*
 * Tests the attribute switches on the driver's statements and connections, and the options
 * DB2eDataSource passes to the connections it opens. Each test gets a named database from
 * TestDb.fresh. The second test also checks that data written through one DataSource connection is
 * seen through another on the same URL, and that a URL for another driver gives a null connection.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** Driver attributes, the DataSource. */
public class AttributeDataSourceTest {

	@Test
	public void attributesReadBackWhatWasSet() throws Exception {
		DB2eConnection c = (DB2eConnection) TestDb.fresh("attributes");
		DB2eStatement s = (DB2eStatement) c.createStatement();
		// Each switch is set on and then off, so a getter that ignored its setter fails in one of
		// the two rounds.
		for (boolean on : new boolean[] { true, false }) {
			s.enableDeletePhysicalRemove(on);
			assertEquals(on, s.isEnabledDeletePhysicalRemove());
			s.enableReadIncludeMarkedDelete(on);
			assertEquals(on, s.isEnabledReadIncludeMarkedDelete());
			s.enableDirtyBitSetByApplication(on);
			assertEquals(on, s.isEnabledDirtyBitSetByApplication());
			s.enableReorg(on);
			assertEquals(on, s.isEnabledReorg());
			// The raw statement attribute is checked too: 0 with reorg on, 32 with it off.
			assertEquals(on ? 0 : 32, s._SQLGetStmtIntAttr(203));
			s.enableInsensitiveCursor(on);
			assertEquals(on, s.isEnabledInsensitiveCursor());
			c.enableFilenameFormat83(on);
			assertEquals(on, c.isEnabledFilenameFormat83());
		}
		c.close();
	}

	@Test
	public void dataSourceConnectsWithItsOptions() throws Exception {
		// Creates the database and closes it at once, so the DataSource opens it by URL.
		TestDb.fresh("source").close();
		DB2eDataSource ds = new DB2eDataSource();
		ds.setUrl("jdbc:db2e:source");
		ds.setFilenameFormat83(true);
		ds.setReorg(false);
		ds.setReadIncludeMarkedDelete(true);
		DB2eConnection c = (DB2eConnection) ds.getConnection();
		assertTrue(c.isEnabledFilenameFormat83());
		DB2eStatement s = (DB2eStatement) c.createStatement();
		assertFalse(s.isEnabledReorg());
		assertTrue(s.isEnabledReadIncludeMarkedDelete());
		assertFalse(s.isEnabledDeletePhysicalRemove());
		assertEquals(0, s.executeUpdate("CREATE TABLE D (N INTEGER)"));
		assertEquals(1, s.executeUpdate("INSERT INTO D VALUES (1)"));
		// A prepared statement is expected to carry the DataSource's ReadIncludeMarkedDelete
		// option, like a plain one.
		DB2eStatement p = (DB2eStatement) c.prepareStatement("UPDATE D SET N = 2");
		assertTrue(p.isEnabledReadIncludeMarkedDelete());
		assertEquals(1, ((java.sql.PreparedStatement) p).executeUpdate());

		// The user and password variant must apply the same options, as the flag on its DELETE
		// statement shows.
		Connection other = ds.getConnection("u", "p");
		ResultSet rs = other.createStatement().executeQuery("SELECT N FROM D");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		Statement del = other.createStatement();
		assertEquals(1, del.executeUpdate("DELETE FROM D"));
		assertTrue(((DB2eStatement) del).isEnabledReadIncludeMarkedDelete());
		other.close();
		c.close();

		// A URL for another driver is expected to give null rather than throw.
		ds.setUrl("jdbc:derby:x");
		assertNull(ds.getConnection());
	}
}
