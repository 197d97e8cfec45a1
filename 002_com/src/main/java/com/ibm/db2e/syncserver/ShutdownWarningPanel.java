/*
 * Shows a wizard panel with a localized warning text above a readme checkbox and copies the
 * checkbox state into the shared PropertyHolder bean as the string "true" or "false". createUI
 * calls initialize to build both components, stacks them with a GridBagLayout and then hands the
 * panel to the superclass. The PropertyHolder is written only from itemStateChanged, so if the
 * user never toggles the box it keeps whatever showReadme value it already had. build registers
 * the classes, packages and resource bundles the panel needs at run time.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.console.ConsoleWizardBean;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

public class ShutdownWarningPanel extends ExtendedWizardPanel
    implements ConsoleWizardBean, ItemListener
{
    /**
     * Created already checked in initialize, with this panel as its only item listener.
     */
    Checkbox cbReadme;
    TextDisplayComponent warningLabel;
    static Class class$com$ibm$db2e$syncserver$ShutdownWarningPanel;
    static Class class$com$installshield$wizardx$i18n$WizardXResources;

    /**
     * initialize must run first because it creates warningLabel and cbReadme; each call to
     * createUI builds a fresh pair of components.
     */
    protected void createUI(WizardBeanEvent event) {

        initialize();
        Container contentPane = getContentPane();
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();

        //add warning label
        warningLabel.createComponentUI();
        contentPane.setLayout(gbl);
        // One constraints object is reused for both components: ipady 4 adds 4 pixels of internal
        // height, and REMAINDER makes each component the last in its row, so the label and
        // checkbox stack in a single column.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.ipady = 4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(warningLabel, gbc);
        contentPane.add(warningLabel);

        //add checkbox
        gbc.anchor = GridBagConstraints.CENTER;
        // Only the anchor changes for the checkbox; it inherits ipady and gridwidth from the
        // label's settings.
        gbl.setConstraints(cbReadme,gbc);
        contentPane.add(cbReadme);

        // format
        super.createUI(event);
    }

    protected void initialize() {
        super.initialize();
        String warningLabelString =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, WARNING_MESSAGE)");

        String cbRLabelString =
            resolveString("$L(com.ibm.db2e.syncserver.installerMessages, README_LABEL)");

        warningLabel = new TextDisplayComponent(warningLabelString, true);
        cbReadme= new Checkbox(cbRLabelString, true);

        cbReadme.addItemListener(this);
    }

  /**
   * Every registration sits in one try block, so an IOException is logged and skips all
   * registrations after the failing one.
   */
  public void build(WizardBuilderSupport support) {
       try {
        // The Class is looked up by name only the first time and kept in the static field; only
        // its name is registered.
        support.putClass((
                class$com$ibm$db2e$syncserver$ShutdownWarningPanel
                == null ? (class$com$ibm$db2e$syncserver$ShutdownWarningPanel =
                        class$("com.ibm.db2e.syncserver.ShutdownWarningPanel")) :
                         class$com$ibm$db2e$syncserver$ShutdownWarningPanel).getName());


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

    //item state changed
    public void itemStateChanged(ItemEvent e) {
        // SELECTED stores "true"; any other state change, which for a checkbox is DESELECTED,
        // stores "false".
        int state = e.getStateChange();
        // The bean is looked up by the id "PropertyHolder" on every event rather than cached.
        PropertyHolder ph =
            (PropertyHolder)getWizardTree().getBean("PropertyHolder");
        if (state == ItemEvent.SELECTED)
            ph.setShowReadme("true");
        else
            ph.setShowReadme("false");
    }

    /**
     * Resolves a class by name and turns ClassNotFoundException into an unchecked
     * NoClassDefFoundError carrying the same message, so the lookups in build need no extra catch.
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
