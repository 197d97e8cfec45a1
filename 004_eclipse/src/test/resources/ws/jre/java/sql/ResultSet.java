/*
 * Declares the four ResultSet methods that Sample uses, including getAsciiStream and getMetaData.
 */
package java.sql;
public interface ResultSet {
	boolean next() throws SQLException;
	String getString(int column) throws SQLException;
	java.io.InputStream getAsciiStream(int column) throws SQLException;
	ResultSetMetaData getMetaData() throws SQLException;
}
