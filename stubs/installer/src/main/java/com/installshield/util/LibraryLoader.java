/*
 * Stand-in for the installer framework's native library loader: the library at the URL is
 * copied to a temporary file and loaded from there.
 */
package com.installshield.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class LibraryLoader {
    public static void loadLibrary(URL codebase, String libraryName) throws IOException {
        if (codebase == null)
            throw new IOException("library " + libraryName + " not found");
        File copy = File.createTempFile("lib", "-" + libraryName);
        copy.deleteOnExit();
        FileUtils.copy(codebase.openStream(), new FileOutputStream(copy));
        System.load(copy.getAbsolutePath());
    }
}
