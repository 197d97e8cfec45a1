/*
 * OS/2 file service layered over the pure-Java one. A native DLL supplies timestamps, partition
 * queries, file attributes and lock checks. Named directories resolve under the boot partition
 * from os2PlatformPackService, or to RIPL client paths read from OS2RIPLService's static state.
 * When a delete or move fails because a file is locked, the operation is queued as a DELETE or
 * MOVE line through OS2LockedFileProc on the boot partition, and the method returns 1 instead of
 * 0.
 */
package com.ibm.wizard.platform.os2;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileServiceImplementor;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OS2FileServiceImpl extends PureJavaFileServiceImpl implements FileServiceImplementor {

    private static final String copyright = "(C) Copyright IBM Corporation 2000.";

    /**
     * Used as the path separator when named directories are assembled.
     */
    public static final char SEPARATOR = '\\';
    /**
     * These constants are names accepted by getNamedDirectory, where they are compared ignoring
     * case.
     */
    public static final String BootDrive = "bootdrive";
    public static final String RiplBootDrive = "os2riplbootdrive";
    public static final String RiplCltSharedpath = "os2riplcltsharedpath";
    public static final String RiplCltSpecificpath = "os2riplcltspecificpath";
    public static final String RiplCltName = "os2riplcltname";

    private transient String tmpDir;

    public int getSystemCompatibility() {
        String osName = System.getProperty("os.name");

        if (osName.equals("OS/2"))
            return 5;
        else
            return 0;
    }

    public String getName() {
        return "OS2FileServiceImpl";
    }

    protected void initialized() {
        try {
            super.initialized();
            // The result is discarded and the call only looks up the service. If the lookup
            // throws, the outer catch runs and the DLL load below is skipped.
            getServices().getService("systemUtilService");

            try {
                // load the native I/O dll
                OS2Utils.loadDLL(getResource(OS2Utils.getJNIDLLResourceName()), OS2Utils.getJNIDLLName());
            }
            catch (Exception e) {

                log(this, "err", "Unable to locate the native OS/2 DLL.");
                e.printStackTrace();
            }
        }
        catch (ServiceException e2) {
            log(this, "err", "Unable to load native OS/2 ppk DLL.");
            e2.printStackTrace();
        }

    }

    private native void OS2SetFileCreated(String filePath, int day, int month, int year, int hours, int minutes, int twoSeconds) throws ServiceException;

    public void setFileCreated(String filePath, long created) throws ServiceException {
        // GregorianCalendar splits the value into fields using the default local time zone.
        Date d = new Date(created);
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        try {
            // The native call takes DOS-style fields. The month is shifted from Calendar's
            // zero-based value, the year is counted from 1980, and seconds are halved with
            // truncation. Example: 45 seconds are passed as 22 and the year 1980 as 0.
            OS2SetFileCreated(filePath, c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) - 1980, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) / 2);
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    private native void OS2SetFileModified(String filePath, int day, int month, int year, int hours, int minutes, int twoSeconds);

    public void setFileModified(String filePath, long lastModified) throws ServiceException {
        Date d = new Date(lastModified);
        Calendar c = new GregorianCalendar();
        c.setTime(d);
        try {
            // Same field conversion as setFileCreated. The native method declares no checked
            // exception, so the catch only wraps runtime failures.
            OS2SetFileModified(filePath, c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) - 1980, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) / 2);
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public String getNamedDirectory(String name) throws ServiceException {
        try {
            // "home" is matched case-sensitively, while every other name below ignores case.
            if (name.equals("home")) {
                return getBootPartition();
            }
            else if (name.equalsIgnoreCase("install")) {
                return getBootPartition();
            }
            else if (name.equalsIgnoreCase("lib")) {
                // For a boot partition value P, "lib" yields P\os2\dll and "log" yields
                // P\os2\install.
                return getBootPartition() + SEPARATOR + "os2" + SEPARATOR + "dll";
            }
            else if (name.equalsIgnoreCase("log")) {
                return getBootPartition() + SEPARATOR + "os2" + SEPARATOR + "install";
            }
            else if (name.equalsIgnoreCase("temp")) {
                return getTempDirectory();
            }
            else if (name.equalsIgnoreCase(BootDrive)) {
                return getBootDrive();
            }
            else if (name.equalsIgnoreCase(RiplCltSharedpath)) { //RIPL specific code
                return getRiplCltSharedPath();
            }
            else if (name.equalsIgnoreCase(RiplCltSpecificpath)) { //RIPL specific code
                return getRiplCltSpecificPath();
            }
            else if (name.equalsIgnoreCase(RiplBootDrive)) { //RIPL specific code
                return getRiplCltBootDrive();
            }

            // Names not handled here fall back to the pure-Java implementation.
            return super.getNamedDirectory(name);
        }
        catch (ServiceException e) {
            throw new ServiceException(e);
        }
    }

    /**
    * Returns the drive on which the OS is installed, or the RIPL client's
    * boot drive while installing RIPL clients.
    */
    private String getBootDrive() {
        String bootDrive = new String();
        try {
            // While a RIPL install is selected, the boot drive of the current client is used
            // instead of the server's own.
            if (!OS2RIPLService.isRIPLselected) {
                bootDrive = getBootPartition();
            }
            else {
                bootDrive = getRiplCltBootDrive();
            }
        }
        catch (ServiceException e) {
            // A lookup failure is logged, and the empty string created above is returned.
            log(this, "err", "Exception in OS2FileServiceImpl finding Bootdrive " + e);
        }
        return bootDrive;
    }

    private String getRiplCltBootDrive() {
        return OS2RIPLService.currClient.BootDrive;
    }

    private String getRiplCltSharedPath() {
        return OS2RIPLService.topClientShared;
    }

    private String getRiplCltSpecificPath() {
        // The client name is appended directly, with no separator added, so topClientSpecific must
        // already end with one.
        return OS2RIPLService.topClientSpecific + OS2RIPLService.currClient.ClientName;
    }
    /**
    * Returns the system's temp directory.
    */
    public native String getTempDirectory() throws ServiceException;
    /**
    *  Returns the boot partition from the OS/2 platform pack service.  
    */
    private String getBootPartition() throws ServiceException {
        OS2PlatformPackService os2Service = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
        return os2Service.getBootPartition();
    }

    public native String[] getPartitionNames() throws ServiceException;

    private native String getPartitionFreeSpaceString(String partitionName) throws ServiceException;
    /**
    *  Returns a long value which represents the drive free space from the native method getPartitionFreeSpaceString.  
    */
    public long getPartitionFreeSpace(String partitionName) throws ServiceException {
        // Long.parseLong throws NumberFormatException on non-numeric native output, and that
        // unchecked exception is not wrapped.
        return Long.parseLong(getPartitionFreeSpaceString(partitionName));
    }

    private native String OS2GetPartitionType(String partitionName) throws ServiceException;
    /**
    *  Returns the partition type via the native method OS2GetPartitionType.  
    */

    public int getPartitionType(String partitionName) throws ServiceException {
        try {
            String type = OS2GetPartitionType(partitionName);
            // Only a case-insensitive "REMOVABLE" yields 2. A null type throws and is wrapped by
            // the catch below.
            if (type.equalsIgnoreCase("REMOVABLE"))
                return 2;
            // anything that is not removable is treated as a fixed drive
            else
                return 1;
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public native String getPartitionFormat(String partitionName) throws ServiceException;

    public void setFileExecutable(String filePath) throws ServiceException {
        // Only checks that the path is an existing regular file, and throws 399 otherwise. No
        // attributes are changed.
        File f = new File(filePath);
        if (!f.isFile())
            throw new ServiceException(399, filePath + " does not exist");
    }
    /**
    *   native method to getFileAttributes
    */

    public native FileAttributes getFileAttributes(String filePath) throws ServiceException;
    /**
    * Returns true if the user is authorized to write a file to the given directory.
    */
    public native boolean isDirectoryWritable(String dirPath) throws ServiceException;

    private native boolean verifyPartition(String drive);

    public boolean supportsLongFileNames(String partitionName) throws ServiceException {
        // write a file
        // if succeeds support long names
        // delete file
        // return
        // else return false
        if (verifyPartition(partitionName)) {
            try {
                // The first two characters are taken as the drive, so "D:\x" probes D:. A name
                // shorter than two characters throws and yields false.
                String testDir = partitionName.substring(0, 2);
                File testFile = new File(testDir + "\\Longfilename.test.temporary");
                // If the probe file already exists, it is left alone and true is returned without
                // writing.
                if (!testFile.exists()) {
                    new FileOutputStream(testFile).close();
                    testFile.delete();
                }
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        else {
            throw new ServiceException(315);
        }
    }

    public void setExecutable(String filePath) throws ServiceException {
    }

    public native void setFileAttributes(String filePath, FileAttributes attributes) throws ServiceException;

    private native boolean isFileLocked(String filePath);

    private native boolean unsetFileReadOnly(String filePath) throws ServiceException;

    public int deleteFile(String filePath) throws ServiceException {

        File fileObj = null;
        try {
            fileObj = new File(filePath);

            // A plain delete is tried first, and 0 means the file is gone.
            if (fileObj.delete()) {
                return 0;
            }

            // A locked file is queued as a DELETE line and reported as 1. Otherwise the read-only
            // flag is cleared before the superclass retries the delete.
            if (isFileLocked(filePath)) {
                OS2LockedFileProc lockedFileProcessor = new OS2LockedFileProc(getBootPartition());
                lockedFileProcessor.createList();
                lockedFileProcessor.addToList("DELETE " + filePath);
                lockedFileProcessor.closeList();

                return 1;
            }
            else {
                unsetFileReadOnly(filePath);
            }

            return super.deleteFile(filePath);
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }

    }

    public int moveFile(String srcFilePath, String dstFilePath, boolean overwrite) throws ServiceException {

        File dstFile = null;
        try {
            dstFile = new File(dstFilePath);
            // The 315 thrown here is caught by the method's own catch and rethrown wrapped in a
            // new ServiceException.
            if (dstFile.exists() && !overwrite) {
                throw new ServiceException(315);
            }

            if (new File(srcFilePath).renameTo(dstFile)) {
                return 0;
            }
            else if (isFileLocked(dstFilePath)) {
                OS2LockedFileProc lockedFileProcessor = new OS2LockedFileProc(getBootPartition());
                lockedFileProcessor.createList();
                lockedFileProcessor.addToList("MOVE " + srcFilePath + " " + dstFilePath);
                lockedFileProcessor.closeList();

                // Unlike deleteFile, a queued move also flags that a reboot is needed, but only if
                // the system utility service is available.
                SystemUtilService sus = (SystemUtilService) getServices().getService("systemUtilService");
                if (sus != null)
                    sus.setRebootRequired(true);

                return 1;
            }
            else {
                // The read-only flag is cleared on the destination so the superclass move can
                // overwrite it.
                unsetFileReadOnly(dstFilePath);
            }
            return super.moveFile(srcFilePath, dstFilePath, overwrite);
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }
}
