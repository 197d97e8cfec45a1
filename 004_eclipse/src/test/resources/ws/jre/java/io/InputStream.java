/*
 * Declares InputStream with no members, so ResultSet.getAsciiStream has a return type.
 */
package java.io;
public abstract class InputStream {
}
