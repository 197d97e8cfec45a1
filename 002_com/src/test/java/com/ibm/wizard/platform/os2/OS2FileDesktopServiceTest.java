/*
 * Tests the OS/2 file and desktop services with RecordingPlatformPack registered as the platform
 * pack, so the boot partition is always C:. setUp registers the pack, the system util service and
 * both services under test before each test. Tests that turn on RIPL through the static fields of
 * OS2RIPLService depend on restore clearing them, since those fields outlive each test instance.
 */
package com.ibm.wizard.platform.os2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OS2FileDesktopServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final OS2FileServiceImpl files = new OS2FileServiceImpl();
    private final OS2DesktopServiceImpl desktop = new OS2DesktopServiceImpl();

    @Before
    public void setUp() {
        WizardServices services = new WizardServices(null);
        services.putService("os2PlatformPackService", new RecordingPlatformPack());
        services.putService("systemUtilService", new OS2SystemUtilServiceImpl());
        services.putService("fileService", files);
        services.putService("desktopService", desktop);
    }

    @After
    public void restore() {
        RecordingPlatformPack.clearRipl();
    }

    @Test
    public void namedDirectoriesFollowTheBootDrive() throws Exception {
        // Each pair is a name and its expected path; mixed-case names such as INSTALL and Log
        // still match, and every path derives from the C: boot drive.
        String[][] names = { { "home", "C:" }, { "INSTALL", "C:" }, { "lib", "C:\\os2\\dll" }, { "Log", "C:\\os2\\install" }, { "bootdrive", "C:" } };
        for (String[] n : names)
            assertEquals(n[0], n[1], files.getNamedDirectory(n[0]));
        // An unknown name must throw ServiceException; fail() is reached only if the call returns.
        try {
            files.getNamedDirectory("nosuch");
            fail();
        } catch (ServiceException expected) {
        }

        // With RIPL on, bootdrive follows the current client's drive. The client-specific path is
        // topClientSpecific plus the client name: X:\RPL\ and PC1 give X:\RPL\PC1.
        OS2RIPLService.isRIPLselected = true;
        OS2RIPLService.topClientShared = "X:\\RPL\\SHARED";
        OS2RIPLService.topClientSpecific = "X:\\RPL\\";
        OS2RIPLService.currClient = new OS2RIPLClient("PC1", "Z:");
        assertEquals("Z:", files.getNamedDirectory("bootdrive"));
        assertEquals("Z:", files.getNamedDirectory("os2riplbootdrive"));
        assertEquals("X:\\RPL\\SHARED", files.getNamedDirectory("os2riplcltsharedpath"));
        assertEquals("X:\\RPL\\PC1", files.getNamedDirectory("os2riplcltspecificpath"));
    }

    @Test
    public void unlockedFilesAreDeletedAndMovedAtOnce() throws Exception {
        File a = tmp.newFile("a.txt");
        File b = new File(tmp.getRoot(), "b.txt");
        // Both move and delete are expected to return 0 and to take effect at once, with the file
        // moved or gone right after the call.
        assertEquals(0, files.moveFile(a.getPath(), b.getPath(), false));
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertEquals(0, files.deleteFile(b.getPath()));
        assertFalse(b.exists());
    }

    @Test
    public void desktopIsRefusedWhileInstallingRiplClients() {
        OS2RIPLService.isRIPLselected = true;
        // All four desktop calls must be refused while RIPL is selected, each with a message
        // containing RIPL.
        Runnable[] calls = {
            () -> call(() -> desktop.createDesktopItem("Apps", "X", "C:\\X.EXE", null, null, null)),
            () -> call(() -> desktop.createDesktopFolder("Apps")),
            () -> call(() -> desktop.removeDesktopItem("Apps", "X")),
            () -> call(() -> desktop.removeDesktopFolder("Apps")) };
        for (Runnable r : calls)
            r.run();
    }

    /**
     * Like Runnable but allowed to throw ServiceException, so the lambdas can call the desktop
     * methods directly.
     */
    interface Call {
        void run() throws ServiceException;
    }

    private static void call(Call c) {
        try {
            c.run();
            // Reached only if the call returned normally; fail throws AssertionError, which the
            // catch does not take, so the test fails.
            fail("not refused");
        } catch (ServiceException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("RIPL"));
        }
    }
}
