package com.ibm.db2e.jdbc;

import com.ibm.oti.palmos.CharPtr;
import com.ibm.oti.palmos.Int16Ptr;
import com.ibm.oti.palmos.Int32Ptr;
import com.ibm.oti.palmos.Int8Ptr;
import com.ibm.oti.palmos.MemPtr;
import com.ibm.oti.palmos.OS;
import com.ibm.oti.palmos.OSBase;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DB2eBridge {

	public static final long INT = 1L << 32;
	public static final long SHORT = 1L << 33;
	public static final long BYTE = 3L << 32;

	static final int trapSQLAllocHandle = 0xa80c;
	static final int trapSQLConnect = 0xA811;
	static final int trapSQLDisconnect = 0xA813;
	static final int trapSQLExecDirect = 0xA815;
	static final int trapSQLExecute = 0xA816;
	static final int trapSQLFetch = 0xA817;
	static final int trapSQLGetData = 0xA81D;
	static final int trapSQLFreeHandle = 0xA825;
	static final int trapSQLRowCount = 0xA820;
	static final int trapSQLNumResultCols = 0xA81E;
	static final int trapSQLBindParameter = 0xA80E;

	static final int trapSQLGetDiagRec = 0xA826;
	static final int trapSQLFreeStmt = 0xA81A;
	static final int trapSQLDescribeCol = 0xA812;
	static final int trapSQLPrepare = 0xA81F;
	static final int trapSQLEndTran = 0xA824;
	static final int trapSQLSetConnectAttr = 0xA808;

	static final int trapSQLGetStmtAttr = 0xA83A;
	static final int trapSQLSetStmtAttr = 0xA82D;
	static final int trapSQLFetchScroll = 0xA82E;
	static final int trapSQLPrimaryKeys = 0xA82F;
	static final int trapSQLForeignKeys = 0xA830;
	static final int trapSQLGetInfo = 0xA831;
	static final int trapSQLGetConnectAttr = 0xA83b;

	// The last argument of each trap call packs the parameter layout (high
	// word), the 0x80000000 flag and the library trap number.
	static final long paramSI = 38654705664L;
	static final long paramSSI = 176093659136L;
	static final long paramSII = 158913789952L;
	static final long paramSIS = 163208757248L;
	static final long paramSSII = 708669603840L;
	static final long paramSIII = 639950127104L;
	static final long paramSISI = 657129996288L;
	static final long paramSSIS = 712964571136L;
	static final long paramSIIII = 2564095475712L;
	static final long paramSIIIII = 10260676870144L;
	static final long paramSISISI = 10552734646272L;
	static final long paramSISSIII = 42421391982592L;
	static final long paramSIISISIS = 165364830830592L;
	static final long paramSSISIIISI = 731557484560384L;
	static final long paramSISISIIIII = 2701865141665792L;
	static final long paramSIISSSISIII = 10601031553515520L;
	static final long paramSISSSSISIII = 10882506530226176L;
	static final long paramSIISISISISISIS = 677341382238535680L;

	/**
	 * Both references stay 0 until the static block loads the libraries; every SQL call traps into
	 * the compiler library only.
	 */
	private static int CMP_LIB_REF = 0;
	private static int RUN_LIB_REF = 0;

	static {
		CharPtr name1 = new CharPtr("DB2eCmp");
		CharPtr name2 = new CharPtr("DB2eRTime");
		Int16Ptr result1 = new Int16Ptr();
		Int32Ptr pt_oms = new Int32Ptr();

		Int16Ptr result2 = new Int16Ptr();
		Int32Ptr pt_ret = new Int32Ptr();

		// A library still registered from an earlier run is removed first, so the loads below
		// yield fresh references. A failed load throws Error, which fails initialization of this
		// class and with it every later use.
		try {
			if (OS.SysLibFind(name1, result1) == 0) {
				OS.SysLibRemove(result1.getShortAt(0));
			}
			if (OS.SysLibFind(name2, result2) == 0) {
				OS.SysLibRemove(result2.getShortAt(0));
			}
			if ((OS.SysLibLoad(1131375984, 1145188965, result1)) == 0) {
				CMP_LIB_REF = result1.getShortAt(0);
				// The reference is copied into a 32-bit buffer because the trap below hands the
				// other library a pointer to it.
				pt_oms.setLongAt(0, CMP_LIB_REF);
				if ((OS.SysLibLoad(1818845810, 1145188965, result2)) == 0) {
					RUN_LIB_REF = result2.getShortAt(0);
					pt_ret.setLongAt(0, RUN_LIB_REF);

					// each library is given the reference of the other one
					OSBase.trap(CMP_LIB_REF, pt_ret.pointer, 40802232321L);
					OSBase.trap(RUN_LIB_REF, pt_oms.pointer, 40802232321L);
				} else
					throw new Error("Unable to load DB2eRuntime");
			} else
				throw new Error("Unable to load DB2eCompiler");
		} finally {
			// Every native buffer is freed whether loading succeeded or threw.
			name1.dispose();
			name2.dispose();
			result1.dispose();
			pt_oms.dispose();
			result2.dispose();
			pt_ret.dispose();
		}
	}

	public static int SQLAllocHandle(int HandleType, int arg) throws Exception {
		Int32Ptr pt_aho = null;
		int sqlreturn;
		int aho = -1;

		try {

			pt_aho = new Int32Ptr();
			// For handle type 1 the caller's arg is ignored and 200 is passed instead.
			if (HandleType == 1)
				arg = 200;

			sqlreturn = OSBase.trap(CMP_LIB_REF, HandleType, arg,
					pt_aho.pointer, 710817130508L);
			// A nonzero return throws a bare Exception with no message or diagnostics attached.
			if (sqlreturn != 0) {
				throw new Exception();
			}
			aho = (int) pt_aho.getLongAt(0);
		} finally {
			if (pt_aho != null)
				pt_aho.dispose();
		}
		return aho;
	}

	public static int SQLConnect(int con, String dsn, String id, String pwd) {
		CharPtr DataSourceName = null;
		CharPtr UserName = null;
		CharPtr Password = null;

		try {

			DataSourceName = new CharPtr(dsn);
			UserName = new CharPtr(id);
			Password = new CharPtr(pwd);

			// Each string goes with length -3, the CLI marker for a null-terminated string. The
			// buffers are freed once the trap returns, so they are valid only during the call.
			return OSBase.trap(CMP_LIB_REF, con, DataSourceName.pointer,
					-3, UserName.pointer, -3,
					Password.pointer, -3, 165366978357265L);
		} finally {
			if (DataSourceName != null)
				DataSourceName.dispose();
			if (UserName != null)
				UserName.dispose();
			if (Password != null)
				Password.dispose();
		}
	}

	public static int SQLExecDirect(int stmt, String query) {
		int result;
		MemPtr text = new CharPtr(query);

		result = OSBase.trap(CMP_LIB_REF, stmt, text.pointer,
				-3, 642097653781L);
		text.dispose();
		return result;
	}

	public static int SQLFetch(int stmt) {
		return OSBase.trap(CMP_LIB_REF, stmt, 40802232343L);
	}

	@SuppressWarnings("unused")
	static int SQLGetData(int stmt, short col, short type, int buf, int size,
			int size2) {
		return OSBase.trap(CMP_LIB_REF, stmt, col, type, buf, size, size2,
				42423539509277L);
	}

	public static long SQLGetIntData(int stmt, short col) throws Exception {
		Int32Ptr pt_int = null;
		Int32Ptr size = null;
		int value = 0;

		try {
			pt_int = new Int32Ptr();
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 4, pt_int.pointer,
					4, size.pointer) != 0)
				throw new Exception();
			// An indicator of -1 marks SQL NULL. The numeric getters throw with message "-1" for
			// it, while the string, byte and temporal getters return null.
			if (size.getLongAt(0) == -1)
				throw new Exception(Integer.toString(-1));
			value = (int) pt_int.getLongAt(0);

			return value;
		} finally {
			if (pt_int != null)
				pt_int.dispose();
			if (size != null)
				size.dispose();
		}
	}

	public static long SQLGetShortData(int stmt, short col) throws Exception {
		Int16Ptr pt_short = null;
		Int32Ptr size = null;
		int value = 0;

		try {
			pt_short = new Int16Ptr();
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 5,
					pt_short.pointer, 4, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				throw new Exception(Integer.toString(-1));
			value = pt_short.getShortAt(0);

			return value;
		} finally {
			if (size != null)
				size.dispose();
			if (pt_short != null)
				pt_short.dispose();
		}
	}

	public static long SQLGetLongData(int stmt, short col) throws Exception {
		Int32Ptr pt_long = null;
		Int32Ptr size = null;
		int value = 0;

		try {
			pt_long = new Int32Ptr();
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 4, pt_long.pointer,
					4, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				throw new Exception(Integer.toString(-1));
			value = (int) pt_long.getLongAt(0);

			return value;
		} finally {
			if (size != null)
				size.dispose();
			if (pt_long != null)
				pt_long.dispose();
		}
	}

	public static String SQLGetStringData(int stmt, short col,
			int maxlen) throws Exception {
		CharPtr value = null;
		Int32Ptr size = null;

		try {
			// One extra char leaves room for the terminator, so up to maxlen characters come back.
			value = CharPtr.newArray(maxlen + 1);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 1, value.pointer,
					maxlen + 1, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;

			return value.getString();
		} finally {
			if (size != null)
				size.dispose();
			if (value != null)
				value.dispose();
		}
	}

	public static byte[] SQLGetByteData(int stmt, short col,
			int maxlen) throws Exception {
		Int8Ptr value = null;
		Int32Ptr size = null;

		try {
			value = Int8Ptr.newArray(maxlen);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) -2,
					value.pointer, maxlen, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;

			// Only the byte count reported in size is copied out, so the array can be shorter than
			// maxlen.
			return value.getCharRegion(0, size.getLongAt(0));
		} finally {
			if (size != null)
				size.dispose();
			if (value != null)
				value.dispose();
		}
	}

	public static Date SQLGetDateData(int stmt, short col) throws Exception {
		Int16Ptr values = null;
		Int32Ptr size = null;
		int year;
		int month;
		int day;

		try {
			values = Int16Ptr.newArray(3);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 91,
					values.pointer, 6, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;
			// java.sql.Date's constructor counts years from 1900 and months from 0, so a stored
			// year 2000 and month 12 become 100 and 11. The day passes unchanged.
			year = values.getShortAt(0) - 1900;
			month = values.getShortAt(1) - 1;

			day = values.getShortAt(2);

			return new Date(year, month, day);
		} finally {
			if (size != null)
				size.dispose();
			if (values != null)
				values.dispose();
		}
	}

	public static Time SQLGetTimeData(int stmt, short col) throws Exception {
		Int16Ptr values = null;
		Int32Ptr size = null;

		try {
			values = Int16Ptr.newArray(3);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 92,
					values.pointer, 6, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;

			// Hour, minute and second are passed as read, with no offset.
			return new Time(values.getShortAt(0), values.getShortAt(1), values
					.getShortAt(2));
		} finally {
			if (size != null)
				size.dispose();
			if (values != null)
				values.dispose();
		}
	}

	public static Timestamp SQLGetTimestampData(int stmt, short col)
			throws Exception {
		Int16Ptr values = null;
		Int32Ptr size = null;

		try {
			values = Int16Ptr.newArray(8);
			size = new Int32Ptr();

			if (SQLGetData(stmt, col, (short) 93,
					values.pointer, 8, size.pointer) != 0)
				throw new Exception();
			if (size.getLongAt(0) == -1)
				return null;

			// The last two shorts are read unsigned and joined high-then-low into one 32-bit
			// fraction, then scaled by 1000 for the nanosecond argument. For example, high 0 and
			// low 250 give 250000.
			int msec = ((values.getUShortAt(6) << 16) + values.getUShortAt(7))*1000;

			// Same 1900 and month-minus-one offsets as SQLGetDateData; hour, minute and second
			// pass unchanged.
			return new Timestamp(values.getShortAt(0) - 1900, values
					.getShortAt(1) - 1, values.getShortAt(2), values
					.getShortAt(3), values.getShortAt(4), values.getShortAt(5),
					msec);
		} catch (Exception e) {
			// Unlike the other getters, any failure here, including a nonzero trap result, is
			// printed and returned as null. A null result therefore means either SQL NULL or an
			// error.
			String msg = e.toString();
			System.out.println(msg);
			e.printStackTrace();
			return null;
		} finally {
			if (size != null)
				size.dispose();
			if (values != null)
				values.dispose();
		}
	}

	public static int SQLDisconnect(int con) {
		return OSBase.trap(CMP_LIB_REF, con, 40802232339L);
	}

	public static int SQLFreeHandle(int HandleType, int stmt) {
		return OSBase.trap(CMP_LIB_REF, HandleType, stmt, 178241185829L);
	}

	public static int SQLExecute(int stmt) {
		return OSBase.trap(CMP_LIB_REF, stmt, 40802232342L);
	}

	public static int SQLRowCount(int stmt) throws Exception {
		Int32Ptr pt_int = null;
		int value = 0;

		try {
			pt_int = new Int32Ptr();
			if (OSBase.trap(CMP_LIB_REF, stmt, pt_int.pointer,
					161061316640L) != 0)
				throw new Exception();
			value = (int) pt_int.getLongAt(0);
			return value;
		} finally {
			if (pt_int != null)
				pt_int.dispose();
		}
	}

	public static short SQLNumResultCols(int stmt) throws Exception {
		Int16Ptr pt_col = null;
		short cols = 0;

		try {
			pt_col = new Int16Ptr();
			if (OSBase.trap(CMP_LIB_REF, stmt, pt_col.pointer,
					161061316638L) != 0)
				throw new Exception();
			cols = (short) pt_col.getShortAt(0);
			return cols;
		} finally {
			if (pt_col != null)
				pt_col.dispose();
		}
	}

	@SuppressWarnings("unused")
	static int SQLBindParameter(int stmt, int pos, short input, short ctype,
			short sqltype, int size, short digits, int ptr, int bufflen,
			int indicator) {
		return OSBase.trap(CMP_LIB_REF, stmt, pos, input, ctype, sqltype, size,
				digits, ptr, bufflen, indicator, 10882508677752846L);
	}

	@SuppressWarnings("unused")
	public static int SQLBindParamString(int stmt, int paramIndex, String str,
			int[] ptrs, int[] sizes, int[] indicators, boolean varchar,
			int indicatorValue, boolean together) {
		MemPtr thestring = null;
		MemPtr theindicator = null;
		CharPtr darray = null;
		MemPtr iptr = null;

		int rc = -1;
		// paramIndex arrives 1-based; it is lowered to index the arrays and raised again for the
		// trap. The arrays own the native buffers bound to each parameter. The old buffers in this
		// slot are freed before new ones are stored. The new ones must stay alive until the
		// statement runs, so they are released only by SQLClear or by the next bind of the same
		// slot.
		paramIndex--;

		darray = new CharPtr(ptrs[paramIndex]);
		iptr = new Int32Ptr(indicators[paramIndex]);

		if (!darray.equals(CharPtr.NULL))
			darray.dispose();

		if (!iptr.equals(Int32Ptr.NULL))
			iptr.dispose();

		darray = new CharPtr(str);

		thestring = darray;
		theindicator = new Int32Ptr();
		ptrs[paramIndex] = thestring.pointer;
		indicators[paramIndex] = theindicator.pointer;
		// The length counts the terminator, so "abc" gives 4.
		sizes[paramIndex] = 1 * (str.length() + 1);

		((Int32Ptr) theindicator).setLongAt(0, indicatorValue);
		// together selects SQL type 3 instead of 1; the C type stays 1 either way.
		if (together)

			rc = SQLBindParameter(stmt, paramIndex + 1, (short) 1,
					(short) 1, (short) 3, 0, (short) 0,
					thestring.pointer, sizes[paramIndex],
					theindicator.pointer);
		else
			rc = SQLBindParameter(stmt, paramIndex + 1, (short) 1,
					(short) 1, (short) 1, 0, (short) 0,
					thestring.pointer, sizes[paramIndex],
					theindicator.pointer);

		return rc;
	}

	@SuppressWarnings("unused")
	public static int SQLBindParamBytes(int stmt, int paramIndex, byte[] bytes,
			int[] ptrs, int[] sizes, int[] indicators, boolean varbinary,
			int indicatorValue) {
		MemPtr thestring = null;
		MemPtr theindicator = null;
		CharPtr darray = null;
		MemPtr iptr = null;

		int rc = -1;
		paramIndex--;

		darray = new CharPtr(ptrs[paramIndex]);
		iptr = new Int32Ptr(indicators[paramIndex]);

		if (!darray.equals(CharPtr.NULL))
			darray.dispose();

		if (!darray.equals(Int32Ptr.NULL))
			darray.dispose();

		if (!iptr.equals(Int32Ptr.NULL))
			iptr.dispose();

		darray = new CharPtr(bytes);

		thestring = darray;
		theindicator = new Int32Ptr();
		ptrs[paramIndex] = thestring.pointer;
		indicators[paramIndex] = theindicator.pointer;
		// The length is the plain byte count, with no terminator.
		sizes[paramIndex] = 1 * (bytes.length);

		((Int32Ptr) theindicator).setLongAt(0, indicatorValue);

		rc = SQLBindParameter(stmt, paramIndex + 1, (short) 1,
				(short) -2, (short) -2, 0, (short) 0,
				thestring.pointer, sizes[paramIndex], theindicator.pointer);

		return rc;
	}

	@SuppressWarnings("unused")
	public static int SQLBindParamInt(int stmt, int paramIndex, int i,
			int[] ptrs, int[] sizes, int[] indicators, boolean together,
			int indicatorValue) {
		Int32Ptr thenumber = null;
		Int32Ptr theindicator = null;
		Int32Ptr oldIndicator = null;
		Int32Ptr oldNumber = null;

		int rc = -1;
		paramIndex--;
		oldNumber = new Int32Ptr(ptrs[paramIndex]);
		oldIndicator = new Int32Ptr(indicators[paramIndex]);
		// With together false nothing is rebound. The new value and indicator are written into the
		// buffers already bound to this slot, which works only after an earlier bind with together
		// true. If either slot is empty, -1 is returned and nothing changes.
		if (!together) {
			if (!oldNumber.equals(Int32Ptr.NULL) && !oldIndicator.equals(Int32Ptr.NULL)) {
				oldNumber.setLongAt(0, i);
				oldIndicator.setLongAt(0, indicatorValue);
				rc = 0;
			}
		} else {
			if (!oldNumber.equals(Int32Ptr.NULL)) oldNumber.dispose();
			if (!oldIndicator.equals(Int32Ptr.NULL)) oldIndicator.dispose();
			thenumber = new Int32Ptr();
			theindicator = new Int32Ptr();
			ptrs[paramIndex] = thenumber.pointer;
			indicators[paramIndex] = theindicator.pointer;
			sizes[paramIndex] = 4;
			thenumber.setLongAt(0, i);
			theindicator.setLongAt(0, indicatorValue);

			rc = SQLBindParameter(stmt, paramIndex + 1, (short) 1,
					(short) 4, (short) 4, 0, (short) 0,
					thenumber.pointer, 0, theindicator.pointer);

		}

		return rc;
	}

	public static int SQLBindParamSmallInt(int stmt, int paramIndex, int i,
			int[] ptrs, int[] sizes, int[] indicators, boolean together,
			int indicatorValue) {
		Int32Ptr thenumber = null;
		Int32Ptr theindicator = null;
		Int32Ptr oldIndicator = null;
		Int32Ptr oldNumber = null;

		int rc = -1;
		paramIndex--;
		oldNumber = new Int32Ptr(ptrs[paramIndex]);
		oldIndicator = new Int32Ptr(indicators[paramIndex]);
		if (!together) {
			if (!oldNumber.equals(Int32Ptr.NULL) && !oldIndicator.equals(Int32Ptr.NULL)) {
				oldNumber.setLongAt(0, i);
				oldIndicator.setLongAt(0, indicatorValue);
				rc = 0;
			}
		} else {
			if (!oldNumber.equals(Int32Ptr.NULL)) oldNumber.dispose();
			if (!oldIndicator.equals(Int32Ptr.NULL)) oldIndicator.dispose();
			thenumber = new Int32Ptr();
			theindicator = new Int32Ptr();
			ptrs[paramIndex] = thenumber.pointer;
			indicators[paramIndex] = theindicator.pointer;
			sizes[paramIndex] = 4;
			thenumber.setLongAt(0, i);
			theindicator.setLongAt(0, indicatorValue);

			// Bound as C type 4 with SQL type 5, so the value sits in a 4-byte buffer even for a
			// small-int column.
			rc = SQLBindParameter(stmt, paramIndex + 1, (short) 1,
					(short) 4, (short) 5, 0,
					(short) 0, thenumber.pointer, 0, theindicator.pointer);
		}

		return rc;
	}

	public static int SQLBindParamBigInt(int stmt, int paramIndex, long l,
			int[] ptrs, int[] sizes, int[] indicators, boolean together,
			int indicatorValue) {
		// The cast keeps only the low 32 bits, so 1L << 32 binds as 0 and 4294967295L as -1.
		return SQLBindParamInt(stmt, paramIndex, (int) l, ptrs, sizes,
				indicators, together, indicatorValue);
	}

	/**
	 * Frees the first size slots of each array and zeroes them, so a later bind sees an empty slot
	 * instead of disposing a freed buffer again. All three arrays need at least size entries, and
	 * the result is always 0.
	 */
	public static int SQLClear(int size, int[] oldPtrs, int[] sizesToClose,
			int[] indicatorToClose) {
		MemPtr mp;
		for (int i = 0; i < size; i++) {
			mp = null;

			if (oldPtrs[i] != 0) {
				mp = new MemPtr(oldPtrs[i]);
				mp.dispose();
				oldPtrs[i] = 0;
			}
			if (indicatorToClose[i] != 0) {
				mp = new MemPtr(indicatorToClose[i]);
				mp.dispose();
				indicatorToClose[i] = 0;
			}
			sizesToClose[i] = 0;
		}
		return 0;
	}

	public class SQLDiagRec {
		public String sqlState;
		public int nativeError;
		public String errorMsg;
	}

	public static SQLDiagRec SQLGetDiagRec(short handleType, int handle,
			short recNum) {
		CharPtr sqlState = null;
		CharPtr errorMsg = null;
		Int32Ptr nativeErrorPtr = null;
		Int16Ptr textLenPtr = null;
		short textMax = 128;

		try {
			// Six chars hold the five-character SQLSTATE plus its terminator.
			sqlState = CharPtr.newArray(6);
			nativeErrorPtr = new Int32Ptr();
			textLenPtr = new Int16Ptr();

			// Status 1 is treated as a truncated message and retried with the reported length plus
			// one byte for the terminator. For example, a 200-character message against the first
			// 128-char buffer is fetched again with 201. A reported length below the buffer size,
			// or any other nonzero status, yields null rather than an exception.
			while (true) {
				errorMsg = CharPtr.newArray(textMax);

				int status = OSBase.trap(CMP_LIB_REF, handleType, handle, recNum,
						sqlState.pointer, nativeErrorPtr.pointer,
						errorMsg.pointer, textMax, textLenPtr.pointer,
						731559632087078L);

				if (status == 0) {
					// SQLDiagRec is an inner, non-static class, so an outer DB2eBridge instance
					// has to be built just to create it.
					SQLDiagRec diagRec = new DB2eBridge().new SQLDiagRec();
					diagRec.sqlState = sqlState.getString();
					diagRec.nativeError = (int) nativeErrorPtr.getLongAt(0);
					diagRec.errorMsg = errorMsg.getString();
					return diagRec;
				}
				if (status != 1)
					return null;
				// Need to reallocate errorMsg with a larger buffer
				short textLen = (short) textLenPtr.getShortAt(0);
				if (textLen >= textMax) {
					textMax = (short) (textLen + 1);
				} else
					return null;
			}
		} finally {
			if (errorMsg != null)
				errorMsg.dispose();
			if (sqlState != null)
				sqlState.dispose();
			if (nativeErrorPtr != null)
				nativeErrorPtr.dispose();
			if (textLenPtr != null)
				textLenPtr.dispose();
		}
	}

	public static int SQLFreeStmt(int stmt, int option) {
		return OSBase.trap(CMP_LIB_REF, stmt, option, 165356283930L);
	}

	public class SQLColInfo {
		public String colName;
		public short dataType;
		public int colSize;
		public short decDigits;
		public short nullable;
	}

	public static SQLColInfo SQLDescribeCol(int stmt, short column)
			throws Exception {
		CharPtr colName = null;
		Int16Ptr dataType = null;
		Int32Ptr colSize = null;
		Int16Ptr colNamePtr = null;
		Int16Ptr decDigitsPtr = null;
		Int16Ptr nullablePtr = null;
		int maxColName = 128;

		try {
			dataType = new Int16Ptr();
			colSize = new Int32Ptr();
			colNamePtr = new Int16Ptr();
			decDigitsPtr = new Int16Ptr();
			nullablePtr = new Int16Ptr();

			// Same retry as SQLGetDiagRec, but stricter. Status 1 grows the name buffer to the
			// reported length plus one. A reported length smaller than the current buffer, or any
			// other status, throws.
			while (true) {
				colName = CharPtr.newArray(maxColName);

				int status = OSBase.trap(CMP_LIB_REF, stmt, column,
						colName.pointer, maxColName, colNamePtr.pointer,
						dataType.pointer, colSize.pointer,
						decDigitsPtr.pointer, nullablePtr.pointer,
						2701867289192466L);
				if (status == 0) {
					SQLColInfo result = new DB2eBridge().new SQLColInfo();
					result.dataType = (short) dataType.getShortAt(0);
					result.colSize = (int) colSize.getLongAt(0);
					result.decDigits = (short) decDigitsPtr.getShortAt(0);
					result.nullable = (short) nullablePtr.getShortAt(0);
					result.colName = colName.getString();
					return result;
				} else {
					if (status == 1) {
						int newMaxColName = (int) colNamePtr.getShortAt(0);
						if (newMaxColName < maxColName)
							throw new Exception();
						maxColName = newMaxColName + 1;
					} else
						throw new Exception();

				}
			}
		} finally {
			if (colName != null)
				colName.dispose();
			if (dataType != null)
				dataType.dispose();
			if (colSize != null)
				colSize.dispose();
			if (colNamePtr != null)
				colNamePtr.dispose();
			if (decDigitsPtr != null)
				decDigitsPtr.dispose();
			if (nullablePtr != null)
				nullablePtr.dispose();
		}
	}

	public static int SQLPrepare(int stmt, String query) {
		MemPtr text = null;
		int rc;

		try {
			text = new CharPtr(query);
			// Unlike SQLExecDirect, the length is given explicitly and counts the terminator.
			rc = OSBase.trap(CMP_LIB_REF, stmt, text.pointer, query.length() + 1,
					642097653791L);
		} finally {
			if (text != null)
				text.dispose();
		}
		return rc;
	}

	public static int SQLEndTran(int stmt, int option) {
		// The handle type is fixed at 2, so stmt is passed as that kind of handle, and the option
		// is narrowed to short.
		return OSBase
				.trap(CMP_LIB_REF, 2, stmt, (short) option,
						715112097828L);
	}

	@SuppressWarnings("unused")
	static int SQLGetConnectAttr(int connectionHandle, int attribute,
			int value, int bufferLength, int stringLengthPtr) {
		return OSBase.trap(CMP_LIB_REF, connectionHandle, attribute, value,
				bufferLength, stringLengthPtr, 10262824396859L);
	}

	public static int SQLGetConnectIntAttr(int connectionHandle, int attribute)
			throws Exception {
		Int32Ptr valuePtr = null;
		MemPtr lengthPtr = null;

		try {
			valuePtr = new Int32Ptr();
			lengthPtr = new Int32Ptr();

			// A buffer length of -6 with a 4-byte value buffer marks the attribute as a fixed-size
			// integer, as SQL_IS_INTEGER does in the CLI.
			if (SQLGetConnectAttr(connectionHandle, attribute, valuePtr.pointer, -6, lengthPtr.pointer) != 0)
				throw new Exception();

			return (int) valuePtr.getLongAt(0);
		} finally {
			if (valuePtr != null)
				valuePtr.dispose();
			if (lengthPtr != null)
				lengthPtr.dispose();
		}
	}

	public static int SQLSetConnectAttr(int connectionHandle, int attribute,
			int value) {
		return OSBase.trap(CMP_LIB_REF, connectionHandle, attribute, value,
				0, 2566243002376L);
	}

	@SuppressWarnings("unused")
	static int SQLGetStmtAttr(int connectionHandle, int attribute, int value,
			int bufferLength, int stringLengthPtr) {
		return OSBase.trap(CMP_LIB_REF, connectionHandle, attribute, value,
				bufferLength, stringLengthPtr, 10262824396858L);
	}

	public static int SQLGetStmtIntAttr(int connectionHandle, int attribute)
			throws Exception {
		Int32Ptr valuePtr = null;
		MemPtr lengthPtr = null;

		try {
			valuePtr = new Int32Ptr();
			lengthPtr = new Int32Ptr();

			if (SQLGetStmtAttr(connectionHandle, attribute, valuePtr.pointer, -6, lengthPtr.pointer) != 0)
				throw new Exception();

			return (int) valuePtr.getLongAt(0);
		} finally {
			if (valuePtr != null)
				valuePtr.dispose();
			if (lengthPtr != null)
				lengthPtr.dispose();
		}
	}

	public static int SQLSetStmtAttr(int stmtHandle, int attribute, int value) {
		return OSBase.trap(CMP_LIB_REF, stmtHandle, attribute, value,
				0, 2566243002413L);
	}

	public static int SQLFetchScroll(int stmtHandle, int fetchOption, int fetchOffset) {
		// The fetch option is narrowed to short before the trap.
		return OSBase.trap(CMP_LIB_REF, stmtHandle, (short) fetchOption, fetchOffset,
				659277522990L);
	}

	public static int SQLPrimaryKeys(int stmtHandle, String tableName) {
		MemPtr text = null;

		try {
			text = new CharPtr(tableName);
			// Catalog and schema are passed as 0 with -3, that is, as NULL.
			return OSBase.trap(CMP_LIB_REF, stmtHandle, 0, -3, 0, -3, text.pointer, -3, 165366978357295L);
		} finally {
			if (text != null)
				text.dispose();
		}
	}

/**
 * Catalog and schema names are always passed as NULL.
 * If primary is 1, the parent table is passed as NULL.
 * If foreignKey is 1, the foreign table is passed as NULL.
 * @param stmt statement handle
 * @param parentTable ignored when primary = 1
 * @param ForeignTable ignored when foreignKey = 1
 * @param primary 1 = true
 * @param foreignKey 1 = true
 * @return the trap result
 */
	public static int SQLForeignKeys(int stmt, String parentTable,
			String ForeignTable, int primary, int foreignKey) {
		MemPtr parentTablePtr = null;
		MemPtr ForeignTablePtr = null;

		try {
			if (primary == 1 && foreignKey == 1) {
				// Both null for primary key and foreign key
				return OSBase.trap(CMP_LIB_REF, stmt, 0, -3, 0, -3, 0, -3, 0, -3, 0, -3, 0, -3, 677341384386062384L);
			}
			else if (primary == 1) {
				ForeignTablePtr = new CharPtr(ForeignTable);
				// Null for primary key
				return OSBase.trap(CMP_LIB_REF, stmt, 0, -3, 0, -3, 0, -3, 0, -3, 0, -3, ForeignTablePtr.pointer, -3, 677341384386062384L);
			}
			else if (foreignKey == 1) {
				parentTablePtr = new CharPtr(parentTable);
				// Null for foreign key
				return OSBase.trap(CMP_LIB_REF, stmt, 0, -3, 0, -3, parentTablePtr.pointer, -3, 0, -3, 0, -3, 0, -3, 677341384386062384L);
			}
			else {
				parentTablePtr = new CharPtr(parentTable);
				ForeignTablePtr = new CharPtr(ForeignTable);
				return OSBase.trap(CMP_LIB_REF, stmt, 0, -3, 0, -3, parentTablePtr.pointer, -3, 0, -3, 0, -3, ForeignTablePtr.pointer, -3, 677341384386062384L);
			}
		} finally {
			if (parentTablePtr != null)
				parentTablePtr.dispose();
			if (ForeignTablePtr != null)
				ForeignTablePtr.dispose();
		}
	}

	@SuppressWarnings("unused")
	static int SQLGetInfo(int connection, short infoType, int value,
			int bufferLength, int stringLengthPtr) {
		return OSBase.trap(CMP_LIB_REF, connection, infoType, value, bufferLength,
				stringLengthPtr, 10554882172977L);
	}

	public static int SQLGetIntInfo(int connection, short infoType)
			throws Exception {
		Int32Ptr valuePtr = null;
		MemPtr lengthPtr = null;

		try {
			valuePtr = new Int32Ptr();
			// SQLGetInfo writes a 16-bit length, hence Int16Ptr here, where the attribute getters
			// use Int32Ptr.
			lengthPtr = new Int16Ptr();

			if (SQLGetInfo(connection, infoType, valuePtr.pointer, 4, lengthPtr.pointer) != 0)
				throw new Exception();

			return (int) valuePtr.getLongAt(0);
		} finally {
			if (valuePtr != null)
				valuePtr.dispose();
			if (lengthPtr != null)
				lengthPtr.dispose();
		}
	}

	public static String SQLGetStringInfo(int connection, short infoType)
			throws Exception {
		// A fixed 128-char buffer with no retry for longer values, unlike SQLGetDiagRec.
		int bufferLength = 128;
		CharPtr valuePtr = null;
		MemPtr lengthPtr = null;

		try {
			valuePtr = CharPtr.newArray(bufferLength);
			lengthPtr = new Int16Ptr();

			if (SQLGetInfo(connection, infoType, valuePtr.pointer, bufferLength, lengthPtr.pointer) != 0)
				throw new Exception();

			return valuePtr.getString();
		} finally {
			if (valuePtr != null)
				valuePtr.dispose();
			if (lengthPtr != null)
				lengthPtr.dispose();
		}
	}
}
