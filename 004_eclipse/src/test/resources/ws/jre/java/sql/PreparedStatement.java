/*
 * Only setInt and setFloat, both called on ps in Sample.
 */
package java.sql;
public interface PreparedStatement extends Statement {
	void setInt(int index, int x) throws SQLException;
	void setFloat(int index, float x) throws SQLException;
}
