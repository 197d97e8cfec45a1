package com.ibm.wizard.platform.os2;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionEvent;
import com.installshield.product.ProductActionListener;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.AsciiFileUpdateProductAction;
import com.installshield.product.actions.DesktopIcon;
import com.installshield.product.actions.DesktopIconExtra;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

public class OS2ProductServiceImpl extends PureJavaProductServiceImpl implements ProductActionListener {
    /**
     * Holds the last absolute install location handled by a Files action. postInstallProduct and
     * uninstallProductAction use it to find ripl_cli.lst, so a Files action must run first in the
     * same instance. If none has, the empty value makes substring(2) throw, and the copy failure
     * is only logged.
     */
    private String installLoc = new String();

    /**
     * Mode flags passed to the update helpers: INSTALL is false and UNINSTALL is true, and the
     * helpers compare against INSTALL.
     */
    private boolean INSTALL = false;

    private boolean UNINSTALL = true;

    /**
     * Static, so the ripl_cli.lst copy-back happens once per JVM across all instances. No code
     * here resets it.
     */
    private static boolean cltFileCopied;

    /**
     *  Method to indicate the types of systems that this product 
     *  service is capable of targeting. 
     *  Warning: This call should not reference the target system in anyway.
     *  @return 5 when running on OS/2, otherwise 0
     */

    public int getSystemCompatibility() {
        // The match is exact and case-sensitive. 5 marks this service as a candidate on OS/2, and
        // 0 excludes it elsewhere.
        if (System.getProperty("os.name").equals("OS/2")) {
            return 5;
        }
        return 0;
    }

    /**
     *  Method to install the specified product.
     *  Assumes that the product tree is set for installation.
     */
    public OperationKey installProduct(String commonProperty) throws ServiceException {
        return (super.installProduct(commonProperty));
    }

    /**
     *  Method called by RIPL installer to retrieve the directory where
     *  a particular RIPL client's files are located.
     */

    private String getClientDir(OS2RIPLClient RIPLClient) {
        // Each client's files live under topClientSpecific\ClientName. OS2.INI, the helper files
        // and retargeted installs are all placed below it.
        return new StringBuffer(String.valueOf(OS2RIPLService.topClientSpecific)).append("\\").append(RIPLClient.ClientName).toString();
    }

    /**
     *  Method to scan a SetupString for a Program Object and change the program's
     *  BootDrive to that on which the client files are installed
     */

    private String chgToRiplBootDrive(String OldSetupString, OS2RIPLClient currClient) {
        String NewSetupString;
        String tempString;
        int position, NewPos = 0, prevPos = 0;
        tempString = OldSetupString;
        NewSetupString = new String();
        // Each ":\" marks a drive spec. The single character before it is the drive letter, which
        // is dropped and replaced by the client's BootDrive. For example, "EXENAME=C:\X.EXE" with
        // a BootDrive of "Z:" gives ':\' at 9, keeps "EXENAME=", appends "Z:\", resumes at 11 and
        // ends as "EXENAME=Z:\X.EXE".
        position = tempString.indexOf(":" + "\\");
        while (position != -1) {
            // Only the first match can sit below 3, because later searches start at prevPos of at
            // least 5. A string that begins with a drive spec such as "C:\..." is therefore
            // returned unchanged, and none of its drives are rewritten.
            if (position < 3) {
                log(this, "msg1", "Warning: Illegal SetupString passed");
                NewSetupString = OldSetupString;
                break;
            }
            NewSetupString = NewSetupString + tempString.substring(prevPos, position - 1);
            NewSetupString = NewSetupString + currClient.BootDrive + "\\";
            prevPos = (position + 2);
            position = tempString.indexOf(":\\", prevPos);
        }
        // After a normal loop position is -1 and the tail after the last drive spec is appended.
        // After the break it is not -1, so the untouched OldSetupString is returned as is.
        if (position == -1) {
            NewSetupString = NewSetupString + tempString.substring(prevPos);
        }
        return NewSetupString;
    }

    /**
     *  This method installs a WPS Object for the given RIPL client.
     *  Called by method InstallProductAction
     */

    private void installRIPLOS2WPSObject(OS2RIPLClient currClient, OS2WPSObject theObj, ProductActionSupport support)
            throws ServiceException {
        try {
            theObj.createFinalSetupString();
            OS2PlatformPackService platformService = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
            String INIfile = null;
            String title, setupString, location, className;
            String writeFlags = "";
            int INIfd; // for writing to the Initialisation file
            /* Only support clean install, replace, and update flags passed */
            if (theObj.getFlags() == 1) {
                writeFlags = "";
            } else if (theObj.getFlags() == 2) {
                writeFlags = "REPLACE";
            } else {
                writeFlags = "UPDATE";
            }

            setupString = getServices().resolveString(theObj.getSetupString());
            title = getServices().resolveString(theObj.getTitle());
            className = getServices().resolveString(theObj.getClassName());
            location = getServices().resolveString(theObj.getLocation());
            String STbuffer = null;
            // The unresolved class name is tested, and only WPProgram objects get their drives
            // rewritten to the client's BootDrive.
            if ((theObj.getClassName()).equalsIgnoreCase("WPProgram")) { // Then change bootdrive
                STbuffer = chgToRiplBootDrive(setupString, currClient);
            } else {
                STbuffer = setupString;
            }
            /* Now write each object out to OS2.INI file */
            INIfile = getClientDir(currClient) + "\\OS2\\OS2.INI";
            INIfd = platformService.openPrf(INIfile);
            // The key is title;class;location;flags and the value is the setup string. This is
            // written into the client's own OS2.INI, not the server's.
            platformService.writePrfString(INIfd, "PM_InstallObject", title + ";" + className + ";" + location + ";" + writeFlags, STbuffer);
            platformService.closePrf(INIfd);
        } // end try block
        catch (Exception e) {
            log(this, "err", "Exception in installRIPLOS2WPSObject " + e);
            throw new ServiceException(e);
        }
    }

    /**
     *  This method uninstalls a WPS Object for the given RIPL client.
     *  Called by method uninstallProductAction()
     */
    private void uninstallRIPLOS2WPSObject(OS2RIPLClient currClient, OS2WPSObject theObj, ProductActionSupport support) {
        try {
            OS2PlatformPackService platformService = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
            String INIfile = null;
            int INIfd; // for writing to the Initialisation file
            INIfile = getClientDir(currClient) + "\\OS2\\OS2.INI";
            INIfd = platformService.openPrf(INIfile);
            // Removal is keyed by OBJECTID and uses the DELETE flag. Failures here are logged
            // only, unlike the install path, which throws ServiceException.
            platformService.writePrfString(INIfd, "PM_InstallObject", "Deleted" + ";" + theObj.getClassName() + ";" + theObj.getLocation()
                    + ";" + "DELETE", "OBJECTID=" + theObj.getObjectID());
            platformService.closePrf(INIfd);
        }
        catch (Exception e) {
            log(this, "err", "Exception in uninstallRIPLOS2WPSObject " + e);
        }
    }

    /**
     *  This method installs a Desktop Icon for the given RIPL client.
     *  Called by method InstallProductAction
     */

    private void installRIPLDesktop(OS2RIPLClient currClient, DesktopIcon theIcon, ProductActionSupport support) throws ServiceException {
        try {
            OS2PlatformPackService platformService = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
            // Copy ISRPLOBJ.EXE and create the rexx file.
            String iconname, exename;
            String STbuffer;
            int INIfd;
            File rexxFile = null;
            String rexxFileName;
            String rexxFileLoc = null, isrplExeLoc = null;
            rexxFileName = getClientDir(currClient) + "\\OS2\\INSTALL\\ISRPLOBJ.EXE";
            rexxFile = new File(rexxFileName);
            isrplExeLoc = currClient.BootDrive + "\\OS2\\INSTALL\\ISRPLOBJ.EXE";
            rexxFileLoc = currClient.BootDrive + "\\OS2\\INSTALL\\RPLOBJST.CMD";
            // The helper executable is copied over any existing one on every call. The script
            // below is written only when it is absent.
            copyFile(getResource("isrplobj.exe").openStream(), rexxFile);
            rexxFileName = getClientDir(currClient) + "\\OS2\\INSTALL\\RPLOBJST.CMD";
            rexxFile = new File(rexxFileName);
            if (!rexxFile.exists()) {
                RandomAccessFile raf;
                raf = new RandomAccessFile(rexxFile, "rw");
                // Script run at client start-up: it removes its own start-up object, waits 30
                // seconds, runs ISRPLOBJ.EXE, then erases both files. Its paths use BootDrive
                // because it runs on the client.
                raf.writeBytes("/* REXX */\r\n");
                raf.writeBytes("call RxFuncAdd 'SysLoadFuncs', 'RexxUtil', 'SysLoadFuncs'\r\n");
                raf.writeBytes("call SysLoadFuncs\r\n");
                raf.writeBytes("rc = SysDestroyObject('<ISJEOS2_ISRPLOBJ>')\r\n");
                raf.writeBytes("call SysSleep 30\r\n");
                raf.writeBytes("\"" + isrplExeLoc + "\"\r\n");
                raf.writeBytes("\"erase " + isrplExeLoc + "\"\r\n");
                raf.writeBytes("\"erase " + rexxFileLoc + "\"\r\n");
                raf.close();
            }

            String INIfile = getClientDir(currClient) + "\\OS2\\OS2.INI";
            INIfd = platformService.openPrf(INIfile);
            // Registers the script in the client's start-up folder. The OBJECTID must match the
            // one the script destroys.
            platformService.writePrfString(INIfd, "PM_InstallObject", "ISJE RIPL Objects;WPProgram;<WP_START>;PRESERVEOLD", "EXENAME="
                    + rexxFileLoc + ";MINIMIZED=YES;OBJECTID=<ISJEOS2_ISRPLOBJ>");

            // getDesktopIcon returns an empty string when there is no DesktopIconExtra. In that
            // case no icon file is set.
            String iconFile = getDesktopIcon(theIcon);
            iconname = (iconFile == null || iconFile.length() <= 0) ? "" : new File(theIcon.getParentComponent().getInstallLocation(), iconFile).getAbsolutePath();
            exename = getDesktopTarget(theIcon);
            // Falls back to the plain target when no extra is present or it gives no
            // platform-specific target.
            if (exename == null || exename.length() <= 0) { // No extended
                                                            // properties
                exename = theIcon.getTarget();
            }
            String STSetupString = "EXENAME=" + theIcon.getParentComponent().getInstallLocation() + "\\" + exename + ";";
            if (theIcon.getWorkingDirectory().length() > 0) {
                STSetupString = STSetupString.concat("STARTUPDIR=" + theIcon.getWorkingDirectory() + ";");
            }
            if (iconname.length() > 0) {
                STSetupString = STSetupString.concat("ICONFILE=" + iconname + ";");
            }
            if (theIcon.getArgs().length() > 0) {
                STSetupString = STSetupString.concat("PARAMETERS=" + theIcon.getArgs() + ";");
            }
            // and now replace the boot drive specification
            STbuffer = getServices().resolveString(STSetupString);
            STSetupString = chgToRiplBootDrive(STbuffer, currClient);
            // Written under its own application name on the same open handle, so it must come
            // before closePrf.
            platformService.writePrfString(INIfd, "ISJE_RIPLObjects", theIcon.getName() + ";WPProgram;" + theIcon.getFolder() + ";CO_UPDATEIFEXISTS",
                    STSetupString);
            platformService.closePrf(INIfd);
            // Runs after the INI file is closed and adds this call's two helper files to the
            // client's FIT file.
            updateFITfile(currClient); // now update the installation map file
        } catch (Exception e) {
            log(this, "err", "Exception in installRIPLDesktop " + e);
            throw new ServiceException(e);
        }
    }

    /**
     *  This method obtains the name of Desktop icon's Target(WPS obj class) if
     *  specified through extended properties.
     */
    private String getDesktopTarget(DesktopIcon theIcon) {
        boolean iconFinished = false;
        String target = new String();
        Enumeration e = getDesktopExtras(theIcon);
        // Only the first DesktopIconExtra is used, and Dictionary does not define key order, so
        // with several extras the choice is not fixed.
        while (e.hasMoreElements() && iconFinished == false) {
            target = ((DesktopIconExtra) e.nextElement()).getPlatformSpecificTarget();
            iconFinished = true;
        }
        return target;
    }

    /**
     *  This method obtains the name of Desktop icon's icon file name if
     *  specified through extended properties.
     */
    private String getDesktopIcon(DesktopIcon theIcon) {
        boolean iconFinished = false;
        String iconName = new String();
        Enumeration e = getDesktopExtras(theIcon);
        while (e.hasMoreElements() && iconFinished == false) {
            iconName = ((DesktopIconExtra) e.nextElement()).getIconFile();
            if (iconName == null || iconName.length() <= 0) {
                log(this, "msg1", "Invalid Icon file");
            }
            iconFinished = true;
        }
        return iconName;
    }

    private Enumeration getDesktopExtras(DesktopIcon theIcon) {
        String name;
        Vector extras = new Vector();
        Dictionary dict = theIcon.getExtendedProperties();
        Enumeration e = dict.keys();
        while (e.hasMoreElements()) {
            name = (String) e.nextElement();
            if (dict.get(name) instanceof DesktopIconExtra) { // get the right
                                                              // property
                extras.addElement((DesktopIconExtra) dict.get(name));
            }
        }
        return extras.elements();
    }

    /**
     * This method finds the name of the Server's workstation from the client's
     * FIT file(Client specific).
     */

    private String findServerName(OS2RIPLClient currClient) {
        try {
            String theClient = currClient.ClientName;
            String fName = new String();
            String tempName;
            fName = OS2RIPLService.topClientShared + "\\" + "FITS" + "\\" + theClient + ".FIT";
            /*
             * Open this file and read the first line for the server name.
             */
            BufferedReader theFile;
            theFile = new BufferedReader(new FileReader(fName));
            try {
                tempName = theFile.readLine();
            } finally {
                theFile.close();
            }
            // The server name is the text between the leading two characters and the next
            // backslash. A first line of "\\SRV1\WRKFILES\..." yields "SRV1". An empty file or a
            // missing backslash throws, which is logged, and null is returned.
            tempName = tempName.substring(2, tempName.substring(2).indexOf('\\') + 2);
            return tempName;
        } catch (Exception e) {
            log(this, "err", "Exception finding server name :" + e);
        }
        return null;
    }

    /**
     * Updates the client's existing FIT file with the new files that were
     * installed with the desktop icon
     */

    private void updateFITfile(OS2RIPLClient currClient) {
        try {
            log(this, "msg2", "Updating Client FIT file for " + currClient.ClientName);
            String theFITFile;
            String theClient = currClient.ClientName;
            theFITFile = OS2RIPLService.topClientShared + "\\" + "FITS" + "\\" + theClient + ".FIT";
            // need a serverName since we want to write new files to server
            String serverName = findServerName(currClient);
            if (serverName == null) {
                log(this, "err", "Server name not found, FIT file not updated for " + currClient.ClientName);
                return;
            }
            // read the clients existing FIT file
            String[] FITlines = new String[0];
            FileService fileService = (FileService) getServices().getService("fileService");
            // The old lines must be read before the file is deleted, because the file is rebuilt
            // from them.
            FITlines = fileService.readAsciiFile(theFITFile);
            // delete that file
            File fITfile = new File(theFITFile);
            fITfile.delete();
            // create and open a new file of the same name
            RandomAccessFile raf = new RandomAccessFile(fITfile, "rw");
            // write each of the lines of the existing FIT file, unless they
            // are for our previously installed Desktop object/icons
            // This will enforce single install, consistent replace of
            // program..
            for (int i = 0; i < FITlines.length; i++) {
                // Drops this code's earlier marker line and both helper-file entries, so repeated
                // desktop icon installs leave exactly one set. The match is case-sensitive and
                // starts at index 3, past a drive prefix such as "Z:\".
                if (!FITlines[i].startsWith(";ISJE RIPL")
                        && !FITlines[i].startsWith(("os2\\install\\isrplobj.exe"), 3)
                        && !FITlines[i].startsWith(("os2\\install\\rplobjst.cmd"), 3)) {
                    String var = FITlines[i];
                    raf.writeBytes(var + "\r\n");
                }
            }
            // now write the entries for the RIPL object files
            String newLocal = currClient.BootDrive + "\\os2\\install\\isrplobj.exe";
            String newServer = "\\\\" + serverName + "\\WRKFILES\\" + currClient.ClientName + "\\OS2\\INSTALL\\ISRPLOBJ.EXE";
            String newLocal2 = currClient.BootDrive + "\\os2\\install\\rplobjst.cmd";
            String newServer2 = "\\\\" + serverName + "\\WRKFILES\\" + currClient.ClientName + "\\OS2\\INSTALL\\RPLOBJST.CMD";
            // Each entry follows the FIT layout that findInFITfile parses: the client-local path,
            // a tab, then the UNC path on the server.
            raf.writeBytes(";ISJE RIPL" + "\r\n");
            raf.writeBytes(newLocal + "\t" + newServer + "\r\n");
            raf.writeBytes(newLocal2 + "\t" + newServer2 + "\r\n");
            raf.close();
        } catch (Exception e) {
            log(this, "err", "Exception updating FIT file " + e);
        }
    }

    /**
     * Retargets the INI file of the OS2IniFileUpdate action to the client
     * specific directory, installs or uninstalls it through the super class
     * and restores the original INI file name.
     */

    private void updateOS2IniFile(OS2RIPLClient currClient, ProductAction thePA, ProductActionSupport support, boolean mode) {
        try {
            log(this, "msg2", "Updating INI file for RIPL Client " + currClient.ClientName);
            String theClient = currClient.ClientName;
            String directory; // client specific directory location
            String originalIniLoc, totalLocation;

            originalIniLoc = ((OS2IniFileUpdate) thePA).getOS2IniFile();
            directory = OS2RIPLService.topClientSpecific + "\\" + theClient;
            // A literal path loses its two-character drive, for example "C:". A variable path
            // keeps everything after the first ')' (char 41), which ends the leading variable.
            // With client "PC1", "C:\OS2\A.INI" becomes topClientSpecific\PC1\OS2\A.INI.
            if (originalIniLoc.startsWith("$") == false) {
                // install files under firstPart\theClient\value.
                totalLocation = directory + (originalIniLoc.substring(2));
            } else {
                totalLocation = directory + originalIniLoc.substring(originalIniLoc.indexOf(41) + 1);
            }

            ((OS2IniFileUpdate) thePA).setOS2IniFile(totalLocation);
            if (mode == this.INSTALL) {
                super.installProductAction(thePA, support);
            } else {
                super.uninstallProductAction(thePA, support);
            }
            ((OS2IniFileUpdate) thePA).setOS2IniFile(originalIniLoc);
        } // end try clause
        catch (Exception e) {
            log(this, "err", "Exception in updateOS2IniFile : " + e);
        }
    }

    /**
     * Matches a FIT line whose text from index 3 (after a drive such as "Z:\") equals fileName,
     * ignoring case. Lines starting with ';' are skipped. Returns null when no line matches or on
     * any exception, and an empty string when the FIT file has no lines.
     */
    private String findInFITfile(String FITfileName, String fileName) throws IOException {
        String serverFile = new String();
        try {
            String buffer;
            String[] fitFile = new String[0];
            File theFile;
            FileService fileService = (FileService) getServices().getService("fileService");
            theFile = new File(FITfileName);
            boolean fileFound = false;
            int correctLine = 0;
            if (!theFile.exists()) {
                // This IOException is caught by the handler below, so callers receive null rather
                // than an exception.
                throw new IOException(FITfileName + " not found");
            }
            fitFile = fileService.readAsciiFile(FITfileName);
            int totalLength = 3 + fileName.length();
            /*
             * Nothing less than totalLength would possibly contain the given
             * fileName
             */

            if (fitFile.length > 0) {
                while (correctLine < fitFile.length && fileFound == false) {
                    if (fitFile[correctLine].length() > 0 && totalLength <= fitFile[correctLine].length()
                            && fitFile[correctLine].charAt(0) != ';') {
                        if (fitFile[correctLine].trim().substring(3, totalLength).equalsIgnoreCase(fileName)) { // if any file is of the same name..
                            fileFound = true;
                        }
                    }
                    correctLine++;
                }
                if (fileFound == true) {
                    buffer = fitFile[correctLine - 1].trim(); // as the FIT file has a structure...
                    // Whatever follows the local name is the server-side location. For example,
                    // "Z:\OS2\CONFIG.SYS  \\SRV\WRKFILES\PC1\CONFIG.SYS" with fileName
                    // "OS2\CONFIG.SYS" leaves "\\SRV\WRKFILES\PC1\CONFIG.SYS".
                    String fileLoc = buffer.substring(totalLength).trim(); // this is the file location from drive:...
                    if (fileLoc.startsWith("\\\\")) { // not shared
                        String preStr = new String("WRKFILES\\");
                        // A UNC location is mapped onto the client-specific tree by keeping only
                        // the part after "WRKFILES\". The example above becomes
                        // topClientSpecific\PC1\CONFIG.SYS.
                        fileLoc = fileLoc.substring(fileLoc.indexOf(preStr) + preStr.length());
                        fileLoc = OS2RIPLService.topClientSpecific + '\\' + fileLoc;
                        serverFile = fileLoc;
                    } else { // file is shared
                        fileLoc = OS2RIPLService.topClientShared + '\\' + fileLoc;
                        serverFile = fileLoc;
                    }
                } else {
                    log(this, "msg1", "Could not find reference to " + fileName + " in FIT file");
                    serverFile = null;
                }
            }
            log(this, "msg2", "File in RIPL Server : " + serverFile);
            return serverFile;
        } // end try
        catch (Exception e) {
            log(this, "err", "Exception in findInFITfile()" + e);
        }
        return null;
    }

    /**
     * Looks up the location of the ASCII file in the client's FIT file on the
     * server and installs or uninstalls the update there.
     */

    private void updateAsciiFile(OS2RIPLClient currClient, ProductAction thePA, ProductActionSupport support, boolean mode) {
        String firstPart = new String();
        String totalLocation = new String();
        try {
            int start = 3; // to get to the filename, need to get
                           // rid of the ., \\ and space
            String theClient = currClient.ClientName;
            String fileName; // fileName
            String originalMapLoc;
            originalMapLoc = ((AsciiFileUpdateProductAction) thePA).getAsciiFile();
            // A literal path loses 3 characters, for example "C:\". A variable path loses
            // everything up to ')' plus the following backslash. Either way the result is
            // relative, as findInFITfile expects.
            if (originalMapLoc.startsWith("$") == false) {
                fileName = originalMapLoc.substring(start); // given installed
                                                            // location
            } else {
                // remove the leading $...$\ variable
                fileName = originalMapLoc.substring(originalMapLoc.indexOf(41) + 2);
            }
            // now find the absolute location from the FIT table from Server
            String fitFile;
            fitFile = OS2RIPLService.topClientShared + "\\" + "FITS" + "\\" + theClient + ".FIT";
            log(this, "msg2", "FIT file to search is " + fitFile);
            totalLocation = findInFITfile(fitFile, fileName);
            // Clients whose FIT file does not list the file, or whose server copy is missing, are
            // skipped without error.
            if (totalLocation == null) {
                return;
            }
            // need to verify that totalLocation points to an existing file on
            // the server before applying this product action.
            File testFile;
            testFile = new File(totalLocation);
            if (testFile.exists() != true) {
                return;
            }
            ((AsciiFileUpdateProductAction) thePA).setAsciiFile(totalLocation);
            if (mode == this.INSTALL) {
                super.installProductAction(thePA, support);
            } else {
                super.uninstallProductAction(thePA, support);
            }
            ((AsciiFileUpdateProductAction) thePA).setAsciiFile(originalMapLoc);
        } // end try
        catch (Exception e) {
            log(this, "err", "Exception in updateAsciiFile " + e);
        }
    }

    /**
     * The files are copied to the client specific area through retargetting
     * install location of the ProductAction bean, calling super and restoring
     * it back. On uninstall the client specific directory is deleted.
     */
    private void installCltSpecificFiles(OS2RIPLClient currClient, ProductAction theAction, ProductActionSupport support, boolean mode) {
        String firstPart = new String();
        String totalLocation = new String();
        try {
            // Updates the shared installLoc field as a side effect. The relative part is computed
            // as in updateOS2IniFile.
            installLoc = theAction.getParentComponent().getAbsoluteInstallLocation();
            String theClient = currClient.ClientName;
            String originalInstallLoc;
            originalInstallLoc = installLoc;
            firstPart = OS2RIPLService.topClientSpecific + "\\" + theClient;
            if (originalInstallLoc.startsWith("$") == false) {
                // install files under firstPart\theClient\value.
                totalLocation = firstPart + (originalInstallLoc.substring(2));
            } else {
                totalLocation = firstPart + originalInstallLoc.substring(originalInstallLoc.indexOf(41) + 1);
            }
            // The parent component is retargeted only for the duration of the super call, so each
            // client in the loop starts from the original location.
            theAction.getParentComponent().setInstallLocation(totalLocation);
            if (mode == this.INSTALL) {
                super.installProductAction(theAction, support);
            }
            else { // Client removal so delete client's files..
                FileService fileService = (FileService) getServices().getService("fileService");
                if (fileService != null) {
                    fileService.deleteDirectory(totalLocation, false, true);
                }
            }
            theAction.getParentComponent().setInstallLocation(originalInstallLoc);
        } // end try clause
        catch (Exception e) {
            if (mode == this.INSTALL) {
                log(this, "err", "Exception installing Client Specific files for Client " + currClient.ClientName + e);
            } else {
                log(this, "err", "Exception Uninstalling Client Specific files for Client " + currClient.ClientName + e);
            }
        }
    }

    /**
     * This methods replaces oldFile with newFile in the client specific
     * locations ONLY, consistent with installCltSpecificFiles() during
     * uninstall.
     */

    private void replaceCltSpecificFiles(OS2RIPLClient currClient, ProductAction oldAction, ProductAction newAction,
            ProductActionSupport support) {
        String firstPart = new String();
        String totalLocation = new String();
        try {
            installLoc = oldAction.getParentComponent().getAbsoluteInstallLocation();
            String theClient = currClient.ClientName;
            String originalInstallLoc;
            originalInstallLoc = installLoc;
            firstPart = OS2RIPLService.topClientSpecific + "\\" + theClient;
            if (originalInstallLoc.startsWith("$") == false) {
                // install files under firstPart\theClient\value.
                totalLocation = firstPart + (originalInstallLoc.substring(2));
            } else {
                totalLocation = firstPart + originalInstallLoc.substring(originalInstallLoc.indexOf(41) + 1);
            }
            // now set the new install location
            newAction.getParentComponent().setInstallLocation(totalLocation);
            super.replaceProductAction(oldAction, newAction, support);
            newAction.getParentComponent().setInstallLocation(originalInstallLoc);
        } // end try clause
        catch (Exception e) {
            log(this, "err", "Exception replacing Client Specific files for Client " + currClient.ClientName + e);
        }
    }

    /**
     * This method is called for every component that is to be installed. If
     * RIPL is selected, install files with possibly different targets..
     */

    protected void installProductAction(ProductAction thePA, ProductActionSupport support) throws ProductException {
        try {
            boolean allExtendedOK = false;
            String ripl_setting = new String();
            // Install this product Action..
            log(this, "msg2", "Installing : " + thePA.getDisplayName());
            // Check Ripl flag.. If this action is for RIPL Stuff do
            // special stuff else call super.install()
            if (OS2RIPLService.isRIPLselected == true) {
                OS2RIPLService theRIPLServer = new OS2RIPLService();
                OS2RIPLClient[] theList = theRIPLServer.findSelectedClients();
                /* get the extended property of Ripl_setting */
                Dictionary componentExtra = thePA.getParentComponent().getExtendedProperties();
                Enumeration dict = componentExtra.keys();
                // in the disabled mode, the enumeration is empty..so allExtendedOK will be always false
                while (dict.hasMoreElements()) {
                    Object name = dict.nextElement();
                    if (name.equals("os2ppk")
                            && componentExtra.get(name).getClass().getName().equals("com.ibm.wizard.platform.os2.OS2ProductComponentExtra")) {
                        ripl_setting = ((OS2ProductComponentExtra) componentExtra.get(name)).getRiplSetting();
                        if ((ripl_setting.equals("CLIENT_SHARED")) || (ripl_setting.equals("CLIENT_SPECIFIC"))) {
                            allExtendedOK = true;
                        } else {
                            allExtendedOK = false;
                            log(this, "msg1", "ERROR: Invalid value set for OS/2 Extended property Ripl_setting");
                        }
                    } else {
                        allExtendedOK = false;
                        log(this, "msg1", "ERROR: OS/2 Extended property disabled");
                    }
                }
                // Class names are compared exactly, so subclasses of these actions fall through to
                // the error log.
                if (thePA.getClass().getName().equals("com.installshield.product.actions.Files")) {
                    if (!ripl_setting.equals("CLIENT_SHARED")) {
                        for (int clients = 0; clients < theList.length; clients++) {
                            log(this, "msg2", "Installing for RIPL Client " + theList[clients].ClientName);
                            theRIPLServer.currClient = theList[clients];
                            installCltSpecificFiles(theList[clients], thePA, support, INSTALL);
                        } // end for
                    }// end if
                    else { // install files to the server only..
                        String share_location = thePA.getParentComponent().getAbsoluteInstallLocation();
                        installLoc = share_location;
                        String firstPart = OS2RIPLService.topClientShared;
                        // substring(2) drops the drive, for example "C:", so "C:\APP" becomes
                        // topClientShared + "\APP".
                        String totalLocation = firstPart + (share_location.substring(2));
                        thePA.getParentComponent().setInstallLocation(totalLocation);
                        super.installProductAction(thePA, support);
                        thePA.getParentComponent().setInstallLocation(share_location);
                    }
                }// end outermost if
                else if (thePA.getClass().getName().equals("com.installshield.product.actions.AsciiFileUpdateProductAction")) {
                    if (ripl_setting.equals("CLIENT_SHARED")) {
                        log(this, "msg1", "ERROR: OS/2 Extended Property for AsciiFileUpdateProductAction should be CLIENT_SPECIFIC");
                        return; // returns back to caller
                    }
                    for (int clients = 0; clients < theList.length; clients++) {
                        theRIPLServer.currClient = theList[clients];
                        updateAsciiFile(theList[clients], (AsciiFileUpdateProductAction) thePA, support, INSTALL);
                    } // end for
                } // end elseif
                else if (thePA.getClass().getName().equals("com.ibm.wizard.platform.os2.OS2IniFileUpdate")) {
                    if (ripl_setting.equals("CLIENT_SHARED")) {
                        log(this, "msg1", "ERROR: OS/2 Extended Property for OS2IniFileUpdate ProductAction should be CLIENT_SPECIFIC");
                        return; // returns back to caller
                    }
                    for (int clients = 0; clients < theList.length; clients++) {
                        theRIPLServer.currClient = theList[clients];
                        updateOS2IniFile(theList[clients], (OS2IniFileUpdate) thePA, support, INSTALL);
                    } // end for
                }// end elseif
                else if (thePA.getClass().getName().equals("com.ibm.wizard.platform.os2.OS2WPSObject")) {
                    if (ripl_setting.equals("CLIENT_SHARED")) {
                        log(this, "msg1", "ERROR: OS/2 Extended Property for OS2WPSObject ProductAction should be CLIENT_SPECIFIC");
                        return; // returns back to caller
                    }
                    for (int clients = 0; clients < theList.length; clients++) {
                        theRIPLServer.currClient = theList[clients];
                        installRIPLOS2WPSObject(theList[clients], (OS2WPSObject) thePA, support);
                    } // end for
                }// end elseif
                else if (thePA.getClass().getName().equals("com.installshield.product.actions.DesktopIcon")) {
                    if (ripl_setting.equals("CLIENT_SHARED")) {
                        log(this, "msg1", "ERROR: OS/2 Extended Property for DesktopIcon ProductAction should be CLIENT_SPECIFIC");
                        return; // returns back to caller
                    }
                    for (int clients = 0; clients < theList.length; clients++) {
                        theRIPLServer.currClient = theList[clients];
                        installRIPLDesktop(theList[clients], (DesktopIcon) thePA, support);
                    } // end for
                }// end elseif
                else {
                    log(this, "msg1", "ERROR: Cannot install the Product action bean " + thePA.getClass().getName()
                            + " in a RIPL environment.");
                }
                allExtendedOK = false;
            }// end of if RIPLSelection
            else {
                super.installProductAction(thePA, support);
            }// end of else (for non-RIPL installations)
        }// end of outer-most try-catch
        catch (ServiceException e) {
            log(this, "err", "ServiceException encountered installing ProductAction ");
            log(this, "err", "Exception  " + e);
            e.printStackTrace();
        }
    }

    /**
     * If RIPL is selected, copies the newer files to the correct (RIPL client
     * specific or shared) directory.
     */

    protected void replaceProductAction(ProductAction oldAction, ProductAction newAction, ProductActionSupport support)
            throws ProductException {
        try {
            boolean allExtendedOK = false;
            String ripl_setting = new String();
            if (OS2RIPLService.isRIPLselected == true) {
                OS2RIPLService theRIPLServer = new OS2RIPLService();
                OS2RIPLClient[] theList = theRIPLServer.findSelectedClients();
                /* get the extended property of Ripl_setting */
                Dictionary componentExtra = oldAction.getParentComponent().getExtendedProperties();
                Enumeration dict = componentExtra.keys();
                while (dict.hasMoreElements()) {
                    Object name = dict.nextElement();
                    if (name.equals("os2ppk")
                            && componentExtra.get(name).getClass().getName().equals("com.ibm.wizard.platform.os2.OS2ProductComponentExtra")) {
                        ripl_setting = ((OS2ProductComponentExtra) componentExtra.get(name)).getRiplSetting();
                        if ((ripl_setting.equals("CLIENT_SHARED")) || (ripl_setting.equals("CLIENT_SPECIFIC"))) {
                            allExtendedOK = true;
                        } else {
                            allExtendedOK = false;
                            log(this, "msg1", "ERROR: Invalid value set for OS/2 Extended property Ripl_setting");
                        }
                    } else {
                        allExtendedOK = false;
                        log(this, "msg1", "ERROR: OS/2 Extended property disabled");
                    }
                }
                if (oldAction.getClass().getName().equals("com.installshield.product.actions.Files")) {
                    log(this, "msg2", "Replacing : " + oldAction.getDisplayName());
                    if (!ripl_setting.equals("CLIENT_SHARED")) {
                        for (int clients = 0; clients < theList.length; clients++) {
                            theRIPLServer.currClient = theList[clients];
                            replaceCltSpecificFiles(theList[clients], oldAction, newAction, support);
                        } // end for
                    }// end if
                    else { // replace files to the server only..
                        String share_location = oldAction.getParentComponent().getAbsoluteInstallLocation();
                        installLoc = share_location;
                        String firstPart = OS2RIPLService.topClientShared;
                        String totalLocation = firstPart + (share_location.substring(2));
                        newAction.getParentComponent().setInstallLocation(totalLocation);
                        super.replaceProductAction(oldAction, newAction, support);
                        newAction.getParentComponent().setInstallLocation(share_location);
                    }
                }// end if
                else {
                    log(this, "msg1", "ERROR: Cannot replace the Product action bean " + oldAction.getClass().getName()
                            + " in a RIPL environment.");
                }
                allExtendedOK = false;
            }// end of if RIPLSelection loop
            else { // not ripl selected
                super.replaceProductAction(oldAction, newAction, support);
            }// end of else
        }// end of try
        catch (ProductException e) {
            throw e;
        }
        catch (Exception e) {
            log(this, "err", "ServiceException encountered while replacing ProductAction ");
            log(this, "err", "Exception  " + e);
            e.printStackTrace();
        }
    }// end of method

    /**
     * Method to perform any additional processing after product installation
     * has finished. In a RIPL installation the ripl_cli.lst file is copied
     * into the shared installation location.
     */
    protected void postInstallProduct(ProductTree tree, ProductActionSupport support) throws ServiceException {
        log(this, "msg2", "Executing post install actions");
        if (OS2RIPLService.isRIPLselected == true) {
            try {
                File sourceFile = new File(OS2RIPLService.topClientShared + "\\ripl_cli.lst");
                // Uses installLoc from the last Files action. In RIPL mode
                // super.postInstallProduct is not called.
                File targetFile = new File(OS2RIPLService.topClientShared + installLoc.substring(2) + "\\ripl_cli.lst");
                // contains the ripl_cli file..
                copyFile(new FileInputStream(sourceFile), targetFile);
            }
            catch (Exception e) {
                log(this, "err", "Exception copying file ripl_cli.lst");
            }
        } else { // not RIPL, do as usual
            super.postInstallProduct(tree, support);
        }
    }

    protected void uninstallProductAction(ProductAction thePA, ProductActionSupport support) throws ProductException {
        // Computed before the RIPL check, so even a non-RIPL uninstall needs an install location
        // of at least two characters, or substring throws.
        String full_share_loc = thePA.getParentComponent().getAbsoluteInstallLocation();
        String firstPart_share_loc = OS2RIPLService.topClientShared;
        String curr_share_loc = firstPart_share_loc + full_share_loc.substring(2);
        boolean allExtendedOK = false;
        String ripl_setting = new String();
        log(this, "msg2", "UnInstalling : " + thePA.getDisplayName());
        if (OS2RIPLService.isRIPLselected == true) {
            /*
             * Copy the ripl_cli.lst file from the installation location back
             * to the shared dir once, as this method is called more than once
             * during an uninstallation.
             */
            if (cltFileCopied != true) {
                try {
                    File sourceFile = new File(OS2RIPLService.topClientShared + "\\ripl_cli.lst");
                    File targetFile = new File(OS2RIPLService.topClientShared + installLoc.substring(2) + "\\ripl_cli.lst");
                    copyFile(new FileInputStream(targetFile), sourceFile);
                    cltFileCopied = true;
                    targetFile.delete();
                } catch (Exception e) {
                    log(this, "err", "UninstallProductAction() failed to copy file ripl_cli.lst");
                }
            }
            OS2RIPLService theRIPLServer = new OS2RIPLService();
            OS2RIPLClient[] theList = theRIPLServer.findSelectedClients();
            /* get the extended property of Ripl_setting */
            Dictionary componentExtra = thePA.getParentComponent().getExtendedProperties();
            Enumeration dict = componentExtra.keys();
            while (dict.hasMoreElements()) {
                Object name = dict.nextElement();
                if (name.equals("os2ppk")
                        && componentExtra.get(name).getClass().getName().equals("com.ibm.wizard.platform.os2.OS2ProductComponentExtra")) {
                    ripl_setting = ((OS2ProductComponentExtra) componentExtra.get(name)).getRiplSetting();
                    if (ripl_setting.equals("CLIENT_SHARED") || ripl_setting.equals("CLIENT_SPECIFIC")) {
                        allExtendedOK = true;
                    } else {
                        allExtendedOK = false;
                        log(this, "msg1", "ERROR: Invalid value set for OS/2 Extended property Ripl_setting");
                    }
                } else {
                    allExtendedOK = false;
                    log(this, "msg1", "ERROR: OS/2 Extended property disabled");
                }
            }
            // DesktopIcon has no branch in this uninstall chain, so in RIPL mode it reaches the
            // error log at the end.
            if (thePA.getClass().getName().equals("com.installshield.product.actions.Files")) {
                if (!ripl_setting.equals("CLIENT_SHARED")) {
                    for (int clients = 0; clients < theList.length; clients++) {
                        log(this, "msg2", "Uninstalling for RIPL Client " + theList[clients].ClientName);
                        theRIPLServer.currClient = theList[clients];
                        // In UNINSTALL mode this deletes the client's whole retargeted directory
                        // instead of calling the super class.
                        installCltSpecificFiles(theList[clients], thePA, support, UNINSTALL);
                    } // end for
                }// end if
                else {// ELSE_1 uninstall files from the server only..
                    thePA.getParentComponent().setInstallLocation(curr_share_loc);
                    super.uninstallProductAction(thePA, support);
                    thePA.getParentComponent().setInstallLocation(full_share_loc);
                }// END_ELSE_1
            }// iF_2
            else if (thePA.getClass().getName().equals("com.installshield.product.actions.AsciiFileUpdateProductAction")) {
                if (ripl_setting.equals("CLIENT_SHARED")) {
                    log(this, "msg1", "ERROR: OS/2 Extended Property for AsciiFileUpdateProductAction should be CLIENT_SPECIFIC");
                    return; // returns back to caller
                }
                for (int clients = 0; clients < theList.length; clients++) {
                    theRIPLServer.currClient = theList[clients];
                    updateAsciiFile(theList[clients], (AsciiFileUpdateProductAction) thePA, support, UNINSTALL);
                } // end for
            } // ELSE_IF2
            else if (thePA.getClass().getName().equals("com.ibm.wizard.platform.os2.OS2IniFileUpdate")) {
                if (ripl_setting.equals("CLIENT_SHARED")) {
                    log(this, "msg1", "ERROR: OS/2 Extended Property for OS2IniFileUpdate ProductAction should be CLIENT_SPECIFIC");
                    return; // returns back to caller
                }
                for (int clients = 0; clients < theList.length; clients++) {
                    theRIPLServer.currClient = theList[clients];
                    updateOS2IniFile(theList[clients], (OS2IniFileUpdate) thePA, support, UNINSTALL);
                } // end for
            }// ELSE_IF3
            else if (thePA.getClass().getName().equals("com.ibm.wizard.platform.os2.OS2WPSObject")) {
                if (ripl_setting.equals("CLIENT_SHARED")) {
                    log(this, "msg1", "ERROR: OS/2 Extended Property for OS2WPSObject ProductAction should be CLIENT_SPECIFIC");
                    return; // returns back to caller
                }
                for (int clients = 0; clients < theList.length; clients++) {
                    theRIPLServer.currClient = theList[clients];
                    uninstallRIPLOS2WPSObject(theList[clients], (OS2WPSObject) thePA, support);
                } // end for
            }// ELSE_IF4
            else {
                log(this, "msg1", "ERROR: Cannot uninstall the Product action bean " + thePA.getClass().getName()
                        + " in a RIPL environment.");
            }
            allExtendedOK = false;
        }// END_IF ripl selection
        else { // not ripl selection
            super.uninstallProductAction(thePA, support);
        }// END_ELSE
    }

    /**
     * Copies in to target and closes both streams, also when the copy fails.
     */
    private static void copyFile(InputStream in, File target) throws Exception {
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                FileUtils.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Logs the source, command and data of a product action event.
     */
    public void productActionPerformed(ProductActionEvent evt) {
        log(this, "msg1", evt.getSource() + ": (" + evt.getCommand() + ") " + evt.getData());
    }

    /**
     *  Method to configure the uninstaller for creation.
     */
    protected void configureUninstallerForCreation(ProductTree productTree) {
        log(this, "msg2", "Getting Uninstaller Archive Name");
        UninstallerArchive uninstallerArchive = productTree.getUninstallerArchive();
        uninstallerArchive.setArchiveName("uninst.jar");
        uninstallerArchive.setResourcesFileName("uninst.dat");
        if (OS2RIPLService.isRIPLselected == true) {
            try {
                /*
                 * Change the installation location of the uninstaller executable
                 * to point to the shared directory
                 */
                String uninstLoc = uninstallerArchive.getInstallLocation();
                log(this, "msg2", "Uninstaller location set to " + uninstLoc);
                String rootLoc;
                ProductTree prodTree;
                prodTree = uninstallerArchive.getProductTree();
                rootLoc = prodTree.getInstallLocation(prodTree.getRoot());
                // The uninstaller goes to the shared tree under the root component's location with
                // the drive removed, for example "C:\APP" becomes topClientShared + "\APP".
                uninstLoc = OS2RIPLService.topClientShared + rootLoc.substring(2);
                uninstallerArchive.setInstallLocation(uninstLoc);
                log(this, "msg2", "New uninstaller location set to " + uninstallerArchive.getInstallLocation());
            } catch (Exception e) {
                log(this, "err", "Exception in getUninstallArchive() " + e);
            }
        }
        // Called last so the super class sees the archive names and, in RIPL mode, the retargeted
        // location.
        super.configureUninstallerForCreation(productTree);
    }
}
