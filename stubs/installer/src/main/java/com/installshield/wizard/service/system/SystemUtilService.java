/*
 * Stand-in for the installer framework's system utility service (the member this project calls).
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

public interface SystemUtilService {
    void setRebootRequired(boolean rebootRequired) throws ServiceException;
}
