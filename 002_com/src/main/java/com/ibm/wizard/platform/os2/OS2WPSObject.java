package com.ibm.wizard.platform.os2;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

/**
 * A Workplace Shell object created on install and deleted, by its object id, on uninstall.
 * flags: 1 create, 2 replace, otherwise update.
 */
public class OS2WPSObject extends ProductAction {
    private String title;
    private String className;
    private String location;
    private String setupString = "";
    private String objectID;
    private int flags = 1;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getSetupString() { return setupString; }
    public void setSetupString(String setupString) { this.setupString = setupString; }
    public String getObjectID() { return objectID; }
    public void setObjectID(String objectID) { this.objectID = objectID; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }

    /**
     * Adds OBJECTID=<objectID>; to the setup string unless it names an object id already, so the
     * object can be found again to delete it.
     */
    public void createFinalSetupString() {
        if (setupString == null)
            setupString = "";
        if (setupString.indexOf("OBJECTID=") < 0)
            setupString = setupString + "OBJECTID=" + objectID + ";";
    }

    public void install(ProductActionSupport support) throws ProductException {
        createFinalSetupString();
        try {
            platformService().createObject(resolveString(className), resolveString(title), resolveString(setupString), resolveString(location), flags);
        } catch (Exception e) {
            throw new ProductException(601, e.toString());
        }
    }

    /**
     * Asks the shell to delete the object at its next start, through a DELETE entry in the
     * system OS2.INI.
     */
    public void uninstall(ProductActionSupport support) throws ProductException {
        try {
            OS2PlatformPackService os2 = platformService();
            int handle = os2.openPrf(os2.getBootPartition() + "\\OS2\\OS2.INI");
            os2.writePrfString(handle, "PM_InstallObject", "Deleted;" + className + ";" + location + ";DELETE", "OBJECTID=" + resolveString(objectID));
            os2.closePrf(handle);
        } catch (Exception e) {
            throw new ProductException(601, e.toString());
        }
    }

    private OS2PlatformPackService platformService() throws Exception {
        return (OS2PlatformPackService) getService("os2PlatformPackService");
    }
}
