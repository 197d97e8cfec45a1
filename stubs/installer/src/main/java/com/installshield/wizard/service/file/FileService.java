/*
 * Stand-in for the installer framework's file service (the members this project calls).
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

public interface FileService {
    String[] readAsciiFile(String fileName) throws ServiceException;

    void deleteDirectory(String dirName, boolean onlyIfEmpty, boolean deleteContents) throws ServiceException;
}
