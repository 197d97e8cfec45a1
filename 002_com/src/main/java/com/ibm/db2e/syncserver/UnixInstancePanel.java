/*
 * Shows a panel where the user picks a DB2 instance, enters its password and picks a locale,
 * writing each choice into the shared PropertyHolder bean. initialize builds the components,
 * converting PropertyHolder's language names into the locale names used by the running operating
 * system, and createUI lays them out in one column. Password edits reach the bean on every text
 * change and list selections in choiceComponentStateChanged; exited then stores the current
 * selection of any list the user never changed, tracked by the instanceSet and localeSet flags.
 * Both lists share one choice listener, which tells them apart by content.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardBean;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Container;
import java.awt.Panel;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

public class UnixInstancePanel extends ExtendedWizardPanel
implements ConsoleWizardBean, TextListener, ChoiceComponentListener
{
    TextDisplayComponent lHostInfo;
    TextDisplayComponent lContinue;
    TextDisplayComponent lUser;
    TextDisplayComponent lPass;
    TextDisplayComponent lLocale;
    TextInputComponent ticPass;
    ChoiceComponent instanceList;
    ChoiceComponent localeList;
    PropertyHolder ph;
    /**
     * Set to true once choiceComponentStateChanged has stored a locale or instance, so exited does
     * not overwrite it; nothing in this class sets them back to false.
     */
    boolean localeSet = false;
    boolean instanceSet = false;
    static Class class$com$ibm$db2e$syncserver$UnixInstancePanel;
    static Class class$com$installshield$wizardx$i18n$WizardXResources;

    protected void createUI(WizardBeanEvent event) {

        // Components are created in initialize, so it must run before createComponentUI is called
        // on each of them below.
        initialize();
        Container contentPane = getContentPane();

        lHostInfo.createComponentUI();
        lUser.createComponentUI();
        lPass.createComponentUI();
        lLocale.createComponentUI();
        instanceList.createComponentUI();
        ticPass.createComponentUI();
        localeList.createComponentUI();
        lContinue.createComponentUI();

        // A ColumnLayout panel places the components top to bottom, with vertical spacers of 10 or
        // 20 separating the label and input groups.
        Panel p1 = new Panel();
        p1.setLayout(new ColumnLayout());
        contentPane.add(p1);

        p1.add(Spacing.createVerticalSpacing(10));
        p1.add(lHostInfo,ColumnConstraints.createHorizontalFill());

        p1.add(Spacing.createVerticalSpacing(20));
        p1.add(lUser,ColumnConstraints.createHorizontalFill());
        p1.add(instanceList, ColumnConstraints.createHorizontalFill());

        p1.add(Spacing.createVerticalSpacing(20));
        p1.add(lPass,ColumnConstraints.createHorizontalFill());
        p1.add(ticPass,ColumnConstraints.createHorizontalFill());

        p1.add(Spacing.createVerticalSpacing(20));
        p1.add(lLocale,ColumnConstraints.createHorizontalFill());
        p1.add(localeList,ColumnConstraints.createHorizontalFill());

        p1.add(Spacing.createVerticalSpacing(20));
        p1.add(lContinue,ColumnConstraints.createHorizontalFill());

        super.createUI(event);
    }

    protected void initialize() {
        super.initialize();

        String sHostinfo =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCE_INFO_LABEL)");
        String sUser =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCE_USER)");
        String sPass =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCE_PASSWORD)");
        String sLocale =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCE_LOCALE)");
        String sContinue =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, CONTINUE_LABEL)");

        // The same PropertyHolder supplies the instance list, the language list and the stored
        // password, and receives every choice the panel makes.
        ph = 
            (PropertyHolder)getWizardTree().getBean("PropertyHolder");

        lHostInfo = new TextDisplayComponent(sHostinfo,true);
        lUser = new TextDisplayComponent(sUser,true);
        lPass = new TextDisplayComponent(sPass, true);
        lLocale= new TextDisplayComponent(sLocale, true);
        lContinue= new TextDisplayComponent(sContinue, true);
        ticPass= new TextInputComponent(1,20,false);
        // Password mode hides the typed characters.
        ticPass.setPassword(true);
        instanceList = new ChoiceComponent(ph.getDb2InstanceList(),false,1);

        // map locale names to the OS-specific names used on sunos and linux
        int length = ph.getDb2Langs().length;
        String db2Langs[] = new String[length];
        String phDb2Langs[] = ph.getDb2Langs();
        // os.name is lowercased, so "SunOS" becomes "sunos" and "Linux" becomes "linux"; on any
        // other system the names are kept as they are.
        String os = System.getProperty("os.name").toLowerCase();
        // Reverses the directory-name mapping of UnixLanguageDetectAction.toSupportedLang: on
        // sunos "ja_JP" becomes "ja" and "zh_TW" becomes "zh_TW.BIG5", on linux they become
        // "ja_JP.ujis" and "zh_TW.Big5", and on both the ko, zh_CN, de, fr, es and it names lose
        // their region part; names not listed, such as "en_US", are copied unchanged.
        for ( int i=0; i<length; i++ ) {
            if ( phDb2Langs[i].equals("ja_JP") ) {
                if ( os.equals("sunos") ) {
                    db2Langs[i] = "ja";
                } else if  ( os.equals("linux") ) {
                    db2Langs[i] = "ja_JP.ujis";
                } else {
                    db2Langs[i] = "ja_JP";
                }
            } else if ( phDb2Langs[i].equals("ko_KR") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "ko";
                } else {
                    db2Langs[i] = "ko_KR";
                }
            } else if ( phDb2Langs[i].equals("zh_CN") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "zh";
                } else {
                    db2Langs[i] = "zh_CN";
                }
            } else if ( phDb2Langs[i].equals("zh_TW") ) {
                if ( os.equals("sunos") ) {
                    db2Langs[i] = "zh_TW.BIG5";
                } else if  ( os.equals("linux") ) {
                    db2Langs[i] = "zh_TW.Big5";
                } else {
                    db2Langs[i] = "zh_TW";
                }
            } else if ( phDb2Langs[i].equals("de_DE") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "de";
                } else {
                    db2Langs[i] = "de_DE";
                }
            } else if ( phDb2Langs[i].equals("fr_FR") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "fr";
                } else {
                    db2Langs[i] = "fr_FR";
                }
            } else if ( phDb2Langs[i].equals("es_ES") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "es";
                } else {
                    db2Langs[i] = "es_ES";
                }
            } else if ( phDb2Langs[i].equals("it_IT") ) {
                if ( os.equals("sunos") || os.equals("linux") ) {
                    db2Langs[i] = "it";
                } else {
                    db2Langs[i] = "it_IT";
                }
            } else {
                db2Langs[i] = phDb2Langs[i]; 
            }
        }
        // The list shows the operating-system names, so the value later passed to
        // setInstanceLocale is the operating-system name too, e.g. "de" on Linux.
        localeList = new ChoiceComponent(db2Langs,false,1);

        // set display defaults
        instanceList.setSelectedIndex(0);
        localeList.setSelectedIndex(0);

        localeList.addChoiceComponentListener(this);
        instanceList.addChoiceComponentListener(this);

        // The field starts with the password already held in PropertyHolder.
        ticPass.setText(ph.getDb2InstancePassword());
        // The caption is the fixed text "Password", not a resource string.
        ticPass.setCaption("Password");
        ticPass.addTextListener(this);
    }

    /**
     * Registers the classes, packages and resource bundles the panel needs at run time; an
     * IOException is logged and skips the registrations after it.
     */
    public void build(WizardBuilderSupport support) {
       try {
        // The Class is resolved by name only the first time and cached in the static field.
        support.putClass((
                class$com$ibm$db2e$syncserver$UnixInstancePanel
                == null ? (class$com$ibm$db2e$syncserver$UnixInstancePanel =
                        class$("com.ibm.db2e.syncserver.UnixInstancePanel")) :
                         class$com$ibm$db2e$syncserver$UnixInstancePanel).getName());


            support.putResourceBundles((
                class$com$installshield$wizardx$i18n$WizardXResources == null ?
              (class$com$installshield$wizardx$i18n$WizardXResources =
                  class$("com.installshield.wizardx.i18n.WizardXResources")) :
                      class$com$installshield$wizardx$i18n$WizardXResources).getName(),
            support.getSelectedLocales());
        support.putPackage("com.installshield.wizardx.ui");
        support.putPackage("com.installshield.wizard.awt");
        support.putClass("com.installshield.wizard.console.ConsoleWizardBean");
        support.putPackage("ice.htmlbrowser", true);
     } catch (IOException e) {
        support.logEvent(this,"err",e);
        }
    }

    // store the current selections if the choice listener has not set them
    public void exited(WizardBeanEvent e) {
        if ( ! instanceSet ) {
            logEvent(this,"dbg","Instance selection is :"+instanceList.getSelectedItem());
            ph.setDb2Instance(instanceList.getSelectedItem() );
        }
        if ( ! localeSet ) {
            logEvent(this,"dbg","Locale selection is :"+localeList.getSelectedItem());
            ph.setInstanceLocale(localeList.getSelectedItem() );
        }
    }

    // text listener
    public void textValueChanged(TextEvent te) {
        // ticPass is the only component that registers this listener, so the source is the
        // password field.
        TextInputComponent tc = (TextInputComponent) te.getSource();
        String text = tc.getText();
        // Each change stores the whole current text, so the bean always holds the latest password.
        ph.setDb2InstancePassword(text);
    }

    // choice listener
    public void choiceComponentStateChanged(ChoiceComponentEvent ce) {
        boolean found = false;
        String selectedItem;
        logEvent(this,"dbg","Entering state change!");
        logEvent(this,"dbg","Selection action is :"+ce.getItem() );
        selectedItem = ce.getItem();
        // The loop does not stop at the first match; found only records whether any entry matched.
        for ( int i = 0; i < ph.getDb2InstanceList().length; i++ ) {
            if ( ph.getDb2InstanceList()[i].equals(selectedItem) ) {
                found = true;
            }
        }
        if ( found  ) {
            logEvent(this,"dbg","Selection is an instance list");
            ph.setDb2Instance(selectedItem);
            instanceSet = true;
        } else {
            logEvent(this,"dbg","Selection is an locale list");
            ph.setInstanceLocale(selectedItem);
            localeSet = true;
        }
    }

    /**
     * Resolves a class by name, turning ClassNotFoundException into an unchecked
     * NoClassDefFoundError with the same message.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
