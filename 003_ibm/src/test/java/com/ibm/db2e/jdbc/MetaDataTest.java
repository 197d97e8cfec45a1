/*
 * Checks result-set and database metadata against one database built once for the class. setUp
 * creates a table with one column of each supported type, plus a CUST and ORDERS pair joined by a
 * foreign key. The tests compare type codes, type names, display sizes, nullability and key rows
 * with fixed expectations, and read product and driver facts from DatabaseMetaData.
 */
package com.ibm.db2e.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.BeforeClass;
import org.junit.Test;

/** Result and database metadata. */
public class MetaDataTest {

	/**
	 * Shared by every test of the class; it is set once in setUp and is not closed here.
	 */
	static Connection c;

	@BeforeClass
	public static void setUp() throws Exception {
		c = TestDb.fresh("metadata");
		Statement s = c.createStatement();
		s.executeUpdate("CREATE TABLE M (I INTEGER, V VARCHAR(20), D DECIMAL(7,2), DT DATE, "
				+ "TM TIME, TS TIMESTAMP, B BLOB(100) NOT NULL)");
		// CUST's primary key and the reference from ORDERS.CID to it give exactly one row for each
		// key query below.
		s.executeUpdate("CREATE TABLE CUST (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20))");
		s.executeUpdate("CREATE TABLE ORDERS (ONO INTEGER NOT NULL PRIMARY KEY, "
				+ "CID INTEGER REFERENCES CUST (ID))");
	}

	@Test
	public void describesResultColumns() throws Exception {
		ResultSetMetaData md = c.createStatement().executeQuery("SELECT * FROM M").getMetaData();
		assertEquals(7, md.getColumnCount());
		int[] types = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.DATE, Types.TIME,
				Types.TIMESTAMP, Types.BLOB };
		String[] names = { "INTEGER", "VARCHAR", "DECIMAL", "DATE", "TIME", "TIMESTAMP", "BLOB" };
		// Expected display sizes: DATE 10 and TIME 8 characters, TIMESTAMP 26, DECIMAL(7,2) its
		// precision 7, and VARCHAR and BLOB their declared lengths.
		int[] sizes = { 10, 20, 7, 10, 8, 26, 100 };
		for (int i = 1; i <= 7; i++) {
			assertEquals(types[i - 1], md.getColumnType(i));
			assertEquals(names[i - 1], md.getColumnTypeName(i));
			assertEquals(sizes[i - 1], md.getColumnDisplaySize(i));
			// With no aliases in the query, each label equals its name; no column may report
			// itself writable, and every schema name is empty.
			assertEquals(md.getColumnName(i), md.getColumnLabel(i));
			assertEquals("", md.getSchemaName(i));
			assertFalse(md.isWritable(i));
		}
		assertEquals("D", md.getColumnName(3));
		assertEquals(7, md.getPrecision(3));
		assertEquals(2, md.getScale(3));
		assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
		// Column 7 is B, declared NOT NULL, so it reports columnNoNulls, while the plain INTEGER
		// column 1 is nullable.
		assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(7));
		try {
			// The result has only seven columns, so index 8 must raise SQLState 07009.
			md.getSchemaName(8);
			fail("column 8");
		} catch (SQLException e) {
			assertEquals("07009", e.getSQLState());
		}
	}

	@Test
	public void keysUnderJdbcNames() throws Exception {
		DatabaseMetaData md = c.getMetaData();
		ResultSet pk = md.getPrimaryKeys(null, null, "CUST");
		assertTrue(pk.next());
		assertEquals("CUST", pk.getString("TABLE_NAME"));
		assertEquals("ID", pk.getString("COLUMN_NAME"));
		assertEquals(1, pk.getShort("KEY_SEQ"));
		assertFalse(pk.next());

		// the catalog calls share one statement, so each result is read before the next call
		for (int call = 0; call < 3; call++) {
			// Call 0 reads the keys ORDERS imports, call 1 the keys CUST exports, and call 2 the
			// cross reference from CUST to ORDERS; all three must give the same single CUST.ID to
			// ORDERS.CID row.
			ResultSet fk = call == 0 ? md.getImportedKeys(null, null, "ORDERS")
					: call == 1 ? md.getExportedKeys(null, null, "CUST")
					: md.getCrossReference(null, null, "CUST", null, null, "ORDERS");
			assertTrue(fk.next());
			assertEquals("CUST", fk.getString("PKTABLE_NAME"));
			assertEquals("ID", fk.getString("PKCOLUMN_NAME"));
			assertEquals("ORDERS", fk.getString("FKTABLE_NAME"));
			assertEquals("CID", fk.getString("FKCOLUMN_NAME"));
			assertFalse(fk.next());
		}
	}

	@Test
	public void productAndLimits() throws Exception {
		DatabaseMetaData md = c.getMetaData();
		// The product name and version are those of the engine underneath, while getDriverVersion
		// reports the driver's own string.
		assertEquals("Apache Derby", md.getDatabaseProductName());
		assertTrue(md.getDatabaseProductVersion().startsWith("10.16"));
		assertEquals("\"", md.getIdentifierQuoteString());
		assertTrue(md.supportsTransactions());
		assertEquals(128, md.getMaxColumnNameLength());
		// A maximum of 0 means that no fixed limit is reported.
		assertEquals(0, md.getMaxStatements());
		assertEquals("8.1", md.getDriverVersion());
	}
}
