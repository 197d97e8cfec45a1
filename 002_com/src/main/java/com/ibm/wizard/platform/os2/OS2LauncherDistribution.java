/*
 * Supplies the OS/2-specific parts of a launcher distribution. These are the OS properties the
 * launcher is matched against, its distribution key, the launcher and verify-class resources taken
 * from OS2Utils, and the "os2" JVM key.
 */
package com.ibm.wizard.platform.os2;

import com.installshield.isje.wizard.LauncherDistribution;

import java.util.Properties;

public class OS2LauncherDistribution extends LauncherDistribution {

    public static final String KEY = "os2_launcher";

    protected Properties getOSCompatibilityPropertiesImpl() {
        // set compatibility properties for OS2
        Properties p = new Properties();
        // Only os.name carries a value here, the version and architecture are empty strings, and
        // os.chmod is marked false.
        p.put("os.name", "OS/2");
        p.put("os.version", "");
        p.put("os.arch", "");
        p.put("os.chmod", "false");

        return p;
    }

    protected String getDistributionKey() {
        return OS2LauncherDistribution.KEY;
    }

    protected String getPlatformLauncherResource() {
        return OS2Utils.getPlatformLauncherResource();
    }

    protected String getVerifyClassResource() {
        return OS2Utils.getVerifyClassResource();
    }

    protected String getJVMKeyImpl() {
        return "os2";
    }

    public int getSystemCompatibility() {
        // Writes diagnostic lines to standard output before the check. The check is the same exact
        // "OS/2" match as in the other OS/2 services, giving 5 or 0.
        System.out.println("\n getSystemCompatibility");
        System.out.println("\n" + System.getProperty("os.name"));
        System.out.println("\n" + System.getProperty("os.chmod"));
        String osName = System.getProperty("os.name");

        if (osName.equals("OS/2"))
            return 5;
        else
            return 0;
    }

}
