/*
 * Stand-in for the installer builder's launcher distribution base: what a platform's launcher
 * declares.
 */
package com.installshield.isje.wizard;

import java.util.Properties;

public abstract class LauncherDistribution {
    protected abstract Properties getOSCompatibilityPropertiesImpl();

    protected abstract String getDistributionKey();

    protected abstract String getPlatformLauncherResource();

    protected abstract String getVerifyClassResource();

    protected abstract String getJVMKeyImpl();

    public abstract int getSystemCompatibility();
}
