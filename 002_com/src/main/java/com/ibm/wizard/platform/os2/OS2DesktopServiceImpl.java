/*
 * Creates and removes OS/2 Workplace Shell folders and program objects on the active desktop.
 * Creation walks a slash-separated folder path and creates each folder inside the one before it
 * through os2PlatformPackService. Each new folder's path becomes the parent of the next, and a
 * WPProgram object is placed in the innermost folder. Removal first maps the folder path to a real
 * directory by matching long-name extended attributes, then calls native routines to delete the
 * icon and prune parent folders that are left empty. The native methods depend on the DLL loaded
 * in initialized(). Every public create and remove method throws error 301 while a RIPL client
 * install is selected.
 */
package com.ibm.wizard.platform.os2;

import com.installshield.product.service.desktop.DesktopServiceImplementor;
import com.installshield.product.service.desktop.PureJavaDesktopServiceImpl;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Service responsible for creating and removing icons on the user's
 * desktop. Other operations on desktop objects are currently not supported.
 */
public class OS2DesktopServiceImpl extends PureJavaDesktopServiceImpl implements DesktopServiceImplementor {

    private static final String copyright = "(C) Copyright IBM Corporation 2000.";

    /**
     * This implementation can only be run on OS/2.
     */
    public int getSystemCompatibility() {
        // The match is exact and case-sensitive, and any other operating system gets 0.
        String osName = System.getProperty("os.name");

        if (osName.equals("OS/2"))
            return 5;
        else
            return 0;
    }

    protected void initialized() {
        // The superclass setup runs before the DLL load. A failed load is only logged, so later
        // calls to the native methods below would throw UnsatisfiedLinkError.
        super.initialized();

        try {
            // load the native I/O DLL
            OS2Utils.loadDLL(getResource(OS2Utils.getJNIDLLResourceName()), OS2Utils.getJNIDLLName());
        }
        catch (Exception e) {
            log(this, "err", "Unable to locate the native OS/2 DLL.");
            e.printStackTrace();
        }
    }

    /**
     * Turns a String of folders (Foldername/Foldername/Foldername/) into an Enumeration of each folder.
     * A doubled '//' stands for a literal '/' inside a folder name.
     */
    private Enumeration createFolderEnum(String folder) {
        // Example: "A/B//C/" yields "A" then "B/C". The doubled slash becomes a literal slash and
        // the closing slash adds no empty name. A leading slash, as in "/A", yields an empty first
        // name followed by "A".
        Vector allFolders = new Vector();
        if ((folder == null) || (folder.length() == 0))
            return allFolders.elements();
        String nextFolder = folder.trim();
        if ((nextFolder == null) || (nextFolder.length() == 0))
            return allFolders.elements();
        else if (nextFolder.length() == 1 && nextFolder.charAt(0) == '/')
            return allFolders.elements();
        else {
            StringBuffer workString = new StringBuffer();
            // folder parse code
            for (int i = 0; i < nextFolder.length(); i++) {
                if (nextFolder.charAt(i) == '/') {
                    // need to look for '//'
                    if ((i + 1 < nextFolder.length()) && (nextFolder.charAt(i + 1) == '/')) {
                        workString.append("/");
                        // Skips the second slash of the pair so it is not read again as a
                        // separator.
                        i++;
                    }
                    else { // single separator -- final '/' is ignored
                        allFolders.addElement(workString.toString());
                        workString = new StringBuffer();
                    }
                }
                else
                    workString.append(nextFolder.charAt(i));
            }

            // Keeps the last name when the path has no trailing slash.
            if (workString.length() > 0)
                allFolders.addElement(workString.toString());
            return allFolders.elements();
        }
    }

    public String createFolders(String folderName) throws ServiceException {
        // create each folder object in turn, nested inside the previous one
        OS2PlatformPackService os2Service = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
        // Folder creation starts from the active desktop path. With an empty folderName the loop
        // does not run and this desktop path is returned.
        String parentDir = getActiveDesktop();
        File dirFileObj = new File(parentDir);
        String parentHandle = new String(parentDir);

        Enumeration e = createFolderEnum(folderName);

        while (e.hasMoreElements()) {
            String tmp = (String) e.nextElement();
            // createObject returns a handle, and queryObjectPath turns it into a path. That path
            // is the parent for the next folder, so folders nest in the order the names appear.
            parentHandle = os2Service.queryObjectPath(os2Service.createObject("WPFolder", tmp, null, parentHandle, 3));
        }

        return parentHandle;
    }

    public void createDesktopItem(String folderName, String name, String target, String parameters, String relativeIconPath, String workingDirectory) throws ServiceException {
        if (OS2RIPLService.isRIPLselected)
            throw new ServiceException(301, "Cannot run createDesktopItem() while installing RIPL Clients.");

        // Called outside the try, so a ServiceException from folder creation propagates unchanged
        // instead of being wrapped.
        String parentHandle = createFolders(folderName);

        try {
            // Builds a Workplace Shell setup string of KEY=value; pairs, and optional keys are
            // added only when non-empty. Example: target "X.EXE", workingDirectory "D:\W" and
            // parameters "-v" give "EXENAME=X.EXE;STARTUPDIR=D:\W;PARAMETERS=-v;".
            String objectSetup = "EXENAME=" + target + ";";
            
            if (workingDirectory != null && workingDirectory.length() > 0)
                objectSetup = objectSetup.concat("STARTUPDIR=" + workingDirectory + ";");
            
            if(relativeIconPath != null && relativeIconPath.length() > 0)
            	objectSetup = objectSetup.concat("ICONFILE=" + relativeIconPath + ";");
            
            if (parameters != null && parameters.length() > 0 )
                objectSetup = objectSetup.concat("PARAMETERS=" + parameters + ";");
            
            OS2PlatformPackService os2Service = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
            os2Service.createObject("WPProgram", name, objectSetup, parentHandle, 3);
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public void removeDesktopFolder(String folderName) throws ServiceException {
        if (OS2RIPLService.isRIPLselected)
            throw new ServiceException(301, "Cannot run removeDesktopFolder() while installing RIPL clients");
        try {
            // The path is resolved by long-name matching first. A folder that cannot be found
            // surfaces here as error 305, wrapped in a new ServiceException.
            removeFolder(foldersToDirs(folderName));
        }
        catch (Exception e2) {
            throw new ServiceException(e2);
        }
    }

    private boolean hasFolders(String folderName) {
        File folder = new File(folderName);
        // Any entry counts, files as well as subfolders. A path that is not a directory makes
        // list() return null, and the resulting exception ends up in removeEmptyFolders' catch.
        String fileContents[] = folder.list();

        if (fileContents.length > 0)
            return true;
        else
            return false;
    }

    private void removeEmptyFolders(String folderName) {
        boolean stop = false;
        try {
            String itemLocation = foldersToDirs(folderName);
            String desktopLocation = getActiveDesktop();
            // Climbs from the item's directory toward the desktop, removing each level that holds
            // no icon and no entries. Example: with desktop D:\DT and item directory D:\DT\A\B,
            // both B and then A are removed if empty. The walk stops on reaching D:\DT or at the
            // first non-empty level. The desktop comparison is an exact string match.
            while (!itemLocation.equals(desktopLocation)) {
                if (stop)
                    break;
                if ((isIconInFolder(itemLocation)) || (hasFolders(itemLocation)))
                    stop = true;
                else {
                    log(this, "msg2", "Removing folder " + itemLocation);
                    removeFolder(itemLocation);
                    // Delete one level back
                    itemLocation = itemLocation.substring(0, itemLocation.lastIndexOf('\\'));
                }
            }
        }
        catch (Exception e) {
            // Failures are only logged, so an item removal that has already succeeded is not
            // reported as failed because of pruning.
            log(this, "err", "Exception in removeEmptyFolders: " + e);
        }
    }

    public void createDesktopFolder(String folderName) throws ServiceException {
        if (OS2RIPLService.isRIPLselected)
            throw new ServiceException(301, "Cannot run createDesktopFolder() while installing RIPL clients");
        createFolders(folderName);
    }

    public void removeDesktopItem(String folderName, String name) throws ServiceException {
        if (OS2RIPLService.isRIPLselected)
            throw new ServiceException(301, "Cannot run removeDesktopItem() while installing RIPL clients");

        try {
            boolean iconFolderRemainsConsistent;
            // removeIcon reports through its return value, so the pruning pass runs only after a
            // successful removal.
            iconFolderRemainsConsistent = removeIcon(foldersToDirs(folderName), name);
            if (iconFolderRemainsConsistent) {
                // The six-second wait comes before the emptiness checks in removeEmptyFolders.
                Thread.sleep(6000);
                removeEmptyFolders(folderName);
            }
            else
                log(this, "err", "Failed to remove Desktop Icon");
        }
        catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Maps a desktop folder path to the file system directory holding it,
     * matching each folder by its long name extended attribute.
     */
    private String foldersToDirs(String folderName) throws ServiceException {
        OS2PlatformPackService os2Service = (OS2PlatformPackService) getServices().getService("os2PlatformPackService");
        String desktopPath = getActiveDesktop();
        File desktopFolder = new File(desktopPath);
        // Each name in the path must match the long-name extended attribute of some entry in the
        // current directory before the search descends into that entry.
        Enumeration enum1 = createFolderEnum(folderName);
        String[] files = desktopFolder.list();
        String longname;
        boolean notDone = true, match;
        File currLocation = new File(desktopFolder.getAbsolutePath());
        while (enum1.hasMoreElements() && notDone) {
            match = false;
            longname = (String) enum1.nextElement();
            int i = 0;
            while (match == false && i < files.length) {
                // Compares the extended attribute with equals, so the match is exact and
                // case-sensitive.
                match = os2Service.readLongNameEA(currLocation.getAbsolutePath() + java.io.File.separatorChar + files[i]).equals(longname);
                i++;
            }
            if (match) {
                // Uses i - 1 because i was already incremented after the matching test.
                currLocation = new File(currLocation.getAbsolutePath() + java.io.File.separatorChar + files[i - 1]);
                files = currLocation.list();
            }
            // The first name with no matching entry ends the loop and leads to error 305. An empty
            // path returns the desktop directory itself.
            notDone = match;
        }
        if (notDone)
            return currLocation.getAbsolutePath();
        else
            throw new ServiceException(305, "Folder not found");
    }

    /**
     * Attribute and owner operations are not supported here. The getters return null or an empty
     * string, and the setters do nothing.
     */
    public FileAttributes getDesktopItemAttributes(String folderName, String name) throws ServiceException {
        return null;
    }

    public void setDesktopItemAttributes(String folderName, String name, FileAttributes attributes) throws ServiceException {
    }

    public String getDesktopItemOwner(String folderName, String name) throws ServiceException {
        return "";
    }

    public void setDesktopItemOwner(String folderName, String name, String newOwner) throws ServiceException {
    }

    public String getDesktopItemOwnerGroup(String folderName, String name) throws ServiceException {
        return "";
    }

    public void setDesktopItemOwnerGroup(String folderName, String name, String newOwnerGroup) throws ServiceException {
    }

    public FileAttributes getDesktopFolderAttributes(String folderName) throws ServiceException {
        return null;
    }

    public void setDesktopFolderAttributes(String folderName, FileAttributes attributes) throws ServiceException {
    }

    public String getDesktopFolderOwner(String folderName) throws ServiceException {
        return "";
    }

    public void setDesktopFolderOwner(String folderName, String newOwner) throws ServiceException {
    }

    public String getDesktopFolderOwnerGroup(String folderName) throws ServiceException {
        return "";
    }

    public void setDesktopFolderOwnerGroup(String folderName, String newOwnerGroup) throws ServiceException {
    }

    /**
     * Get the platform ID.
     */
    public String getPlatformId() {
        // The same "os2ppk" identifier is returned by the other OS/2 classes.
        return "os2ppk";
    }
    // native methods
    private native String getActiveDesktop() throws ServiceException;

    private native boolean removeIcon(String folderName, String iconName);

    private native boolean isIconInFolder(String folderName);

    private native void removeFolder(String folderName);
}
