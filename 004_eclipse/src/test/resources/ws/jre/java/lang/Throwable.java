/*
 * Member-less base of the exception types that the samples throw.
 */
package java.lang;
public class Throwable {
}
