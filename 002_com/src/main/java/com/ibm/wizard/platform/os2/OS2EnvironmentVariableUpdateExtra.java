package com.ibm.wizard.platform.os2;

import com.installshield.product.actions.EnvironmentVariableUpdateExtra;

/**
 * EnvironmentVariableUpdate action extra to provide OS/2 specifics.
 */

public class OS2EnvironmentVariableUpdateExtra extends EnvironmentVariableUpdateExtra {

    private static final String copyright = "(C) Copyright IBM Corporation 2001.";

    /**
     * Get the OS/2 platform ID.
     */
    protected String getPlatformIdImpl() {
        // Same id string as OS2DesktopServiceImpl.getPlatformId; keep the two in step.
        return "os2ppk";
    }
}
