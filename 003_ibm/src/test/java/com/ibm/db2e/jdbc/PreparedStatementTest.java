/*
 * Round-trips every parameter setter through one prepared insert into a nine-column table, then
 * reads the rows back in key order. The same statement runs four times: with typed setters, with
 * other setters for the same columns, with setNull for each column, and after clearParameters with
 * null objects passed to typed setters. Each row must read back exactly as it was set. A second
 * prepared query checks that rebinding a parameter between executions changes the result.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.Test;

/** Parameters set, re-bound and cleared read back as set. */
public class PreparedStatementTest {

	@Test
	public void everySetterReadsBack() throws Exception {
		Connection c = TestDb.fresh("prepared");
		c.createStatement().executeUpdate("CREATE TABLE P (K INTEGER, I INTEGER, S SMALLINT, "
				+ "V VARCHAR(20), D DECIMAL(7,2), DT DATE, TM TIME, TS TIMESTAMP, B BLOB(100))");
		PreparedStatement ps = c.prepareStatement("INSERT INTO P VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// The statement must return the connection that created it, by identity.
		assertSame(c, ps.getConnection());

		ps.setInt(1, 1);
		ps.setInt(2, -7);
		ps.setShort(3, (short) 300);
		ps.setString(4, "abc");
		ps.setBigDecimal(5, new BigDecimal("-12345.67"));
		ps.setDate(6, Date.valueOf("2001-02-03"));
		ps.setTime(7, Time.valueOf("04:05:06"));
		ps.setTimestamp(8, Timestamp.valueOf("2001-02-03 04:05:06.789"));
		ps.setBytes(9, new byte[] { 1, 2, 3 });
		assertEquals(1, ps.executeUpdate());

		// same types rewritten in place, a changed type bound anew
		ps.setInt(1, 2);
		// Integer.MAX_VALUE given through setLong still fits the INTEGER column, and setBoolean
		// true stored in the SMALLINT column reads back as 1.
		ps.setLong(2, 2147483647L);
		ps.setBoolean(3, true);
		ps.setObject(4, "xyz", Types.VARCHAR);
		// A string given as DECIMAL is converted on the way in, and "1.50" keeps its scale of 2
		// when read back.
		ps.setObject(5, "1.50", Types.DECIMAL);
		ps.setObject(6, Date.valueOf("1999-12-31"), Types.DATE);
		ps.setObject(7, Time.valueOf("23:59:58"), Types.TIME);
		// The microsecond fraction of this timestamp must survive the round trip through the
		// TIMESTAMP column.
		ps.setObject(8, Timestamp.valueOf("1999-12-31 23:59:58.000001"), Types.TIMESTAMP);
		ps.setBlob(9, new SerialBlob(new byte[] { 9 }));
		assertEquals(1, ps.executeUpdate());

		ps.setInt(1, 3);
		// Row 3 receives a typed null in every column except the key.
		ps.setNull(2, Types.INTEGER);
		ps.setNull(3, Types.SMALLINT);
		ps.setNull(4, Types.VARCHAR);
		ps.setNull(5, Types.DECIMAL);
		ps.setNull(6, Types.DATE);
		ps.setNull(7, Types.TIME);
		ps.setNull(8, Types.TIMESTAMP);
		ps.setNull(9, Types.BLOB);
		assertEquals(1, ps.executeUpdate());

		// After clearParameters every parameter is set again; null objects passed to the typed
		// setters store SQL NULL, as checked for columns 5 and 9 below.
		ps.clearParameters();
		ps.setInt(1, 4);
		ps.setInt(2, 44);
		ps.setShort(3, (short) 4);
		ps.setString(4, "after clear");
		ps.setBigDecimal(5, null);
		ps.setDate(6, null);
		ps.setTime(7, null);
		ps.setTimestamp(8, null);
		ps.setBytes(9, null);
		assertEquals(1, ps.executeUpdate());

		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM P ORDER BY K");
		assertTrue(rs.next());
		assertEquals(-7, rs.getInt(2));
		assertEquals(300, rs.getShort(3));
		assertEquals("abc", rs.getString(4));
		assertEquals(new BigDecimal("-12345.67"), rs.getBigDecimal(5));
		assertEquals(Date.valueOf("2001-02-03"), rs.getDate(6));
		assertEquals(Time.valueOf("04:05:06"), rs.getTime(7));
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.789"), rs.getTimestamp(8));
		assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(9));
		assertTrue(rs.next());
		assertEquals(2147483647L, rs.getLong(2));
		assertEquals(1, rs.getShort(3));
		assertEquals("xyz", rs.getString(4));
		assertEquals(new BigDecimal("1.50"), rs.getBigDecimal(5));
		assertEquals(Date.valueOf("1999-12-31"), rs.getDate(6));
		assertEquals(Time.valueOf("23:59:58"), rs.getTime(7));
		assertEquals(Timestamp.valueOf("1999-12-31 23:59:58.000001"), rs.getTimestamp(8));
		assertArrayEquals(new byte[] { 9 }, rs.getBytes(9));
		assertTrue(rs.next());
		// For each null column of row 3, getString returns null and wasNull confirms it.
		for (int i = 2; i <= 9; i++) {
			assertNull(rs.getString(i));
			assertTrue(rs.wasNull());
		}
		assertTrue(rs.next());
		assertEquals(44, rs.getInt(2));
		assertEquals(4, rs.getShort(3));
		assertEquals("after clear", rs.getString(4));
		assertNull(rs.getBigDecimal(5));
		assertNull(rs.getBytes(9));
		assertFalse(rs.next());

		PreparedStatement q = c.prepareStatement("SELECT COUNT(*) FROM P WHERE I > ?");
		q.setInt(1, 0);
		ResultSet r1 = q.executeQuery();
		assertTrue(r1.next());
		assertEquals(2, r1.getInt(1));
		q.setInt(1, 100);
		ResultSet r2 = q.executeQuery();
		assertTrue(r2.next());
		assertEquals(1, r2.getInt(1));
		c.close();
	}
}
