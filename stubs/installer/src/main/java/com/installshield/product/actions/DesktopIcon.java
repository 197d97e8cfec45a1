/*
 * Stand-in for the installer framework's desktop icon action.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;

public class DesktopIcon extends ProductAction {
    private String target = "";
    private String workingDirectory = "";
    private String args = "";
    private String name = "";
    private String folder = "";

    public String getTarget() { return target; }
    public void setTarget(String s) { target = s; }
    public String getWorkingDirectory() { return workingDirectory; }
    public void setWorkingDirectory(String s) { workingDirectory = s; }
    public String getArgs() { return args; }
    public void setArgs(String s) { args = s; }
    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public String getFolder() { return folder; }
    public void setFolder(String s) { folder = s; }
}
