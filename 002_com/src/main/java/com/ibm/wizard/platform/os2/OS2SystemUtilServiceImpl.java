package com.ibm.wizard.platform.os2;

import com.ibm.wizard.platform.os2.environment.OS2EnvironmentVariableManager;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

/**
 * System utility service for OS/2: the reboot flag and the manager of CONFIG.SYS.
 */
public class OS2SystemUtilServiceImpl implements SystemUtilService {
    private boolean rebootRequired;

    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    public boolean isRebootRequired() {
        return rebootRequired;
    }

    /**
     * Returns the loaded manager of CONFIG.SYS in the root of bootDrive; its changes set this
     * service's reboot flag.
     */
    public OS2EnvironmentVariableManager getConfigSysManager(String bootDrive) throws IOException {
        OS2EnvironmentVariableManager manager = new OS2EnvironmentVariableManager(this, FileUtils.createFileName(bootDrive, "CONFIG.SYS"));
        manager.initialize();
        return manager;
    }
}
