/*
 * Calls Connection, Statement, PreparedStatement and ResultSet methods, including a chained
 * getMetaData().getColumnLabel call, all declared in the jre folder; the builder tests compare
 * markers and visitor reports against these calls.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Sample {
	void run(Connection con) throws SQLException {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery("select a from t");
		while (rs.next()) {
			rs.getString(1);
		}
		st.cancel();
		con.prepareCall("call p");
		con.setReadOnly(true);
		PreparedStatement ps = con.prepareStatement("select a from t where b = ?");
		ps.setInt(1, 2);
		ps.setFloat(1, 2f);
		rs.getAsciiStream(1);
		rs.getMetaData().getColumnLabel(1);
	}
}
