/*
 * Tests OS2ProductServiceImpl installing and uninstalling a program object and an INI update, with
 * RecordingPlatformPack capturing the platform calls. setUp builds a tree with one component at
 * C:\APP whose os2ppk extra is CLIENT_SPECIFIC, two actions parented to it, and a client list for
 * PC1 and PC2. With RIPL selected, the service writes each client's own profile files under the
 * specific folder and rewrites drive letters. Without RIPL, the actions call the pack directly.
 * restore clears the RIPL statics set here and in the tests.
 */
package com.ibm.wizard.platform.os2;

import static org.junit.Assert.assertEquals;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.PureJavaFileServiceImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OS2ProductServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final RecordingPlatformPack os2 = new RecordingPlatformPack();
    private final OS2ProductServiceImpl service = new OS2ProductServiceImpl();
    private OS2WPSObject program;
    private OS2IniFileUpdate ini;
    private String shared, specific;

    @Before
    public void setUp() throws Exception {
        shared = tmp.newFolder("shared").getPath();
        specific = tmp.newFolder("specific").getPath();
        // Each line is a client name and its drive: PC1 boots from Z: and PC2 from Y:, the drives
        // that replace C: in the recorded setup strings.
        Files.write(new File(shared + "\\ripl_cli.lst").toPath(), "PC1 Z:\nPC2 Y:\n".getBytes(StandardCharsets.US_ASCII));
        OS2RIPLService.topClientShared = shared;
        OS2RIPLService.topClientSpecific = specific;

        ProductTree tree = new ProductTree();
        ProductBean component = new ProductBean();
        component.setBeanId("app");
        component.setInstallLocation("C:\\APP");
        OS2ProductComponentExtra extra = new OS2ProductComponentExtra();
        extra.setRiplSetting("CLIENT_SPECIFIC");
        // Stored under the os2ppk key of the component's extended properties, where the RIPL
        // install is expected to find the setting.
        component.getExtendedProperties().put("os2ppk", extra);
        tree.addBean(component);
        program = new OS2WPSObject();
        program.setBeanId("program");
        program.setClassName("WPProgram");
        program.setTitle("App");
        program.setLocation("<WP_DESKTOP>");
        // The executable is on C:; under RIPL each client's entry is expected to name its own
        // drive, while the INI value C:\APP stays as is.
        program.setSetupString("EXENAME=C:\\APP\\X.EXE;");
        program.setObjectID("<APP_X>");
        ini = new OS2IniFileUpdate();
        ini.setBeanId("ini");
        ini.setOS2IniFile("C:\\OS2\\APP.INI");
        ini.setApplication("App");
        ini.setKey("Home");
        ini.setValue("C:\\APP");
        // Both actions get the component as parent before being added to the tree.
        for (ProductBean action : new ProductBean[] { program, ini }) {
            action.setParentComponent(component);
            tree.addBean(action);
        }
        service.setProductTree(tree);
        WizardServices services = new WizardServices(null);
        services.putService("os2PlatformPackService", os2);
        services.putService("fileService", new PureJavaFileServiceImpl());
        services.putService("productService", service);
    }

    @After
    public void restore() {
        RecordingPlatformPack.clearRipl();
    }

    @Test
    public void riplInstallWritesEachClientsProfiles() throws Exception {
        OS2RIPLService.isRIPLselected = true;
        service.installProduct(null);
        // Client profile folders are the specific folder plus \PC1\OS2\ and so on. All object
        // entries come first, clients in list order, then all INI writes in the same order.
        String pc1 = specific + "\\PC1\\OS2\\";
        String pc2 = specific + "\\PC2\\OS2\\";
        assertEquals(Arrays.asList(
                pc1 + "OS2.INI [PM_InstallObject] App;WPProgram;<WP_DESKTOP>;=EXENAME=Z:\\APP\\X.EXE;OBJECTID=<APP_X>;",
                pc2 + "OS2.INI [PM_InstallObject] App;WPProgram;<WP_DESKTOP>;=EXENAME=Y:\\APP\\X.EXE;OBJECTID=<APP_X>;",
                pc1 + "APP.INI [App] Home=C:\\APP",
                pc2 + "APP.INI [App] Home=C:\\APP"), os2.calls);
        // The bean's own INI path must be unchanged after writing to the client copies.
        assertEquals("C:\\OS2\\APP.INI", ini.getOS2IniFile());
        UninstallerArchive uninstaller = service.getProductTree().getUninstallerArchive();
        assertEquals("uninst.jar", uninstaller.getArchiveName());
        assertEquals("uninst.dat", uninstaller.getResourcesFileName());
        // Under RIPL the uninstaller goes to the shared folder plus the component path without its
        // drive: C:\APP gives shared\APP.
        assertEquals(shared + "\\APP", uninstaller.getInstallLocation());

        os2.calls.clear();
        // Uninstall is expected to write a DELETE entry per client for the object and a null value
        // for the INI key.
        service.uninstallProductAction(program, new ProductActionSupport());
        service.uninstallProductAction(ini, new ProductActionSupport());
        assertEquals(Arrays.asList(
                pc1 + "OS2.INI [PM_InstallObject] Deleted;WPProgram;<WP_DESKTOP>;DELETE=OBJECTID=<APP_X>",
                pc2 + "OS2.INI [PM_InstallObject] Deleted;WPProgram;<WP_DESKTOP>;DELETE=OBJECTID=<APP_X>",
                pc1 + "APP.INI [App] Home=null",
                pc2 + "APP.INI [App] Home=null"), os2.calls);
        assertEquals("C:\\OS2\\APP.INI", ini.getOS2IniFile());
    }

    @Test
    public void withoutRiplActionsInstallThemselves() throws Exception {
        // Without RIPL the object is made through createObject with flag 1 and the INI written at
        // its own path. Its uninstall writes a delete entry into OS2.INI on the pack's boot
        // partition C:.
        service.installProduct(null);
        service.uninstallProductAction(program, new ProductActionSupport());
        assertEquals(Arrays.asList(
                "create WPProgram App EXENAME=C:\\APP\\X.EXE;OBJECTID=<APP_X>; <WP_DESKTOP> 1",
                "C:\\OS2\\APP.INI [App] Home=C:\\APP",
                "C:\\OS2\\OS2.INI [PM_InstallObject] Deleted;WPProgram;<WP_DESKTOP>;DELETE=OBJECTID=<APP_X>"), os2.calls);
        // The uninstaller keeps the component's own location.
        assertEquals("C:\\APP", service.getProductTree().getUninstallerArchive().getInstallLocation());
    }
}
