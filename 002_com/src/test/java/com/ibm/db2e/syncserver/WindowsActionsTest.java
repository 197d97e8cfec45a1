/*
 * Tests the Windows install actions against a registry read from the text file that the
 * installer.registry system property names. wizard() writes the given registry lines and points
 * the property at them. It sets up the product root, the base feature, two icons, the PalmOS
 * client feature and one resource bean for each entry of LANGS. Actions are added and run in a
 * fixed order, and results are read from the PropertyHolder and from product bean properties. The
 * system property and the default Locale are global, so restore puts both back after every test.
 */
package com.ibm.db2e.syncserver;

import static com.ibm.db2e.syncserver.TestWizard.write;
import static org.junit.Assert.assertEquals;

import com.installshield.wizard.platform.win32.Win32RegistryService;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowsActionsTest {
    /**
     * Resource bean ids are these codes plus "_Resources"; the language checks expect exactly one
     * of them to be active after a run.
     */
    static final String[] LANGS = { "ar", "cs_CZ", "de_DE", "en_US", "es_ES", "fr_FR", "it_IT", "iw_IL", "ja_JP", "ko_KR", "zh_CN", "zh_TW" };
    static final String DB2 = "4\\SOFTWARE\\IBM\\DB2";
    /**
     * Registry lines are a key path, a bar, then name=value. WORKGROUP and EVERYPLACE already end
     * in the bar, so a value name is appended directly, while DB2 needs the bar added.
     */
    static final String WORKGROUP = DB2 + "\\DB2 Universal Database Workgroup Edition\\CurrentVersion|";
    static final String EVERYPLACE = "4\\SOFTWARE\\IBM\\DB2 Everyplace\\CurrentVersion|";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured when the instance is built, so restore can reset the default that the tests change.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        System.clearProperty("installer.registry");
        Locale.setDefault(locale);
    }

    /** A wizard over the given registry lines. */
    private TestWizard wizard(String... registry) throws Exception {
        // One registry line per argument with a trailing newline; with no arguments the file holds
        // just a newline.
        File reg = write(tmp.newFile(), String.join("\n", registry) + "\n");
        System.setProperty("installer.registry", reg.getPath());
        // Five fixed ids come first, with the root "product" at index 0, then one per language: 5
        // + 12 gives 17 ids.
        String[] ids = new String[LANGS.length + 5];
        ids[0] = "product";
        ids[1] = "BaseProductFeature";
        ids[2] = "UserGuideIcon";
        ids[3] = "ReleaseNotesIcon";
        ids[4] = "PalmOSClientFeature";
        for (int i = 0; i < LANGS.length; i++)
            ids[5 + i] = LANGS[i] + "_Resources";
        TestWizard w = new TestWizard(ids);
        // Added here because TestWizard registers only the product and file services.
        w.services.putService("win32RegistryService", new Win32RegistryService());
        // D:\first is the location the second test expects to survive when the registry shows no
        // earlier installation.
        w.set(null, "installLocation", "D:\\first");
        // Icon paths start without a language part; after the language action the test expects the
        // locale inserted, e.g. doc/html becomes doc/de_DE/html.
        w.set("UserGuideIcon", "workingDirectory", "doc/html");
        w.set("UserGuideIcon", "target", "doc/html/user.html");
        w.set("ReleaseNotesIcon", "target", "doc/readme.txt");
        return w;
    }

    @Test
    public void windowsRunReadsRegistryAndAdjustsProduct() throws Exception {
        TestWizard w = wizard(DB2 + "|DB2 Path Name=C:\\SQLLIB", WORKGROUP + "Version=7", WORKGROUP + "Release=2", WORKGROUP + "Modification=5",
                "4\\SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters|Hostname=host1",
                "4\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion|SystemRoot=C:\\WINNT", EVERYPLACE + "Path=C:\\SyncServer",
                EVERYPLACE + "Version=8", EVERYPLACE + "Release=1", EVERYPLACE + "Modification=4", EVERYPLACE + "Service Level=s1",
                EVERYPLACE + "SetupType=single_server", EVERYPLACE + "SyncServer=true");
        // The install folder holds the ids properties file and a Clients/PalmOS directory. The
        // test expects the user id and password to be read from that file and PalmOSClientFeature
        // to end up active.
        File inst = tmp.newFolder("inst");
        write(new File(inst, "Server/properties/com/ibm/mobileservices/DSYIdflt.properties"), "# ids\nSSDB2.Userid=db2admin\nSSDB2.Password=pw1\n");
        new File(inst, "Clients/PalmOS").mkdirs();
        w.set(null, "installLocation", inst.getPath());
        // Set after the wizard is built and before the run, so the language action sees German and
        // picks de_DE.
        Locale.setDefault(Locale.GERMANY);

        // All six actions run in the listed order within one run call, sharing the PropertyHolder
        // and product tree.
        w.run(w.add(new WindowsDB2InfoAction()), w.add(new UpdateDEClientFeaturesAction()), w.add(new WindowsDB2DetectAction()),
                w.add(new WindowsSetDB2eVersionAction()), w.add(new AdjustBaseProductFeatureAction()), w.add(new WindowsLanguageAdjustAction()));
        PropertyHolder ph = w.ph;

        assertEquals("db2admin", ph.getRemoteControldbUsername());
        assertEquals("pw1", ph.getRemoteControldbPassword());
        assertEquals(true, w.prop("PalmOSClientFeature", "active"));
        assertEquals("C:\\SQLLIB", ph.getDb2Path());
        assertEquals("host1", ph.getHostname());
        assertEquals("C:\\WINNT", ph.getWin32SystemRoot());
        // The workgroup entries give 7/2/5, and this run expects the database found and usable.
        // The second test's 7/1/2 is expected to be reported as not found and unusable.
        assertEquals("7/2/5", ph.getDb2Version() + "/" + ph.getDb2Release() + "/" + ph.getDb2Mod());
        assertEquals("false", ph.getDb2NotFound());
        assertEquals("true", ph.getIsDB2Usuable());
        assertEquals("C:\\SyncServer", ph.getPreviousPath());
        assertEquals("8/1/4/s1/single_server", ph.getPreviousVersion() + "/" + ph.getPreviousRelease() + "/" + ph.getPreviousMod() + "/"
                + ph.getPreviousBuildDate() + "/" + ph.getPreviousSetupType());
        assertEquals("true", ph.getPreviousSyncServer());
        // The previous Everyplace path is expected to replace the install location that the
        // fixture set.
        assertEquals("C:\\SyncServer", w.prop(null, "installLocation"));
        assertEquals(true, w.prop("BaseProductFeature", "active"));
        assertEquals("de_DE", ph.getInstallLocale());
        // Only the de_DE resource bean is expected to be active; the message names the language
        // whose flag differs.
        for (String l : LANGS)
            assertEquals(l, l.equals("de_DE"), w.prop(l + "_Resources", "active"));
        assertEquals("doc/de_DE/html", w.prop("UserGuideIcon", "workingDirectory"));
        assertEquals("doc/de_DE/html/user.html", w.prop("UserGuideIcon", "target"));
        assertEquals("doc/de_DE/readme.txt", w.prop("ReleaseNotesIcon", "target"));
    }

    @Test
    public void firstInstallKeepsLocationAndOldDb2IsUnusable() throws Exception {
        TestWizard w = wizard(DB2 + "|DB2 Path Name=C:\\SQLLIB", WORKGROUP + "Version=7", WORKGROUP + "Release=1", WORKGROUP + "Modification=2");
        w.run(w.add(new WindowsDB2DetectAction()), w.add(new WindowsSetDB2eVersionAction()));
        // With no Everyplace entries, the location set in wizard() stays and the previous path is
        // empty.
        assertEquals("D:\\first", w.prop(null, "installLocation"));
        assertEquals("", w.ph.getPreviousPath());
        assertEquals("true", w.ph.getDb2NotFound());
        assertEquals("false", w.ph.getIsDB2Usuable());
    }

    @Test
    public void languageFollowsLocale() throws Exception {
        // zh_TW maps directly, zh with region SG is expected to give zh_CN, and pt_BR, absent from
        // LANGS, is expected to fall back to en_US.
        Locale[] locales = { Locale.TAIWAN, new Locale("zh", "SG"), new Locale("pt", "BR") };
        String[] expected = { "zh_TW", "zh_CN", "en_US" };
        for (int i = 0; i < locales.length; i++) {
            // A new wizard for each locale, so the resource flags of one round cannot carry into
            // the next.
            TestWizard w = wizard();
            Locale.setDefault(locales[i]);
            w.run(w.add(new WindowsLanguageAdjustAction()));
            assertEquals(expected[i], w.ph.getInstallLocale());
            for (String l : LANGS)
                assertEquals(l, l.equals(expected[i]), w.prop(l + "_Resources", "active"));
        }
    }
}
