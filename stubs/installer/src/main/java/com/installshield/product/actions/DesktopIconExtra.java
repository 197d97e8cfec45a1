/*
 * Stand-in for the installer framework's platform extra of a desktop icon.
 */
package com.installshield.product.actions;

public class DesktopIconExtra {
    private String platformSpecificTarget = "";
    private String iconFile = "";

    public String getPlatformSpecificTarget() { return platformSpecificTarget; }
    public void setPlatformSpecificTarget(String s) { platformSpecificTarget = s; }
    public String getIconFile() { return iconFile; }
    public void setIconFile(String s) { iconFile = s; }
}
