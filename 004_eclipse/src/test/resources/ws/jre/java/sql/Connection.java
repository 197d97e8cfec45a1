/*
 * Declares only the four Connection methods that Sample calls, each one throwing SQLException.
 */
package java.sql;
public interface Connection {
	Statement createStatement() throws SQLException;
	PreparedStatement prepareStatement(String sql) throws SQLException;
	CallableStatement prepareCall(String sql) throws SQLException;
	void setReadOnly(boolean readOnly) throws SQLException;
}
