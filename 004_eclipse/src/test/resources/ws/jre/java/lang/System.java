package java.lang;
/**
 * Provides only exit(int), which Calls invokes; the body does nothing.
 */
public final class System {
	public static void exit(int status) {
	}
}
