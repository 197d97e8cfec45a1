/*
 * Stand-in for the installer framework's platform-neutral desktop service: with no desktop to
 * change, each call is logged and returns.
 */
package com.installshield.product.service.desktop;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

public class PureJavaDesktopServiceImpl extends AbstractService implements DesktopServiceImplementor {
    public void createDesktopItem(String folderName, String name, String target, String parameters, String relativeIconPath, String workingDirectory) throws ServiceException {
        log(this, "msg2", "desktop item " + name + " -> " + target);
    }

    public void removeDesktopItem(String folderName, String name) throws ServiceException {
        log(this, "msg2", "remove desktop item " + name);
    }

    public void createDesktopFolder(String folderName) throws ServiceException {
        log(this, "msg2", "desktop folder " + folderName);
    }

    public void removeDesktopFolder(String folderName) throws ServiceException {
        log(this, "msg2", "remove desktop folder " + folderName);
    }
}
