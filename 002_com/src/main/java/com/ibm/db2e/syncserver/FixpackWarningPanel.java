/*
 * Wizard panel that shows a localized fix pack warning above a readme checkbox and records the
 * checkbox state in the PropertyHolder. initialize builds the label and a checkbox that starts
 * checked, with this panel registered as its listener. createUI then lays them out in a
 * GridBagLayout, one per row. itemStateChanged writes "true" or "false" as the show-readme value
 * on each toggle, and build registers the panel's class, resource bundles and packages with the
 * builder.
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

public class FixpackWarningPanel extends ExtendedWizardPanel implements ConsoleWizardBean, ItemListener {

  TextDisplayComponent warningLabel;
  Checkbox cbReadme;

  protected void createUI( WizardBeanEvent event ) {
    initialize();
    Container contentPane= getContentPane();
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();
    warningLabel.createComponentUI();
    contentPane.setLayout(gbl);
    gbc.anchor=GridBagConstraints.NORTH;
    gbc.ipady=4;
    // REMAINDER ends the row after each component, so the label and the checkbox sit on separate
    // rows; the same constraints object is reused with only the anchor changed.
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    gbl.setConstraints(warningLabel, gbc);
    contentPane.add(warningLabel);
    gbc.anchor=GridBagConstraints.CENTER;
    gbl.setConstraints(cbReadme, gbc);
    contentPane.add(cbReadme);
    super.createUI( event );
  }

  protected void initialize() {
    super.initialize();

    String warningLabelString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, FIXPACK_WARNING_MESSAGE)");
    String cbRLabelString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, README811_LABEL)");

    warningLabel= new TextDisplayComponent(warningLabelString, true);
    
    // Starts checked, but the PropertyHolder is written only on a change event, so a box the user
    // never touches leaves the show-readme value as it already was.
    cbReadme = new java.awt.Checkbox(cbRLabelString, true);
    cbReadme.addItemListener(this);

  }

  public void build( WizardBuilderSupport support ) {

    try {
      // The class is looked up once and cached in the static field; a missing class throws
      // NoClassDefFoundError, which the IOException handler does not catch.
      support.putClass( ( fixpackWarningPanelClass != null ? fixpackWarningPanelClass : ( fixpackWarningPanelClass = classForName( "com.ibm.db2e.syncserver.FixpackWarningPanel" ) ) ).getName() );
      support.putResourceBundles( ( wizardXResourcesClass != null ? wizardXResourcesClass : ( wizardXResourcesClass = classForName( "com.installshield.wizardx.i18n.WizardXResources" ) ) ).getName(), support.getSelectedLocales() );
      support.putPackage( "com.installshield.wizardx.ui" );
      support.putPackage( "com.installshield.wizard.awt" );

      support.putClass( "com.installshield.wizard.console.ConsoleWizardBean" );

      support.putPackage( "ice.htmlbrowser", true );
    } catch( IOException e ) {
      support.logEvent( this, "err", e );
    }
  }

  public void itemStateChanged(ItemEvent e) {
    int state = e.getStateChange();
    PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    // SELECTED maps to "true"; DESELECTED, the only other AWT state change, maps to "false".
    if (state==ItemEvent.SELECTED ) {
      ph.setShowReadme("true");
    } else {
      ph.setShowReadme("false");
    }
  }

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
   * same message.
   */
  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

  static Class fixpackWarningPanelClass;
  static Class wizardXResourcesClass;
}
