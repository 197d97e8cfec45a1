/*
 * Only executeQuery and cancel, the calls made on Statement by the samples.
 */
package java.sql;
public interface Statement {
	ResultSet executeQuery(String sql) throws SQLException;
	void cancel() throws SQLException;
}
