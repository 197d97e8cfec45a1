/*
 * Adds nothing to PreparedStatement; it is returned by Connection.prepareCall.
 */
package java.sql;
public interface CallableStatement extends PreparedStatement {
}
