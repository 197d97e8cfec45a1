/*
 * Czech-language message bundle for the Linux RPM install steps. It maps message keys to text
 * whose accented letters are written as Unicode escapes. Java's ListResourceBundle lookup uses the
 * _cs suffix to choose this class for the Czech locale under the base name held in NAME. Texts
 * with {0} or {1} placeholders are meant for MessageFormat-style substitution by the caller.
 */
package com.ibm.wizard.platform.linux;

import java.util.ListResourceBundle;

/**
 * Messages used by LinuxService.
 */
public class LinuxResources_cs extends ListResourceBundle {
    /**
     * NAME is the LinuxServiceResourceBundle name.
     */
    public static final String NAME = "com.ibm.wizard.platform.linux.LinuxResources";

    /**
     * TITLE is the error or dialog title.
     */
    public static final int TITLE = 1;

    /**
     * MESSAGE is the error message or button text displayed to customer.
     */
    public static final int MESSAGE = 2;

    /**
     * DESTINATION is the value of the parameter InstallFolder.
     */
    public static final int DESTINATION = 3;

    /**
     * ListResourceBundle calls this to build its key lookup. It returns the shared static array
     * itself rather than a copy, so changing an entry would affect every instance.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a {key, text} pair. The keys must stay identical to those in the other language
     * bundles so lookups resolve in every locale. The installing and uninstalling texts end with a
     * space so that text appended after them stays separated. The rpmspecNotFound text uses {0}
     * several times, and all of them receive the same argument.
     */
    static final Object[][] contents = {

    /**
     * Installer messages:
     */
    {"LinuxProductServiceImpl.updatingRPMDatabase", "Aktualizace datab\u00e1ze RPM"},
    {"LinuxProductServiceImpl.removingFromRPMDatabase", "Odstran\u011bn\u00ed produktu z datab\u00e1ze RPM"},
    {"LinuxRPMPackage.unarchivingRPMPackage", "Obnoven\u00ed z archivu bal\u00edku program\u016f RPM."},
    {"LinuxRPMPackage.installing", "Prob\u00edh\u00e1 instalace "},
    {"LinuxRPMPackage.uninstalling", "Prob\u00edh\u00e1 odinstalov\u00e1n\u00ed "},

    /**
     * RPMCheckInstallPanel messages:
     */
    {"LinuxRPMCheckInstallPanel.dontInstallRpmspec", "Ne, nespou\u0161t\u011bt instalaci programu rpmspec"},
    {"LinuxRPMCheckInstallPanel.installRpmspec", "Ano, spustit instalaci programu rpmspec"},
    {"LinuxRPMCheckInstallPanel.rpmspecNotFound",
    "Na va\u0161em syst\u00e9mu nebyl nalezen program rpmspec. Rpmspec je utilita s otev\u0159en\u00fdm zdrojem registruj\u00edc\u00ed ISMP nainstalovanou v datab\u00e1zi RPM. Pokud jste vybrali neinstalovat rpmspec, instalace {0} bude pokra\u010dovat, ale {0} nebude registrov\u00e1n v datab\u00e1zi RPM.  Kopie rpmspec je pro va\u0161e pohodl\u00ed p\u0159id\u00e1na na toto CD a tento program m\u016f\u017ee s\u00e1m spustit svou instalaci. Vezm\u011bte na v\u011bdom\u00ed, pros\u00edm, \u017ee pou\u017eit\u00ed rpmspec je podm\u00edn\u011bno souhlasem s licen\u010dn\u00edm ujedn\u00e1n\u00edm, kter\u00e9 je p\u0159\u00edlohou rpmspec a nen\u00ed licen\u010dn\u00edm ujedn\u00e1n\u00edm pro {0}. P\u0159ed instalac\u00ed rpmspec, byste si m\u011bli pro\u010d\u00edst smluvn\u00ed podm\u00ednky licen\u010dn\u00edho ujedn\u00e1n\u00ed rpmspec. P\u0159i instalaci rpmspec potvrd\u00edte v\u00e1\u0161 souhlas se smluvn\u00edmi podm\u00ednkami licen\u010dn\u00edho ujedn\u00e1n\u00ed. Pro v\u00edce informac\u00ed {1} viz rpmspec."},

    /**
     * RPMPackage messages
     */
    {"LinuxRPMPackage.problemUpdating", "Tento program nebyl p\u0159id\u00e1n do datab\u00e1ze RPM"}, };
}
