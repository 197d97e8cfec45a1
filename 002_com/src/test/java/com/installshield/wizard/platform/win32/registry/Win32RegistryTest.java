/*
 * Tests Win32RegistryUpdate and the two value-exists conditions against a registry kept in the
 * text file that installer.registry names. setUp seeds Mode=old under KEY and writes a .reg file
 * setting Mode, Home and a default value under a Sub key. It also builds conditions asking for
 * Home under KEY and for the default value under Sub. With a Windows os.name, build archives the
 * file, install applies it and uninstall reverts it. With another os.name the file must stay as
 * seeded. restore puts back the three global properties.
 */
package com.installshield.wizard.platform.win32.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32RegistryUpdate;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Win32RegistryTest {
    static final String KEY = "SOFTWARE\\Acme\\App";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final String osName = System.getProperty("os.name");
    private File registry;
    private WizardServices services;
    private Win32RegistryUpdate update;
    private Win32RegistryValueExistsWizardBeanCondition wizardCondition;
    private Win32RegistryValueExistsProductBeanCondition productCondition;

    @Before
    public void setUp() throws Exception {
        registry = tmp.newFile("registry.txt");
        // One line per value, a key path then a bar then name=value; install must overwrite this
        // value and uninstall must restore it.
        Files.write(registry.toPath(), ("4\\" + KEY + "|Mode=old\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("installer.registry", registry.getPath());
        // Referenced as $J(acme.home) in the .reg file; the first test expects it expanded to
        // C:\Acme on install.
        System.setProperty("acme.home", "C:\\Acme");
        // The first test deletes the .reg file after build, so install must apply what build
        // stored through these services.
        services = new WizardServices(tmp.newFolder("archive"));
        services.putService("win32RegistryService", new Win32RegistryService());

        File reg = tmp.newFile("app.reg");
        // REGEDIT4 layout: a header, a blank line, bracketed key sections, quoted names, and @ for
        // a default value, which the registry file then holds with an empty name.
        Files.write(reg.toPath(), ("REGEDIT4\n\n[HKEY_LOCAL_MACHINE\\" + KEY + "]\n\"Mode\"=\"new\"\n\"Home\"=\"$J(acme.home)\"\n\n[HKEY_LOCAL_MACHINE\\"
                + KEY + "\\Sub]\n@=\"default\"\n").getBytes(StandardCharsets.UTF_8));
        update = new Win32RegistryUpdate();
        update.setBeanId("appRegistry");
        update.setServices(services);
        update.setRegistryFile(reg.getPath());

        WizardBean wizardBean = new WizardBean();
        wizardBean.setServices(services);
        wizardCondition = new Win32RegistryValueExistsWizardBeanCondition();
        wizardCondition.setWizardBean(wizardBean);
        wizardCondition.setKey(KEY);
        wizardCondition.setValueName("Home");
        ProductBean productBean = new ProductBean();
        productBean.setServices(services);
        productCondition = new Win32RegistryValueExistsProductBeanCondition();
        productCondition.setProductBean(productBean);
        productCondition.setKey(KEY + "\\Sub");
        // An empty value name asks for the Sub key's default value, the @ entry of the .reg file.
        productCondition.setValueName("");
    }

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        System.clearProperty("installer.registry");
        System.clearProperty("acme.home");
    }

    private String registryText() throws Exception {
        return new String(Files.readAllBytes(registry.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void installAppliesTheArchivedFileAndUninstallRevertsIt() throws Exception {
        System.setProperty("os.name", "Windows XP");
        ProductBuilderSupport support = new ProductBuilderSupport(services);
        update.build(support);
        assertTrue(support.getRequiredServices().contains("win32RegistryService"));
        // Removing the source file checks that install does not need it after build.
        new File(update.getRegistryFile()).delete();

        update.install(new ProductActionSupport());
        String text = registryText();
        assertTrue(text, text.contains("4\\" + KEY + "|Mode=new"));
        assertTrue(text, text.contains("4\\" + KEY + "|Home=C:\\Acme"));
        assertTrue(text, text.contains("4\\" + KEY + "\\Sub|=default"));
        assertEquals(4, update.getOperationList().length);
        assertTrue(wizardCondition.evaluateTrueCondition());
        assertTrue(productCondition.evaluateTrueCondition());

        update.uninstall(new ProductActionSupport());
        // Only the seeded line remains: Mode is old again, and Home and the Sub default, absent
        // before install, are gone, so both conditions turn false.
        assertEquals("4\\" + KEY + "|Mode=old", registryText().trim());
        assertFalse(wizardCondition.evaluateTrueCondition());
        assertFalse(productCondition.evaluateTrueCondition());
    }

    @Test
    public void offWindowsNothingChanges() throws Exception {
        System.setProperty("os.name", "Linux");
        update.build(new ProductBuilderSupport(services));
        update.install(new ProductActionSupport());
        update.uninstall(new ProductActionSupport());
        assertEquals("4\\" + KEY + "|Mode=old", registryText().trim());
        // Off Windows, build and install leave no operation list at all: null rather than an empty
        // array.
        assertEquals(null, update.getOperationList());
        assertFalse(wizardCondition.evaluateTrueCondition());
        // After setEvaluate(0) the product condition is expected to be true even though the
        // default value is absent.
        productCondition.setEvaluate(0);
        assertTrue(productCondition.evaluateTrueCondition());
    }
}
