/*
 * Stand-in for the installer framework's file name and copy helpers; names may use either
 * separator.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copy(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
        in.close();
        out.close();
    }

    private static int lastSeparator(String name) {
        return Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    }

    public static String getName(String name) {
        return name.substring(lastSeparator(name) + 1);
    }

    public static String getParent(String name) {
        int i = lastSeparator(name);
        return i < 0 ? "" : name.substring(0, i);
    }

    public static String createFileName(String dir, String name) {
        if (dir.length() == 0 || dir.endsWith("/") || dir.endsWith("\\"))
            return dir + name;
        return dir + File.separator + name;
    }
}
