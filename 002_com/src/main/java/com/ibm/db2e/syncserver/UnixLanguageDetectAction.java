/*
 * Decides which language resource beans of /product.xml stay active by looking at the language
 * subdirectories under the DB2 message directory. execute first sets "active" to "false" for the
 * <name>_Resources bean of every supportedLangs entry, then calls getInstalledLanguages, stores
 * the result in the shared PropertyHolder and sets those beans back to "true".
 * getInstalledLanguages makes two passes over one directory listing: checkLangNum counts the names
 * that map to a supported language so langs can be sized, then checkLang fills it. Both passes
 * share langcounter and rely on toSupportedLang giving the same answer each time. When nothing is
 * detected, en_US alone is used.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 *
 * Activates the language resource beans only for the languages
 * found in the DB2 message catalog
 *
 */
public class UnixLanguageDetectAction extends WizardAction {

    String db2path;
    /**
     * Stays null when the message directory cannot be listed; otherwise it holds the supported
     * names found, in listing order.
     */
    String langs[];
    int langcounter = 0;
    /**
     * Names are matched exactly, so the entries with a capital first letter such as "De_DE" only
     * match directories spelled that way; each name plus "_Resources" gives a bean id, e.g.
     * "de_DE_Resources".
     */
    String supportedLangs[] = { "ar",
                                "cs_CZ",
                                "de_DE",
                                "De_DE",
                                "en_US",
                                "En_US",
                                "es_ES",
                                "Es_ES",
                                "fr_FR",
                                "Fr_FR",
                                "it_IT",
                                "It_IT",
                                "iw_IL",
                                "ja_JP",
                                "Ja_JP",
                                "ko_KR",
                                "zh_CN",
                                "zh_TW",
                                "Zh_TW"
    };

    public void execute(WizardBeanEvent e) {
        String langbean;
        ProductService ps=null;
        PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");

        try {
            ps = (ProductService) getService("productService");
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

        // inactivate all languages by default
        db2path = ph.getDb2Path();
        // Turning every known bean off first means only the detected languages end up active.
        for ( int i = 0; i < supportedLangs.length; i++ ) {
            langbean = supportedLangs[i]+"_Resources";
            try {
                // This call uses ps directly, so it relies on the productService lookup above
                // having succeeded. A ServiceException for one bean is logged and the loop moves
                // on to the next.
                ps.setRetainedProductBeanProperty("/product.xml",langbean,"active","false");
                logEvent(this,"dbg","Setting bean active property to false for "+langbean );
            }
            catch (ServiceException se) {
                logEvent(this,"dbg",se);
            }
        }

        getInstalledLanguages();

        // Covers both an unreadable directory (langs null) and a listing with no supported names
        // (length 0).
        if ( langs == null || langs.length == 0 ) {
            logEvent(this,"dbg","Warning: no DB2 languages found, defaulting to en_US only.");
            langs = new String[1];
            langs[0]="en_US";
        }

        // PropertyHolder receives the supported names, which UnixInstancePanel turns back into
        // operating-system locale names.
        ph.setDb2Langs(langs);

        // "preload" installation wizard with detected languages
        for ( int i = 0; i < langs.length; i++ ) {
            langbean = langs[i]+"_Resources";
            try {
                ps.setRetainedProductBeanProperty("/product.xml",langbean,"active","true");
                logEvent(this,"dbg","Setting bean active property to true for "+langbean );
            }
            catch (ServiceException se) {
                logEvent(this,"dbg",se);
            }
        }

    }

    public void build(WizardBuilderSupport support) {
        super.build(support);
    }

    private void getInstalledLanguages() {

        String msglist[] = null;
        File msgdir;
        // For example a db2path of "/opt/db2" gives "/opt/db2/msg" on Unix.
        String msgpath = db2path + File.separator + "msg";

        logEvent(this,"dbg","Checking "+msgpath+" for lang dirs.");

        msgdir = new File(msgpath);

        try {
            // A missing path or a plain file returns early and leaves langs unchanged.
            if ( msgdir.isDirectory() ) {
                msglist = msgdir.list();
            } else {
                logEvent(this,"dbg","Cannot get directory listing for DB2 msg dir.");
                return;
            }

        } catch (SecurityException se) {
            logEvent(this,"dbg",se);
            return;
        }

        // File.list returns null when the listing fails with an I/O error.
        if ( msglist == null ) {
            logEvent(this,"dbg","Cannot get directory listing for DB2 msg dir.");
            return;
        }

        // count the lang dirs
        langcounter = 0;
        for ( int i = 0; i < msglist.length; i++ ) {
            checkLangNum(msglist[i]);
        }
        logEvent(this,"dbg","Found "+langcounter+" locale directories in DB2 message catalog.");
        // For a listing {"de", "ja", "foo"} the count is 2 because "foo" is unsupported, so langs
        // becomes {"de_DE", "ja_JP"}; the counter is reset so checkLang can use it as the next
        // free index.
        langs = new String[langcounter];
        langcounter = 0;
        // compare the lang dirs to the ones we see as supported
        for ( int i = 0; i < msglist.length; i++ ) {
            checkLang(msglist[i]);
        }

    }

    /**
     * Counts a directory name that maps to a supported name, as checkLang adds it.
     */
    private void checkLangNum(String l) {
        if ( toSupportedLang(l) != null ) {
            langcounter++;
        }
    }

    /**
     * Writes at index langcounter, so it must run only after the counting pass has sized langs
     * from the same listing.
     */
    private void checkLang(String l) {
        String cl = toSupportedLang(l);
        if ( cl != null ) {
            langs[langcounter] = cl;
            langcounter++;
            logEvent(this,"dbg","Adding DB2 Language: "+cl);
        }
    }

    /**
     * Maps a directory name to its supported name, e.g. "zh_TW.Big5" to "zh_TW" and "de" to
     * "de_DE", or returns null when the name is not supported.
     */
    private String toSupportedLang(String l) {
        String cl;
        // Different directory names can map to the same name, e.g. "ja" and "ja_JP.ujis" both give
        // "ja_JP", and each one found is added, so langs can hold repeats.
        if ( l.equals("ja_JP.ujis") || l.equals("ja") ) {
           cl = "ja_JP";
        } else if ( l.equals("ko") ) {
           cl = "ko_KR";
        } else if ( l.equals("zh") ) {
           cl = "zh_CN";
        } else if ( l.equals("zh_TW.Big5") || l.equals("zh_TW.BIG5") ) {
           cl = "zh_TW";
        } else if ( l.equals("de") ) {
           cl = "de_DE";
        } else if ( l.equals("fr") ) {
           cl = "fr_FR";
        } else if ( l.equals("it") ) {
           cl = "it_IT";
        } else if ( l.equals("es") ) {
           cl = "es_ES";
        } else if ( l.equals("en") ) {
           cl = "en_US";
        } else {
           // A name without an alias is kept only if it appears exactly in supportedLangs, e.g.
           // "en_US" or "Fr_FR".
           cl = l;
        }
        for ( int i = 0; i < supportedLangs.length; i++ ) {
            if ( cl.equals(supportedLangs[i]) ) {
                return supportedLangs[i];
            }
        }
        return null;
    }

}
