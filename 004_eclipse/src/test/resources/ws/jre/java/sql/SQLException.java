/*
 * Checked exception declared by every java.sql method in this folder.
 */
package java.sql;
public class SQLException extends Exception {
}
