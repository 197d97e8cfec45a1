/*
 * Stand-in for the installer framework's platform-neutral file service, on java.io.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PureJavaFileServiceImpl extends AbstractService implements FileService, FileServiceImplementor {
    public String getNamedDirectory(String name) throws ServiceException {
        if (name.equals("temp"))
            return System.getProperty("java.io.tmpdir");
        if (name.equals("home"))
            return System.getProperty("user.home");
        throw new ServiceException(304, "named directory " + name + " does not exist");
    }

    public int deleteFile(String filePath) throws ServiceException {
        File f = new File(filePath);
        if (f.delete() || !f.exists())
            return 0;
        throw new ServiceException(303, "cannot delete " + filePath);
    }

    public int moveFile(String srcFilePath, String dstFilePath, boolean overwrite) throws ServiceException {
        try {
            if (overwrite)
                Files.move(new File(srcFilePath).toPath(), new File(dstFilePath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            else
                Files.move(new File(srcFilePath).toPath(), new File(dstFilePath).toPath());
            return 0;
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    public String[] readAsciiFile(String fileName) throws ServiceException {
        try {
            return Files.readAllLines(new File(fileName).toPath(), StandardCharsets.ISO_8859_1).toArray(new String[0]);
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    public void deleteDirectory(String dirName, boolean onlyIfEmpty, boolean deleteContents) throws ServiceException {
        File dir = new File(dirName);
        String[] entries = dir.list();
        if (entries == null)
            return;
        if (entries.length > 0 && (onlyIfEmpty || !deleteContents))
            return;
        for (String entry : entries) {
            File f = new File(dir, entry);
            if (f.isDirectory())
                deleteDirectory(f.getPath(), false, true);
            else if (!f.delete())
                throw new ServiceException(303, "cannot delete " + f);
        }
        if (!dir.delete())
            throw new ServiceException(303, "cannot delete " + dir);
    }
}
