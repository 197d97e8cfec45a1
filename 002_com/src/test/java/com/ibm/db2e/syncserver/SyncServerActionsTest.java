/*
 * Runs the sync-server install actions against a fake install tree in a temporary folder. It
 * checks what they store in the PropertyHolder and in the active flags of the product beans.
 * wizard() builds one bean per id: the product, the base feature, each client feature and each
 * language resource. install writes the logs, script and properties file that the actions parse.
 * user.home and the default locale are changed by a test and restored after each one.
 */
package com.ibm.db2e.syncserver;

import static com.ibm.db2e.syncserver.TestWizard.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncServerActionsTest {
    /**
     * Case variants such as De_DE get beans of their own. The expected active set holds only the
     * spellings listed in it, so the variants must stay off.
     */
    static final String[] LANGS = { "ar", "cs_CZ", "de_DE", "De_DE", "en_US", "En_US", "es_ES", "Es_ES", "fr_FR", "Fr_FR",
            "it_IT", "It_IT", "iw_IL", "ja_JP", "Ja_JP", "ko_KR", "zh_CN", "zh_TW", "Zh_TW" };
    static final String[] FEATURES = { "PalmOS", "WinCE", "Symbian6", "Neutrino", "EmbeddedLinux", "Win32" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final String home = System.getProperty("user.home");
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        System.setProperty("user.home", home);
        Locale.setDefault(locale);
    }

    private TestWizard wizard() {
        // 19 languages + 6 features + 2 fixed ids = 27 bean ids.
        String[] ids = new String[LANGS.length + FEATURES.length + 2];
        ids[0] = "product";
        ids[1] = "BaseProductFeature";
        for (int i = 0; i < FEATURES.length; i++)
            ids[2 + i] = FEATURES[i] + "ClientFeature";
        for (int i = 0; i < LANGS.length; i++)
            ids[2 + FEATURES.length + i] = LANGS[i] + "_Resources";
        return new TestWizard(ids);
    }

    /**
     * devices becomes the DB2e.InstalledDeviceTypes value, such as "1,3,7".
     */
    private File install(String devices) throws Exception {
        File inst = tmp.newFolder("inst");
        // Each instance line ends in ';'; the expected list is dsyinst1 and dsyinst2, without it.
        write(new File(inst, "instance/dsyinstance.log"), "dsyinst1;\ndsyinst2;\n");
        write(new File(inst, "instance/dsyicreate.sh"), "# setup\n\nexport SETUP_TYPE=e_server\n");
        write(new File(inst, "check.log"), "level check\ndsyctldb ok\n");
        write(new File(inst, "Server/logs/checkconnect.log"), "SQL30082N  failed.  SQLSTATE=08004\n");
        write(new File(inst, "Server/properties/com/ibm/mobileservices/DSYIdflt.properties"), "# ids\n\nDB2e.InstalledDeviceTypes=" + devices + "\n");
        return inst;
    }

    private Set<String> activeLangs(TestWizard w) throws Exception {
        Set<String> on = new HashSet<>();
        for (String l : LANGS)
            if ((Boolean) w.prop(l + "_Resources", "active"))
                on.add(l);
        return on;
    }

    @Test
    public void unixRunStoresEveryResult() throws Exception {
        File inst = install("1,3,7");
        File db2 = tmp.newFolder("db2");
        // Catalog directories under db2/msg. The expected languages turn en into en_US and
        // ja_JP.ujis into ja_JP, and zh_TW.BIG5 into zh_TW. cs_CZ, ar and iw_IL are kept, and
        // pt_BR, which has no bean, is absent.
        for (String d : new String[] { "en", "cs_CZ", "ar", "iw_IL", "ja_JP.ujis", "zh_TW.BIG5", "pt_BR" })
            new File(db2, "msg/" + d).mkdirs();
        write(new File(tmp.getRoot(), "home/instance.log"), "db2inst1\ndb2inst2\n");
        // user.home now points at tmp/home, whose instance.log names the two DB2 instances.
        System.setProperty("user.home", new File(tmp.getRoot(), "home").getPath());
        Locale.setDefault(Locale.JAPAN);

        TestWizard w = wizard();
        SetInstallPathAction path = w.add(new SetInstallPathAction());
        path.setPath(inst.getPath());
        SetDB2PathAction db2Path = w.add(new SetDB2PathAction());
        db2Path.setPath(db2.getPath());
        ParseCheckLogAction check = w.add(new ParseCheckLogAction());
        check.setFileToCheck("$P(installLocation)/check.log");
        UnixLanguageDetectAction langs = w.add(new UnixLanguageDetectAction());
        // Taken before the run, so the hour check below still passes if an hour boundary passes
        // during the run.
        LocalTime before = LocalTime.now();
        w.run(w.add(new SetInstallTimeAction()), path, db2Path, langs, w.add(new Db2ParseInstanceAction()), w.add(new dsyParseInstanceAction()),
                w.add(new UnixInstallInfoAction()), check, w.add(new ParseConnectLogAction()), w.add(new UpdateClientFeaturesAction()),
                w.add(new SolarisLanguageAction()));
        PropertyHolder ph = w.ph;

        LocalDate d = LocalDate.now();
        // Fields are unpadded: month 3, day 5 gives "-3-5".
        assertEquals(d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), ph.getRundate());
        String hour = ph.getRuntime().split(":")[0];
        assertTrue(ph.getRuntime(), hour.equals("" + before.getHour()) || hour.equals("" + LocalTime.now().getHour()));
        assertEquals(inst.getPath(), ph.getInstallPath());
        assertEquals(inst.getPath(), w.prop(null, "installLocation"));
        assertEquals(db2.getPath(), ph.getDb2Path());
        Set<String> expected = new HashSet<>(Arrays.asList("en_US", "cs_CZ", "ar", "iw_IL", "ja_JP", "zh_TW"));
        assertEquals(expected, new HashSet<>(Arrays.asList(ph.getDb2Langs())));
        assertEquals(expected, activeLangs(w));
        assertArrayEquals(new String[] { "db2inst1", "db2inst2" }, ph.getDb2InstanceList());
        assertArrayEquals(new String[] { "dsyinst1", "dsyinst2" }, ph.getDsyInstanceList());
        // The script's export SETUP_TYPE=e_server line yields multiple_server.
        assertEquals("multiple_server", ph.getPreviousSetupType());
        assertEquals("true", ph.getInstallableCheckResult());
        assertEquals("true", ph.getLevelCheckResult());
        assertEquals("false", ph.getCreateControldb());
        for (String f : FEATURES)
            assertEquals(f, f.equals("PalmOS") || f.equals("Symbian6") || f.equals("Win32"), w.prop(f + "ClientFeature", "active"));
        assertEquals("false", ph.getIsLanguageUsable());

        // a second run over the same catalog gives the same languages
        w.run(langs);
        // Still 6 entries, so rerunning the action replaces the list instead of adding to it.
        assertEquals(6, ph.getDb2Langs().length);
        assertEquals(expected, new HashSet<>(Arrays.asList(ph.getDb2Langs())));

        // With previousSyncServer set to true, the adjust action makes the base feature active.
        ph.setPreviousSyncServer("true");
        w.run(w.add(new AdjustBaseProductFeatureAction()));
        assertEquals(true, w.prop("BaseProductFeature", "active"));
    }

    @Test
    public void missingCatalogGivesEnglishOnly() throws Exception {
        TestWizard w = wizard();
        SetDB2PathAction db2Path = w.add(new SetDB2PathAction());
        // An empty DB2 directory, with no msg catalog at all.
        db2Path.setPath(tmp.newFolder("db2").getPath());
        w.run(db2Path, w.add(new UnixLanguageDetectAction()));
        assertArrayEquals(new String[] { "en_US" }, w.ph.getDb2Langs());
        assertEquals(new HashSet<>(Arrays.asList("en_US")), activeLangs(w));
    }

    @Test
    public void setupTypeIsNamedFromTheScript() throws Exception {
        // A commented-out assignment gives custom; each case gets a fresh wizard and overwrites
        // the script.
        String[][] cases = { { "SETUP_TYPE=server", "single_server" }, { "export SETUP_TYPE=e_server", "multiple_server" },
                { "# SETUP_TYPE=server", "custom" }, { "SETUP_TYPE=client", "client" } };
        File inst = tmp.newFolder("inst");
        for (String[] c : cases) {
            write(new File(inst, "instance/dsyicreate.sh"), c[0] + "\n");
            TestWizard w = wizard();
            w.set(null, "installLocation", inst.getPath());
            w.run(w.add(new UnixInstallInfoAction()));
            assertEquals(c[0], c[1], w.ph.getPreviousSetupType());
        }
    }

    @Test
    public void missingCheckLogFailsTheCheck() throws Exception {
        TestWizard w = wizard();
        ParseCheckLogAction check = w.add(new ParseCheckLogAction());
        // A path that does not exist makes both checks false.
        check.setFileToCheck(new File(tmp.getRoot(), "none.log").getPath());
        w.run(check);
        assertEquals("false", w.ph.getInstallableCheckResult());
        assertEquals("false", w.ph.getLevelCheckResult());
    }

    @Test
    public void deviceEightIsSymbianOnly() throws Exception {
        File inst = install("8");
        TestWizard w = wizard();
        w.set(null, "installLocation", inst.getPath());
        w.run(w.add(new UpdateClientFeaturesAction()));
        for (String f : FEATURES)
            assertEquals(f, f.equals("Symbian6"), w.prop(f + "ClientFeature", "active"));

        // without the entry every feature is off
        write(new File(inst, "Server/properties/com/ibm/mobileservices/DSYIdflt.properties"), "# ids\n");
        w.run(w.add(new UpdateClientFeaturesAction()));
        for (String f : FEATURES)
            assertEquals(f, false, w.prop(f + "ClientFeature", "active"));
    }

    @Test
    public void blankInstanceLineIsSkipped() throws Exception {
        File inst = tmp.newFolder("inst");
        // The blank second line must not become an empty instance name.
        write(new File(inst, "instance/dsyinstance.log"), "dsyinst1;\n\n");
        TestWizard w = wizard();
        w.set(null, "installLocation", inst.getPath());
        w.run(w.add(new dsyParseInstanceAction()));
        assertArrayEquals(new String[] { "dsyinst1" }, w.ph.getDsyInstanceList());
    }
}
