/*
 * Edits a script file on OS/2 through the line-based logic of ConfigEnvironmentVariableManager,
 * and adds two things: each set or delete marks a reboot as required, and backups get numbered
 * names. A backup name comes from scanning the file's directory for the highest numeric suffix
 * already used with the same base name.
 */
package com.ibm.wizard.platform.os2.environment;

import com.ibm.wizard.platform.os2.OS2SystemUtilServiceImpl;
import com.installshield.util.FileUtils;
import com.installshield.util.rex.RegExprSyntaxException;
import com.installshield.util.rex.Rex;

import java.io.File;

public class OS2EnvironmentVariableManager extends ConfigEnvironmentVariableManager {
	private static final String copyright = "(C) Copyright Sample Vendor 2001.";
    private OS2SystemUtilServiceImpl systemUtilSvc;
	
	public OS2EnvironmentVariableManager(OS2SystemUtilServiceImpl util, String filename) {
		super(filename);
        systemUtilSvc = util;
	}
	
	 public void setVariable(String variableName, String variableValue) {
		super.setVariable(variableName, variableValue);
        // Any failure to flag the reboot is ignored, so the in-memory edit stands either way.
        try { systemUtilSvc.setRebootRequired(true); }
        catch (Exception e) { }
        return;
    }
	
    public void deleteVariable(String variableName) {
		super.deleteVariable(variableName);
        try { systemUtilSvc.setRebootRequired(true); }
        catch (Exception e) { }
        return;
    }
    
	public String getCommentString() {
		return "REM";
	}

	protected String getEchoCommandString(String str) { return ""; }

	/**
	 * Drops the last extension and appends the next level, e.g. "config.sys" with "config.1" and
	 * "config.3" present gives "config.4" in dname, and with none present gives "config.1".
	 */
	protected String getBackupFileName(String dname, String fname) {
        //if fname ends with .xxx, remove .xxx and append .# 
        String baseName = fname;
		int extIndex = fname.lastIndexOf(".");
        if (extIndex >=0) baseName = fname.substring(0, extIndex);

		//find current backup level
        int backToRet = getCurrentBackupLevel(dname, baseName);

		return FileUtils.createFileName(dname, baseName + "." + (backToRet + 1));
    }

    private int getCurrentBackupLevel(String dir, String baseName) {
        int extIndex;
        String matchStr;
        int level = 0;

		// Matches names made of the base name, a dot and digits; a syntax error ends the scan and
		// returns the highest level found so far.
		matchStr = baseName + "\".\"[0-9]+";
        String [] list =			(new File(dir)).list();
        try
        {
            for (int i = 0; i < list.length; i++) {
                if (Rex.matches(list[i], matchStr)) {
                    extIndex = list[i].lastIndexOf(".");
                    if (extIndex >= 0) {
                        try {
                            int currLevel = Integer.parseInt(list[i].substring(extIndex + 1));
                            if (currLevel > level) level = currLevel;
                        }
                        catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }
        catch (RegExprSyntaxException e) { }
        return level;
    }
}
