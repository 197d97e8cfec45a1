/*
 * Only getColumnLabel, reached through the chained call in Sample.
 */
package java.sql;
public interface ResultSetMetaData {
	String getColumnLabel(int column) throws SQLException;
}
