/*
 * Root class for the jre folder; equals is native, so it needs no body.
 */
package java.lang;
public class Object {
	public native boolean equals(Object o);
}
