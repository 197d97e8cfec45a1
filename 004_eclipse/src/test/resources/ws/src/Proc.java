/*
 * Calls Object.equals with a type-variable argument and Statement.cancel inside a generic class.
 */
import java.sql.Statement;

public class Proc<T> {
	void run(Object o, T t, Statement st) throws Exception {
		o.equals(t);
		st.cancel();
	}
}
