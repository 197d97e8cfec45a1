/*
 * Reads the rows of a table with one column of each type, by index and by name, and moves cursors
 * across them. setUp inserts row 1 with the smallest INTEGER and SMALLINT values, row 2 with
 * explicit NULLs, and row 3 with only its key. The tests cover typed getters, getObject, null
 * handling, the driver's Blob, scrollable positioning and empty results. They also check the
 * refusal of scrolling on forward-only results and the fallback of updatable requests, each
 * against an expected SQLState.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading values, moving cursors. */
public class ResultSetTest {

	/**
	 * Shared by every test of the class; none of them changes the rows inserted in setUp.
	 */
	static Connection c;

	@BeforeClass
	public static void setUp() throws Exception {
		c = TestDb.fresh("results");
		Statement s = c.createStatement();
		s.executeUpdate("CREATE TABLE R (K INTEGER, I INTEGER, S SMALLINT, V VARCHAR(20), "
				+ "D DECIMAL(7,2), DT DATE, TM TIME, TS TIMESTAMP, B BLOB(100))");
		// Row 1 holds the INTEGER and SMALLINT minimums, and a two-byte blob that reads back as 10
		// and 11.
		s.executeUpdate("INSERT INTO R VALUES (1, -2147483648, -32768, 'abc', -12345.67, "
				+ "'2001-02-03', '04:05:06', '2001-02-03 04:05:06.5', CAST(X'0A0B' AS BLOB))");
		s.executeUpdate("INSERT INTO R VALUES (2, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)");
		s.executeUpdate("INSERT INTO R (K) VALUES (3)");
	}

	@Test
	public void gettersByIndexAndName() throws Exception {
		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM R ORDER BY K");
		assertTrue(rs.next());
		assertEquals(-2147483648, rs.getInt("I"));
		assertEquals(-2147483648L, rs.getLong(2));
		// Column names are matched regardless of case, so "s" finds column S.
		assertEquals(-32768, rs.getShort("s"));
		assertEquals("-2147483648", rs.getString(2));
		assertEquals("-32768", rs.getString(3));
		assertEquals("-12345.67", rs.getString("D"));
		assertEquals("abc", rs.getString("V"));
		assertEquals(new BigDecimal("-12345.67"), rs.getBigDecimal("D"));
		// The two-argument getBigDecimal rescales to 3 places, so -12345.67 becomes -12345.670.
		assertEquals(new BigDecimal("-12345.670"), rs.getBigDecimal(5, 3));
		ResultSet fraction = c.createStatement().executeQuery("SELECT CAST(-0.123 AS DECIMAL(3,3)) FROM R WHERE K = 1");
		assertTrue(fraction.next());
		// getString drops the leading zero of a pure fraction, while getBigDecimal still yields
		// the value -0.123.
		assertEquals("-.123", fraction.getString(1));
		assertEquals(new BigDecimal("-0.123"), fraction.getBigDecimal(1));
		assertTrue(Date.valueOf("2001-02-03").equals(rs.getDate(6)));
		assertTrue(Time.valueOf("04:05:06").equals(rs.getTime("TM")));
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.5"), rs.getTimestamp("TS"));
		// getString formats a timestamp with dashes and dots and six fraction digits, so .5
		// becomes .500000.
		assertEquals("2001-02-03-04.05.06.500000", rs.getString("TS"));
		assertArrayEquals(new byte[] { 10, 11 }, rs.getBytes("B"));
		assertFalse(rs.wasNull());

		assertEquals(Integer.valueOf(-2147483648), rs.getObject(2));
		assertEquals(Short.valueOf((short) -32768), rs.getObject(3));
		assertEquals("abc", rs.getObject(4));
		assertEquals(new BigDecimal("-12345.67"), rs.getObject(5));
		assertEquals(Date.valueOf("2001-02-03"), rs.getObject(6));
		assertEquals(Time.valueOf("04:05:06"), rs.getObject(7));
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06.5"), rs.getObject(8));
		Blob b = (Blob) rs.getObject("B");
		assertTrue(b instanceof DB2eBlob);
		// Blob positions start at 1: reading from byte 2 with a request for 5 bytes returns only
		// the one byte that remains.
		assertArrayEquals(new byte[] { 11 }, b.getBytes(2, 5));
		assertArrayEquals(new byte[] { 10, 11 }, b.getBinaryStream().readAllBytes());
		// The stream is read a second time to show that each getBinaryStream call starts again
		// from the first byte.
		assertArrayEquals(new byte[] { 10, 11 }, b.getBinaryStream().readAllBytes());

		assertTrue(rs.next());
		// On a null column the numeric getters return 0 and set wasNull, and the object getters
		// return null.
		assertEquals(0, rs.getInt(2));
		assertTrue(rs.wasNull());
		assertEquals(0, rs.getLong(2));
		assertTrue(rs.wasNull());
		assertEquals(0, rs.getShort(3));
		assertTrue(rs.wasNull());
		assertEquals(0, rs.getByte(3));
		assertNull(rs.getObject(2));
		assertNull(rs.getObject(5));
		assertNull(rs.getDate(6));
		assertNull(rs.getTime(7));
		assertNull(rs.getTimestamp(8));
		assertNull(rs.getBlob(9));
		assertTrue(rs.wasNull());

		// Index 0 and index 10 both fall outside the nine columns, and each raises 07009.
		for (int bad : new int[] { 0, 10 }) {
			try {
				rs.getString(bad);
				fail("column " + bad);
			} catch (SQLException e) {
				assertEquals("07009", e.getSQLState());
			}
		}
	}

	@Test
	public void scrollableCursorMovesEveryWay() throws Exception {
		// The cursor is insensitive and scrollable over the three keys 1, 2 and 3.
		Statement s = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = s.executeQuery("SELECT K FROM R ORDER BY K");
		assertTrue(rs.isBeforeFirst());
		assertTrue(rs.next());
		assertTrue(rs.isFirst());
		assertEquals(1, rs.getRow());
		assertTrue(rs.last());
		assertTrue(rs.isLast());
		assertEquals(3, rs.getInt(1));
		assertTrue(rs.previous());
		assertEquals(2, rs.getRow());
		assertTrue(rs.absolute(1));
		// From row 1, relative(2) lands on row 3, the last row.
		assertTrue(rs.relative(2));
		assertEquals(3, rs.getInt(1));
		// A negative absolute counts from the end, so -3 of three rows is row 1.
		assertTrue(rs.absolute(-3));
		assertEquals(1, rs.getInt(1));
		rs.afterLast();
		assertTrue(rs.isAfterLast());
		// After the last row, getRow reports 0.
		assertEquals(0, rs.getRow());
		assertTrue(rs.previous());
		assertEquals(3, rs.getRow());
		// absolute(4) goes past the three rows, returns false and leaves the cursor after the last
		// row.
		assertFalse(rs.absolute(4));
		assertTrue(rs.isAfterLast());
		rs.beforeFirst();
		assertTrue(rs.isBeforeFirst());
		// Moving back from before the first row returns false.
		assertFalse(rs.relative(-1));
		assertTrue(rs.first());
		assertEquals(1, rs.getInt(1));
		// Starting from row 1, three next calls pass the last row, so the second getInt must fail
		// with 24000.
		try {
			rs.getInt(1);
			rs.next();
			rs.next();
			rs.next();
			rs.getInt(1);
			fail("read after the last row");
		} catch (SQLException e) {
			assertEquals("24000", e.getSQLState());
		}

		ResultSet empty = s.executeQuery("SELECT K FROM R WHERE K > 9");
		// On an empty result all four position tests are false, since there is no row to be
		// before, after or on.
		assertFalse(empty.isBeforeFirst());
		assertFalse(empty.isAfterLast());
		assertFalse(empty.isFirst());
		assertFalse(empty.isLast());
		assertFalse(empty.next());

		// a scrollable prepare that fails leaves later statements forward-only
		try {
			c.prepareStatement("SELECT NOPE FROM R", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			fail("unknown column");
		} catch (SQLException e) {
		}
		// The failed scrollable prepare must not carry its type over: a later default prepare must
		// be forward-only.
		assertEquals(ResultSet.TYPE_FORWARD_ONLY, c.prepareStatement("SELECT K FROM R").getResultSetType());
	}

	@Test
	public void forwardOnlyRefusesScrollingAndUpdatableFallsBack() throws Exception {
		ResultSet rs = c.createStatement().executeQuery("SELECT K FROM R");
		try {
			// first on a forward-only result is refused with HY106, and next still advances the
			// cursor afterwards.
			rs.first();
			fail("first on forward-only");
		} catch (SQLException e) {
			assertEquals("HY106", e.getSQLState());
		}
		assertTrue(rs.next());
		// Warnings are cleared so that the warning checked below can only come from the next call.
		c.clearWarnings();
		Statement u = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		// An updatable request falls back to read-only and records warning 0100C on the
		// connection.
		assertEquals(ResultSet.CONCUR_READ_ONLY, u.getResultSetConcurrency());
		assertEquals("0100C", c.getWarnings().getSQLState());
	}
}
