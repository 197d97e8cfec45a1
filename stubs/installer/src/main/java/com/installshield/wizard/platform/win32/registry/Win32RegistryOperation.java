/*
 * Stand-in for the installer framework's record of one registry change: a created key
 * (no name) or a value set over an old value (null when the value was new).
 */
package com.installshield.wizard.platform.win32.registry;

import com.installshield.wizard.platform.win32.Win32RegistryException;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.io.Serializable;

public class Win32RegistryOperation implements Serializable {
    private final int hive;
    private final String key;
    private final String name;
    private final String oldValue;

    public Win32RegistryOperation(int hive, String key, String name, String oldValue) {
        this.hive = hive;
        this.key = key;
        this.name = name;
        this.oldValue = oldValue;
    }

    public void unInstall(Win32RegistryService registry) throws Win32RegistryException, ServiceException {
        if (name == null)
            registry.deleteKey(hive, key);
        else if (oldValue == null)
            registry.deleteValue(hive, key, name);
        else
            registry.setStringValue(hive, key, name, oldValue);
    }
}
