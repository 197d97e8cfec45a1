/*
 * Declares Error as a member-less Throwable subtype for the jre folder.
 */
package java.lang;
public class Error extends Throwable {
}
