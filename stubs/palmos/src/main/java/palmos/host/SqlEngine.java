package palmos.host;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Host stand-in for the device's native SQL engine: the compiler library "DB2eCmp", which
 * serves the CLI traps, and the runtime library "DB2eRTime" beside it. The SQL runs on embedded
 * Derby, one database folder per data source name under the system property db2e.home (the
 * working directory if unset). Query results are read whole when executed, so every cursor can
 * scroll and knows its row count.
 */
public final class SqlEngine implements SysLib {

	static final int LIB_CMP_TYPE = 0x436F6D70, LIB_RUN_TYPE = 0x6C696272, LIB_CREATOR = 0x44423265;
	static final int ENV = 1, DBC = 2, STMT = 3;

	/** Handle numbers are never reused. */
	private static final AtomicInteger lastHandle = new AtomicInteger();

	/** Each trap holds its own handle only, so connections run side by side. */
	private final Map<Integer, Handle> handles = new ConcurrentHashMap<>();
	private int runtimeRef;

	static {
		String home = System.getProperty("db2e.home");
		if (home != null && System.getProperty("derby.system.home") == null)
			System.setProperty("derby.system.home", home);
	}

	/** The library installed under this type and creator, or null. */
	public static SysLib install(int type, int creator) {
		if (creator != LIB_CREATOR)
			return null;
		if (type == LIB_CMP_TYPE)
			return new SqlEngine();
		if (type == LIB_RUN_TYPE)
			return new RuntimeLib();
		return null;
	}

	public String name() {
		return "DB2eCmp";
	}

	/** The runtime library only learns the compiler's refnum. */
	static final class RuntimeLib implements SysLib {
		int compilerRef;

		public String name() {
			return "DB2eRTime";
		}

		public synchronized int call(int trap, int[] a) {
			if (trap != 0xA801)
				throw new IllegalStateException("no trap " + Integer.toHexString(trap));
			compilerRef = Heap.readInt(a[0]);
			return 0;
		}
	}

	static final class Handle {
		final int type;
		final List<Object[]> diags = new ArrayList<>();
		final Map<Integer, Integer> attrs = new HashMap<>();
		Handle dbc;
		Connection conn;
		Statement direct;
		PreparedStatement prepared;
		String preparedSql;
		final Map<Integer, int[]> binds = new TreeMap<>();
		Result result;
		int rowCount = -1;

		Handle(int type) {
			this.type = type;
		}
	}

	static final class Result {
		String[] names;
		int[] types, sizes, scales, nullable;
		final List<Object[]> rows = new ArrayList<>();
		/** 0 before the first row, rows.size() + 1 after the last. */
		int pos;
	}

	static final class Fail extends Exception {
		final String state;

		Fail(String state, String message) {
			super(message);
			this.state = state;
		}
	}

	public int call(int trap, int[] a) {
		if (trap == 0xA801) {
			runtimeRef = Heap.readInt(a[0]);
			return 0;
		}
		if (trap == 0xA80C && a[0] == ENV)
			return register(new Handle(ENV), a[2]);
		boolean typed = trap == 0xA80C || trap == 0xA825 || trap == 0xA826 || trap == 0xA824;
		int expected = trap == 0xA80C ? a[0] - 1
				: typed ? a[0]
				: (trap == 0xA811 || trap == 0xA813 || trap == 0xA808 || trap == 0xA83B
						|| trap == 0xA831) ? DBC : STMT;
		Handle h = handles.get(a[typed ? 1 : 0]);
		if (h == null || h.type != expected)
			return -2;
		synchronized (h) {
			if (trap == 0xA826)
				return diagRec(h, a);
			h.diags.clear();
			try {
				return run(trap, h, a);
			} catch (SQLException e) {
				for (SQLException x = e; x != null; x = x.getNextException())
					h.diags.add(new Object[] { x.getSQLState(), x.getErrorCode(), x.getMessage() });
			} catch (Fail e) {
				h.diags.add(new Object[] { e.state, -1, e.getMessage() });
			} catch (NumberFormatException e) {
				h.diags.add(new Object[] { "22018", -1, "Invalid character value for cast: " + e.getMessage() });
			} catch (RuntimeException e) {
				h.diags.add(new Object[] { "HY000", -1, String.valueOf(e) });
			}
			return -1;
		}
	}

	private int register(Handle h, int out) {
		int n = lastHandle.incrementAndGet();
		handles.put(n, h);
		Heap.writeInt(out, n);
		return 0;
	}

	private int run(int trap, Handle h, int[] a) throws SQLException, Fail {
		switch (trap) {
		case 0xA80C: // SQLAllocHandle of a DBC on an ENV, or of a STMT on a DBC
			Handle n = new Handle(a[0]);
			if (a[0] == STMT) {
				connection(h);
				n.dbc = h;
			}
			return register(n, a[2]);
		case 0xA811: // SQLConnect
			String home = System.getProperty("db2e.home");
			String dsn = text(a[1], a[2]);
			String path = home == null ? dsn : new File(home, dsn).getAbsolutePath();
			h.conn = DriverManager.getConnection("jdbc:derby:" + path + ";create=true");
			h.conn.setAutoCommit(attr(h, 102) != 0);
			return 0;
		case 0xA813: // SQLDisconnect
			// Any open manual-commit transaction is rolled back before the close here, whereas
			// ODBC's SQLDisconnect fails with SQLSTATE 25000 while such a transaction is open.
			disconnect(connection(h));
			h.conn = null;
			return 0;
		case 0xA825: // SQLFreeHandle: a DBC is rolled back and disconnected first
			// A DBC that is still connected is rolled back, disconnected and freed here in one
			// call, while ODBC refuses to free a connected DBC and returns SQLSTATE HY010.
			if (h.conn != null)
				disconnect(h.conn);
			if (h.direct != null)
				h.direct.close();
			if (h.prepared != null)
				h.prepared.close();
			handles.remove(a[1]);
			return 0;
		case 0xA824: // SQLEndTran
			if (!connection(h).getAutoCommit()) {
				if (a[2] == 0)
					h.conn.commit();
				else
					h.conn.rollback();
			}
			return 0;
		case 0xA808: // SQLSetConnectAttr
			h.attrs.put(a[1], a[2]);
			if (a[1] == 102 && h.conn != null)
				h.conn.setAutoCommit(a[2] != 0);
			return 0;
		case 0xA83B: // SQLGetConnectAttr
			Heap.writeInt(a[2], attr(h, a[1]));
			return 0;
		case 0xA831: // SQLGetInfo
			return info(h, a);
		case 0xA82D: // SQLSetStmtAttr
			// The value is only stored for SQLGetStmtAttr and changes nothing about execution
			// here, so an attribute such as SQL_ATTR_MAX_ROWS, which ODBC applies to later
			// queries, has no effect.
			h.attrs.put(a[1], a[2]);
			return 0;
		case 0xA83A: // SQLGetStmtAttr
			Result r = h.result;
			int v = attr(h, a[1]);
			if (a[1] == 14)
				v = r == null || r.pos < 1 || r.pos > r.rows.size() ? 0 : r.pos;
			else if (a[1] == 204)
				v = r == null ? 0 : r.pos == 0 ? -1 : r.pos > r.rows.size() ? -2 : r.pos;
			Heap.writeInt(a[2], v);
			return 0;
		case 0xA81F: // SQLPrepare
			if (h.prepared != null)
				h.prepared.close();
			h.preparedSql = derby(text(a[1], a[2]));
			h.prepared = connection(h.dbc).prepareStatement(h.preparedSql);
			return 0;
		case 0xA80E: // SQLBindParameter: C type, SQL type, buffer, indicator cell
			// The input/output type in a[2], the column size, decimal digits and buffer length are
			// ignored here, so every parameter acts as input only, though ODBC also allows output
			// parameters.
			h.binds.put(a[1], new int[] { a[3], a[4], a[7], a[9] });
			return 0;
		case 0xA815: // SQLExecDirect
			h.result = null;
			if (h.direct == null)
				h.direct = connection(h.dbc).createStatement();
			String sql = derby(text(a[1], a[2]));
			return executed(h, h.direct.execute(sql), h.direct, sql);
		case 0xA816: // SQLExecute
			h.result = null;
			if (h.prepared == null)
				throw new Fail("HY010", "Function sequence error: no statement prepared");
			for (Map.Entry<Integer, int[]> b : h.binds.entrySet())
				bind(h.prepared, b.getKey(), b.getValue());
			return executed(h, h.prepared.execute(), h.prepared, h.preparedSql);
		case 0xA820: // SQLRowCount
			Heap.writeInt(a[1], h.rowCount);
			return 0;
		case 0xA81E: // SQLNumResultCols
			Heap.writeShort(a[1], h.result == null ? 0 : h.result.names.length);
			return 0;
		case 0xA81A: // SQLFreeStmt, SQL_CLOSE
			// The option argument is not read: every call behaves as SQL_CLOSE and keeps the bound
			// parameters, while ODBC's SQLFreeStmt also offers SQL_UNBIND and SQL_RESET_PARAMS.
			h.result = null;
			return 0;
		case 0xA817: // SQLFetch
			return fetch(h, 1, 0);
		case 0xA82E: // SQLFetchScroll
			return fetch(h, a[1], a[2]);
		case 0xA812: // SQLDescribeCol
			return describe(h, a);
		case 0xA81D: // SQLGetData
			return getData(h, a);
		case 0xA82F: // SQLPrimaryKeys
			return catalog(h, connection(h.dbc).getMetaData().getPrimaryKeys(name(a, 1), name(a, 3),
					name(a, 5)));
		case 0xA830: // SQLForeignKeys: primary key table is the 3rd name, foreign key table the 6th
			DatabaseMetaData md = connection(h.dbc).getMetaData();
			String pk = name(a, 5);
			String fk = name(a, 11);
			return catalog(h, pk == null ? md.getImportedKeys(name(a, 7), name(a, 9), fk)
					: fk == null ? md.getExportedKeys(name(a, 1), name(a, 3), pk)
					: md.getCrossReference(name(a, 1), name(a, 3), pk, name(a, 7), name(a, 9), fk));
		default:
			throw new IllegalStateException("no trap " + Integer.toHexString(trap));
		}
	}

	private static Connection connection(Handle dbc) throws Fail {
		if (dbc.conn == null)
			throw new Fail("08003", "Connection does not exist");
		return dbc.conn;
	}

	private static void disconnect(Connection conn) throws SQLException {
		if (!conn.getAutoCommit())
			conn.rollback();
		conn.close();
	}

	private static int attr(Handle h, int id) {
		return h.attrs.getOrDefault(id, id == 102 && h.type == DBC ? 1 : 0);
	}

	/** Text at address, zero-terminated, or cut to length when that is not negative. */
	private static String text(int address, int length) {
		String s = new String(Heap.readCString(address), StandardCharsets.ISO_8859_1);
		return length >= 0 && length < s.length() ? s.substring(0, length) : s;
	}

	/** The engine's trailing "LIMIT n" in Derby's words. */
	private static String derby(String sql) {
		return sql.replaceFirst("(?i)\\s+LIMIT\\s+(\\d+)\\s*$", " FETCH FIRST $1 ROWS ONLY");
	}

	/** The catalog call name at a[i] with its length at a[i + 1]; a null pointer means any. */
	private static String name(int[] a, int i) {
		return a[i] == 0 ? null : text(a[i], a[i + 1]);
	}

	/** Writes text and a 0 into max bytes at address; true if it was cut. */
	private static boolean put(int address, int max, byte[] text) {
		int fit = Math.max(0, Math.min(text.length, max - 1));
		Heap.write(address, text, fit);
		if (max > 0)
			Heap.write(address + fit, new byte[1], 1);
		return fit < text.length;
	}

	private static int truncated(Handle h) {
		h.diags.add(new Object[] { "01004", 0, "Data truncated" });
		return 1;
	}

	/**
	 * Only SQL_C_CHAR, SQL_C_LONG and SQL_C_BINARY parameters are handled here; other ODBC C
	 * types, such as SQL_C_SHORT or SQL_C_DOUBLE, fail with HY003.
	 */
	private static void bind(PreparedStatement ps, int i, int[] b) throws SQLException, Fail {
		int cType = b[0], sqlType = b[1], buf = b[2], ind = b[3];
		if (Heap.readInt(ind) == -1) {
			ps.setNull(i, ps.getParameterMetaData().getParameterType(i));
		} else if (cType == 1) {
			// Character data is always read up to its terminating zero or the end of its block; a
			// byte length in the indicator cell, which ODBC accepts in place of SQL_NTS, is not
			// used here.
			String t = text(buf, -3);
			if (sqlType == Types.DECIMAL)
				ps.setBigDecimal(i, new BigDecimal(t.trim()));
			else
				ps.setString(i, t);
		} else if (cType == 4) {
			if (sqlType == Types.SMALLINT)
				ps.setShort(i, (short) Heap.readInt(buf));
			else
				ps.setInt(i, Heap.readInt(buf));
		} else if (cType == -2) {
			ps.setBytes(i, Heap.read(buf, Heap.readInt(ind)));
		} else {
			throw new Fail("HY003", "Program type out of range: " + cType);
		}
	}

	/** After an execute: a query's rows are read, else its update count is kept. */
	private static int executed(Handle h, boolean query, Statement st, String sql) throws SQLException {
		if (query)
			return catalog(h, st.getResultSet());
		h.rowCount = Math.max(0, st.getUpdateCount());
		String verb = sql.trim().split("\\s", 2)[0].toUpperCase();
		return h.rowCount == 0 && (verb.equals("UPDATE") || verb.equals("DELETE")) ? 100 : 0;
	}

	/** Reads a result set whole into the statement's result. */
	private static int catalog(Handle h, ResultSet rs) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		Result r = new Result();
		int n = md.getColumnCount();
		r.names = new String[n];
		r.types = new int[n];
		r.sizes = new int[n];
		r.scales = new int[n];
		r.nullable = new int[n];
		for (int c = 0; c < n; c++) {
			int t = md.getColumnType(c + 1);
			r.types[c] = t == Types.BLOB ? -98 : t;
			r.names[c] = md.getColumnName(c + 1);
			r.sizes[c] = t == Types.DATE ? 10 : t == Types.TIME ? 8 : t == Types.TIMESTAMP ? 26
					: md.getPrecision(c + 1);
			r.scales[c] = t == Types.DECIMAL ? md.getScale(c + 1) : 0;
			r.nullable[c] = md.isNullable(c + 1);
		}
		while (rs.next()) {
			Object[] row = new Object[n];
			for (int c = 0; c < n; c++)
				row[c] = r.types[c] == -98 ? rs.getBytes(c + 1) : rs.getObject(c + 1);
			r.rows.add(row);
		}
		rs.close();
		h.result = r;
		// For a query this makes SQLRowCount give the number of rows read, where ODBC leaves the
		// row count of a SELECT to the driver.
		h.rowCount = r.rows.size();
		return 0;
	}

	private static Result cursor(Handle h) throws Fail {
		if (h.result == null)
			throw new Fail("24000", "Invalid cursor state: no result");
		return h.result;
	}

	private static int fetch(Handle h, int orientation, int offset) throws Fail {
		Result r = cursor(h);
		int n = r.rows.size();
		int p;
		switch (orientation) {
		case 1: p = r.pos + 1; break;
		case 2: p = 1; break;
		case 3: p = n; break;
		case 4: p = r.pos - 1; break;
		case 5: p = offset >= 0 ? offset : n + 1 + offset; break;
		case 6: p = r.pos + offset; break;
		default: throw new Fail("HY106", "Fetch type out of range: " + orientation);
		}
		r.pos = p < 1 ? 0 : p > n ? n + 1 : p;
		return p >= 1 && p <= n ? 0 : 100;
	}

	private static int column(Result r, int col) throws Fail {
		if (col < 1 || col > r.names.length)
			throw new Fail("07009", "Invalid descriptor index: " + col);
		return col - 1;
	}

	private static int describe(Handle h, int[] a) throws Fail {
		Result r = cursor(h);
		int c = column(r, a[1]);
		byte[] name = r.names[c].getBytes(StandardCharsets.ISO_8859_1);
		boolean cut = put(a[2], a[3], name);
		Heap.writeShort(a[4], name.length);
		Heap.writeShort(a[5], r.types[c]);
		Heap.writeInt(a[6], r.sizes[c]);
		Heap.writeShort(a[7], r.scales[c]);
		Heap.writeShort(a[8], r.nullable[c]);
		return cut ? truncated(h) : 0;
	}

	private static int getData(Handle h, int[] a) throws Fail {
		Result r = cursor(h);
		if (r.pos < 1 || r.pos > r.rows.size())
			throw new Fail("24000", "Invalid cursor state: not on a row");
		Object v = r.rows.get(r.pos - 1)[column(r, a[1])];
		int cType = a[2], buf = a[3], max = a[4], len = a[5];
		if (v == null) {
			Heap.writeInt(len, -1);
			return 0;
		}
		switch (cType) {
		case 1:
			// Each call writes the value from its start, whereas ODBC's SQLGetData returns the
			// next part of a truncated character or binary value when the same column is read
			// again.
			byte[] t = text(v).getBytes(StandardCharsets.ISO_8859_1);
			Heap.writeInt(len, t.length);
			return put(buf, max, t) ? truncated(h) : 0;
		case 4:
		case 5:
			long l = v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
			long limit = cType == 4 ? Integer.MAX_VALUE : Short.MAX_VALUE;
			if (l > limit || l < -limit - 1)
				throw new Fail("22003", "Numeric value out of range: " + v);
			if (cType == 4)
				Heap.writeInt(buf, (int) l);
			else
				Heap.writeShort(buf, (int) l);
			Heap.writeInt(len, cType == 4 ? 4 : 2);
			return 0;
		case -2:
			byte[] b = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.ISO_8859_1);
			Heap.write(buf, b, Math.min(b.length, max));
			Heap.writeInt(len, b.length);
			return b.length > max ? truncated(h) : 0;
		case 91:
		case 92:
		case 93:
			LocalDateTime d = v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime()
					: v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
					: v instanceof Time ? ((Time) v).toLocalTime().atDate(LocalDate.EPOCH) : null;
			if (d == null)
				throw new Fail("07006", "Restricted data type attribute violation");
			int[] f = { d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getHour(), d.getMinute(),
					d.getSecond() };
			int from = cType == 92 ? 3 : 0;
			int count = cType == 93 ? 6 : 3;
			for (int k = 0; k < count; k++)
				Heap.writeShort(buf + 2 * k, f[from + k]);
			if (cType == 93)
				Heap.writeInt(buf + 12, d.getNano() / 1000);
			Heap.writeInt(len, cType == 93 ? 16 : 6);
			return 0;
		default:
			throw new Fail("HY003", "Program type out of range: " + cType);
		}
	}

	/**
	 * The text form of a value: plain decimals without a zero integer part (-.123, .500),
	 * yyyy-mm-dd-hh.mm.ss.ffffff timestamps.
	 */
	private static String text(Object v) {
		if (v instanceof BigDecimal)
			return ((BigDecimal) v).toPlainString().replaceFirst("^(-?)0\\.", "$1.");
		if (v instanceof Timestamp) {
			LocalDateTime d = ((Timestamp) v).toLocalDateTime();
			return String.format("%s-%02d.%02d.%02d.%06d", d.toLocalDate(), d.getHour(), d.getMinute(),
					d.getSecond(), d.getNano() / 1000);
		}
		if (v instanceof byte[])
			return HexFormat.of().withUpperCase().formatHex((byte[]) v);
		return v.toString();
	}

	private static int info(Handle h, int[] a) throws SQLException, Fail {
		DatabaseMetaData md = connection(h).getMetaData();
		Object v;
		// Only these information types are answered; the many other types that ODBC's SQLGetInfo
		// defines fail here with HY096.
		switch (a[1]) {
		case 17: v = md.getDatabaseProductName(); break;
		case 18: v = md.getDatabaseProductVersion(); break;
		case 14: v = md.getSearchStringEscape(); break;
		case 29: v = md.getIdentifierQuoteString(); break;
		case 46: v = md.supportsTransactions() ? 2 : 0; break;
		case 0: v = md.getMaxConnections(); break;
		case 1: v = md.getMaxStatements(); break;
		case 30: v = md.getMaxColumnNameLength(); break;
		case 35: v = md.getMaxTableNameLength(); break;
		case 97: v = md.getMaxColumnsInGroupBy(); break;
		case 98: v = md.getMaxColumnsInIndex(); break;
		case 99: v = md.getMaxColumnsInOrderBy(); break;
		case 100: v = md.getMaxColumnsInSelect(); break;
		case 102: v = md.getMaxIndexLength(); break;
		case 104: v = md.getMaxRowSize(); break;
		case 105: v = md.getMaxStatementLength(); break;
		case 106: v = md.getMaxTablesInSelect(); break;
		case 107: v = md.getMaxUserNameLength(); break;
		case 108: v = md.getMaxCharLiteralLength(); break;
		case 112: v = md.getMaxBinaryLiteralLength(); break;
		default: throw new Fail("HY096", "Information type out of range: " + a[1]);
		}
		if (v instanceof Integer) {
			Heap.writeInt(a[2], (Integer) v);
			Heap.writeShort(a[4], 4);
			return 0;
		}
		byte[] t = ((String) v).getBytes(StandardCharsets.ISO_8859_1);
		Heap.writeShort(a[4], t.length);
		return put(a[2], a[3], t) ? truncated(h) : 0;
	}

	/** SQLGetDiagRec: 0, 1 if the message was cut (its full length written), 100 if none. */
	private static int diagRec(Handle h, int[] a) {
		if (a[2] < 1 || a[2] > h.diags.size())
			return 100;
		Object[] d = h.diags.get(a[2] - 1);
		put(a[3], 6, String.valueOf(d[0]).getBytes(StandardCharsets.ISO_8859_1));
		Heap.writeInt(a[4], (Integer) d[1]);
		byte[] m = String.valueOf(d[2]).getBytes(StandardCharsets.ISO_8859_1);
		Heap.writeShort(a[7], m.length);
		return put(a[5], a[6], m) ? 1 : 0;
	}
}
