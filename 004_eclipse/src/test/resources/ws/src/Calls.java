/*
 * Mixes a local call, a call on an unresolved type, and calls into JDBC, Arrays and System.
 */
import java.sql.Statement;
import java.util.Arrays;

public class Calls {
	void foo() {
	}
	void run(Statement st, byte[] b) throws Exception {
		Unknown u = null;
		foo();
		u.cancel();
		st.cancel();
		Arrays.binarySearch(b, (byte) 1);
		System.exit(0);
	}
}
