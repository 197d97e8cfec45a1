/*
 * Member-less RuntimeException completing the exception hierarchy for the project's compiler.
 */
package java.lang;
public class RuntimeException extends Exception {
}
