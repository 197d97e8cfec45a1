/*
 * Stand-in for the installer framework's file attributes (a type only here).
 */
package com.installshield.util;

public class FileAttributes {
}
