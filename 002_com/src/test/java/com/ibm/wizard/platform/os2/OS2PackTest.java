/*
 * Checks that the OS/2 pack's services decide compatibility from the os.name system property, and
 * that its launcher resources and resource bundles have the expected shape. os.name is global, so
 * restore puts back the value read when the instance was built.
 */
package com.ibm.wizard.platform.os2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ibm.wizard.platform.linux.LinuxResources_cs;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

public class OS2PackTest {
    private final String osName = System.getProperty("os.name");

    @After
    public void restore() {
        System.setProperty("os.name", osName);
    }

    /**
     * One value per service in this order: product, file, desktop, launcher; new instances are
     * made on each call, after os.name has been set.
     */
    private static int[] compatibility() {
        return new int[] { new OS2ProductServiceImpl().getSystemCompatibility(), new OS2FileServiceImpl().getSystemCompatibility(),
                new OS2DesktopServiceImpl().getSystemCompatibility(), new OS2LauncherDistribution().getSystemCompatibility() };
    }

    @Test
    public void packServesOnlyOS2() {
        // Every service is expected to report 5 under OS/2 and 0 under Linux.
        System.setProperty("os.name", "OS/2");
        for (int c : compatibility())
            assertEquals(5, c);
        System.setProperty("os.name", "Linux");
        for (int c : compatibility())
            assertEquals(0, c);

        OS2LauncherDistribution launcher = new OS2LauncherDistribution();
        assertEquals("OS/2", launcher.getOSCompatibilityPropertiesImpl().getProperty("os.name"));
        assertEquals("os2_launcher", launcher.getDistributionKey());
        assertEquals("os2", launcher.getJVMKeyImpl());
        assertEquals("os2ppk/LauncherMain.exe", launcher.getPlatformLauncherResource());
        assertEquals("os2ppk/Verify.jar", launcher.getVerifyClassResource());
        assertEquals("os2ppk/os2ppk.dll", OS2Utils.getJNIDLLResourceName());
        // The environment update extra must report the same platform id as the desktop service.
        assertEquals(new OS2DesktopServiceImpl().getPlatformId(), new OS2EnvironmentVariableUpdateExtra().getPlatformIdImpl());
    }

    @Test
    public void bundlesHoldTheirKeys() throws Exception {
        // forLanguageTag needs a hyphen, so zh_TW becomes zh-TW. The loaded class must be that
        // exact locale's bundle, not a fallback.
        for (String l : new String[] { "cs", "de", "en", "es", "fr", "it", "ja", "ko", "zh", "zh_TW" }) {
            ResourceBundle b = ResourceBundle.getBundle(OS2Resources.NAME, Locale.forLanguageTag(l.replace('_', '-')));
            assertEquals(OS2Resources.NAME + "_" + l, b.getClass().getName());
            // Each locale bundle is expected to hold 10 entries, the same count as the base
            // OS2Resources checked below.
            assertEquals(l, 10, ((Object[][]) b.getClass().getMethod("getContents").invoke(b)).length);
            assertNotEquals(l, "", b.getString(OS2Resources.RIPL_PANEL_TITLE));
        }
        assertEquals(10, new OS2Resources().getContents().length);
        assertEquals(9, new LinuxResources_cs().keySet().size());
        // The syncserver messages bundle is expected to hold 22 keys, with distinct sample and
        // instance database labels.
        ResourceBundle messages = ResourceBundle.getBundle("com.ibm.db2e.syncserver.installerMessages");
        assertEquals(22, messages.keySet().size());
        assertNotEquals(messages.getString("SAMPLEDB_LABEL"), messages.getString("INSTANCEDB_LABEL"));
    }
}
