/*
 * Only binarySearch(byte[], byte), returning 0, for Calls to invoke with a cast.
 */
package java.util;
public class Arrays {
	public static int binarySearch(byte[] a, byte key) {
		return 0;
	}
}
