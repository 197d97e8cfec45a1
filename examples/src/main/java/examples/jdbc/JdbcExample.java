package examples.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs the JDBC driver of 003_ibm on the host: opens jdbc:db2e:NAME (args[0], default
 * "sample"), replaces a table, inserts three rows with a prepared statement, then selects and
 * prints them one per line. The data source is a Derby database folder under the system property
 * db2e.home, run by the palmos-stub SQL engine stand-in.
 */
public class JdbcExample {

	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "sample";
		Class.forName("com.ibm.db2e.jdbc.DB2eDriver");
		Connection con = DriverManager.getConnection("jdbc:db2e:" + name, "", "");
		Statement st = con.createStatement();
		try {
			st.executeUpdate("DROP TABLE PRODUCT");
		} catch (SQLException e) {
			if (!"42Y55".equals(e.getSQLState())) // anything but "does not exist"
				throw e;
		}
		st.executeUpdate("CREATE TABLE PRODUCT (ID INTEGER NOT NULL PRIMARY KEY, "
				+ "NAME VARCHAR(20), PRICE DECIMAL(7,2))");
		PreparedStatement insert = con.prepareStatement("INSERT INTO PRODUCT VALUES (?, ?, ?)");
		String[][] rows = { { "Pen", "1.25" }, { "Notebook", "3.50" }, { "Stapler", "12.00" } };
		for (int i = 0; i < rows.length; i++) {
			insert.setInt(1, i + 1);
			insert.setString(2, rows[i][0]);
			insert.setBigDecimal(3, new BigDecimal(rows[i][1]));
			insert.executeUpdate();
		}
		insert.close();
		ResultSet rs = st.executeQuery("SELECT ID, NAME, PRICE FROM PRODUCT ORDER BY ID");
		while (rs.next())
			System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3));
		st.close();
		con.close();
	}
}
