import java.sql.Statement;

public class Calls {
	void foo() {
	}
	void run(Statement st) throws Exception {
		Unknown u = null;
		foo();
		u.cancel();
		st.cancel();
	}
}
