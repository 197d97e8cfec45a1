/*
 * An empty final String is enough to type string literals and parameters.
 */
package java.lang;
public final class String {
}
