package com.ibm.wizard.platform.os2;

import com.installshield.wizard.service.ServiceException;

/**
 * Service "os2PlatformPackService": the OS/2 calls behind the platform pack (profile files,
 * boot partition, Workplace Shell objects, long-name attributes). Its implementation is native.
 */
public interface OS2PlatformPackService {
    int openPrf(String iniFile) throws ServiceException;

    void writePrfString(int handle, String app, String key, String value) throws ServiceException;

    void closePrf(int handle) throws ServiceException;

    String getBootPartition() throws ServiceException;

    String createObject(String className, String title, String setup, String location, int flags) throws ServiceException;

    String queryObjectPath(String objectHandle) throws ServiceException;

    String readLongNameEA(String path) throws ServiceException;
}
