/*
 * Tests the CONFIG.SYS manager from OS2SystemUtilServiceImpl on a copy in a temporary folder. The
 * first test reads variables and makes four edits. It expects persisting to change only the edited
 * lines, keep the spacing, case and order of everything else, and store the previous contents in
 * numbered backups. The second test expects an IOException when CONFIG.SYS is a directory.
 */
package com.ibm.wizard.platform.os2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.wizard.platform.os2.environment.OS2EnvironmentVariableManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigSysTest {
    /**
     * Mixed-case SET keywords, a space before an equals sign, CRLF endings and an indented REM
     * line check that untouched lines survive byte for byte.
     */
    static final String ORIGINAL = "IFS=C:\\OS2\\HPFS.IFS   /CACHE:2048\r\n"
            + "SET   PATH=C:\\OS2;C:\\MUGLIB\r\n"
            + "set HELP =C:\\OS2\\HELP\r\n"
            + "LIBPATH=.;C:\\OS2\\DLL\r\n"
            + "  REM  keep   this\r\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(tmp.getRoot(), name).toPath());
    }

    @Test
    public void editsChangeOnlyTheirLinesAndKeepBackups() throws Exception {
        Files.write(new File(tmp.getRoot(), "CONFIG.SYS").toPath(), ORIGINAL.getBytes(StandardCharsets.ISO_8859_1));
        OS2SystemUtilServiceImpl util = new OS2SystemUtilServiceImpl();
        OS2EnvironmentVariableManager config = util.getConfigSysManager(tmp.getRoot().getPath());

        // Names match regardless of case, so "path" finds SET PATH, and HELP is found despite the
        // space before its equals sign; an absent name gives null.
        assertEquals("C:\\OS2;C:\\MUGLIB", config.getVariable("path"));
        assertEquals("C:\\OS2\\HELP", config.getVariable("HELP"));
        assertEquals(".;C:\\OS2\\DLL", config.getVariable("LIBPATH"));
        assertNull(config.getVariable("LIB"));
        // Reading alone must not ask for a reboot, while the edits below must.
        assertFalse(util.isRebootRequired());

        config.prependVariable("PATH", "C:\\APP", ";");
        config.appendVariable("LIBPATH", "C:\\APP\\DLL", ";");
        config.setVariable("APPHOME", "C:\\APP");
        config.deleteVariable("help");
        assertTrue(util.isRebootRequired());
        config.makeUpdatePersistent();

        // Prepend and append go inside the existing values with the ; separator, the HELP line is
        // removed, and the new variable is added at the end as SET APPHOME=C:\APP.
        assertEquals("IFS=C:\\OS2\\HPFS.IFS   /CACHE:2048\r\n"
                + "SET   PATH=C:\\APP;C:\\OS2;C:\\MUGLIB\r\n"
                + "LIBPATH=.;C:\\OS2\\DLL;C:\\APP\\DLL\r\n"
                + "  REM  keep   this\r\n"
                + "SET APPHOME=C:\\APP\r\n", new String(read("CONFIG.SYS"), StandardCharsets.ISO_8859_1));
        // CONFIG.1 holds the original bytes; opening the manager again is expected to copy the
        // current file to CONFIG.2, the next number.
        assertArrayEquals(ORIGINAL.getBytes(StandardCharsets.ISO_8859_1), read("CONFIG.1"));

        util.getConfigSysManager(tmp.getRoot().getPath());
        assertArrayEquals(read("CONFIG.SYS"), read("CONFIG.2"));
    }

    @Test(expected = IOException.class)
    public void unreadableFileIsAnError() throws Exception {
        // A directory named CONFIG.SYS cannot be read as a file.
        tmp.newFolder("CONFIG.SYS");
        new OS2SystemUtilServiceImpl().getConfigSysManager(tmp.getRoot().getPath());
    }
}
