/*
 * Builds column data by hand, wraps it in a ConflictReader and checks the two JDBC result sets it
 * hands out. getRejectedRows gives one row whose getters throw SQLException with a set SQLState
 * and vendor code on misuse, and getPrimaryKeys gives one row per key column. The helpers go col,
 * then reader, then row, and fails checks the state and code of the thrown exception.
 */
package com.ibm.mobileservices.isync.db2e.jni;

import static org.junit.Assert.*;

import com.ibm.mobileservices.isync.ISync;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** The rules of the conflict result sets, on column data built here as the engine would. */
public class CRResultSetRulesTest {

	private static ColumnInfo col(String name, int type, int pkseq, Object data) {
		ColumnInfo c = new ColumnInfo();
		c.name = name;
		c.type = type;
		c.pkseq = pkseq;
		c.data = data;
		// The size is the byte[] length, 0 for null, or else the text length, so "40000" gets 5; a
		// test that needs an unconvertible column overwrites it with -1 afterwards.
		c.size = data instanceof byte[] ? ((byte[]) data).length : data == null ? 0 : data.toString().length();
		return c;
	}

	private static ConflictReader reader(ColumnInfo... cols) {
		// Positions start at 1 and follow argument order, so the first col passed is column 1 of
		// the row.
		for (int i = 0; i < cols.length; i++)
			cols[i].pos = i + 1;
		// No driver is passed, since these tests only read the result sets; the table is always
		// "T" and the operation OP_UPDATE.
		return new ConflictReader(null, "T", ISync.OP_UPDATE, cols.length, cols);
	}

	private static ResultSet row(ColumnInfo... cols) throws Exception {
		ResultSet rs = reader(cols).getRejectedRows();
		assertTrue(rs.next());
		return rs;
	}

	private static void fails(String state, int vendor, ThrowingRunnable r) {
		SQLException e = assertThrows(SQLException.class, r);
		assertEquals(state, e.getSQLState());
		assertEquals(vendor, e.getErrorCode());
	}

	@Test
	public void gettersNeedTheCursorOnARow() throws Exception {
		ResultSet rs = reader(col("A", Types.INTEGER, 0, "1")).getRejectedRows();
		// Before next() the cursor is not on the row, so both a getter and wasNull fail with
		// 24504.
		fails("24504", ISync.EXC_NO_DATA_FOUND, () -> rs.getInt(1));
		fails("24504", ISync.EXC_NO_DATA_FOUND, rs::wasNull);
	}

	@Test
	public void columnsOutsideTheRowAreRefused() throws Exception {
		ResultSet rs = row(col("A", Types.INTEGER, 0, "1"), col("B", Types.VARCHAR, 0, "x"));
		// With two columns, only indexes 1 and 2 are valid; index 0, index 3, the unknown name "C"
		// and metadata index 0 all fail with HY002.
		fails("HY002", ISync.EXC_OUT_OF_BOUNDS, () -> rs.getString(0));
		fails("HY002", ISync.EXC_OUT_OF_BOUNDS, () -> rs.getString(3));
		fails("HY002", ISync.EXC_OUT_OF_BOUNDS, () -> rs.getString("C"));
		fails("HY002", ISync.EXC_OUT_OF_BOUNDS, () -> rs.getMetaData().getColumnName(0));
	}

	@Test
	public void valuesThatDoNotConvertAreRefused() throws Exception {
		ResultSet rs = row(col("I", Types.INTEGER, 0, "abc"), col("S", Types.SMALLINT, 0, "40000"),
				col("D", Types.DATE, 0, "2003/08/08"), col("B", Types.BLOB, 0, new byte[] {1, 2}));
		// Each conversion fails with 07006: "abc" is not a number, 40000 is above the short
		// maximum of 32767, the date uses slashes, and a BLOB is not readable as a string.
		fails("07006", ISync.EXC_CONVERSION_ERROR, () -> rs.getInt(1));
		fails("07006", ISync.EXC_CONVERSION_ERROR, () -> rs.getShort(2));
		fails("07006", ISync.EXC_CONVERSION_ERROR, () -> rs.getDate(3));
		fails("07006", ISync.EXC_CONVERSION_ERROR, () -> rs.getString(4));
	}

	@Test
	public void timestampTextKeepsItsMicroseconds() throws Exception {
		ResultSet rs = row(col("TS", Types.TIMESTAMP, 0, "2003-08-08 10:11:12.123456"));
		assertEquals("2003-08-08 10:11:12.123456", rs.getString(1));
		// The fraction .123456 becomes 123456000 nanoseconds, and the string comes back unchanged.
		assertEquals(123456000, rs.getTimestamp(1).getNanos());
	}

	@Test
	public void wasNullFollowsTheLastGetter() throws Exception {
		ResultSet rs = row(col("N", Types.INTEGER, 0, null), col("V", Types.INTEGER, 0, "5"));
		// A NULL INTEGER reads as 0 with wasNull true, and the next getter on a non-null column
		// sets it back to false.
		assertEquals(0, rs.getInt(1));
		assertTrue(rs.wasNull());
		assertEquals(5, rs.getInt(2));
		assertFalse(rs.wasNull());
		assertNull(rs.getObject(1));
	}

	@Test
	public void getObjectGoesByTheColumnType() throws Exception {
		ColumnInfo unconvertible = col("U", Types.INTEGER, 0, "1");
		unconvertible.size = -1;
		ResultSet rs = row(col("I", Types.INTEGER, 0, "1"), col("S", Types.SMALLINT, 0, "2"),
				col("DE", Types.DECIMAL, 0, "3.5"), col("C", Types.CHAR, 0, "c"), col("DA", Types.DATE, 0, "2003-08-08"),
				col("TI", Types.TIME, 0, "10:11:12"), col("TS", Types.TIMESTAMP, 0, "2003-08-08 10:11:12.000001"),
				col("B", Types.BLOB, 0, new byte[] {1}), col("DO", Types.DOUBLE, 0, "1.0"), unconvertible);
		Class<?>[] expected = {Integer.class, Short.class, BigDecimal.class, String.class, Date.class, Time.class,
				Timestamp.class, byte[].class};
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], rs.getObject(i + 1).getClass());
		// DOUBLE is not one of the mapped types and fails with an empty state and code 1. The
		// column with size -1 fails with EXC_NO_DATA_FOUND even though its text is "1".
		fails("", 1, () -> rs.getObject(9));
		fails("", ISync.EXC_NO_DATA_FOUND, () -> rs.getObject(10));
	}

	@Test
	public void keysComeOneARowOrderedByColumnName() throws Exception {
		// Keys are ordered by name, not by place in the key, so A (pkseq 2) comes before B (pkseq
		// 1), and C (pkseq 0) is left out.
		ResultSet keys = reader(col("B", Types.INTEGER, 1, "1"), col("A", Types.INTEGER, 2, "2"),
				col("C", Types.INTEGER, 0, "3")).getPrimaryKeys();
		assertTrue(keys.next());
		// Column names match without regard to case, and COLUMN_NAME and KEY_SEQ are columns 4 and
		// 5.
		assertEquals("A", keys.getString("column_name"));
		assertEquals(2, keys.getShort("KEY_SEQ"));
		assertTrue(keys.next());
		assertEquals("B", keys.getString(4));
		assertEquals(1, keys.getShort(5));
		assertFalse(keys.next());
		assertFalse(reader(col("C", Types.INTEGER, 0, "3")).getPrimaryKeys().next());
	}
}
