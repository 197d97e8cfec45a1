/*
 * Wizard panel with one checkbox that decides whether the control and message databases are
 * created. initialize resets the create-control-db, create-message-db and create-sample properties
 * to "false", then builds a heading and an unchecked checkbox. createUI attaches the item listener
 * and lays both out in a GridBagLayout, heading on top. itemStateChanged copies the checkbox's new
 * state into the two create flags, while create-sample stays "false" from this panel. build
 * registers the class, resource bundles and packages.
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

public class MultipleServerPanel extends ExtendedWizardPanel implements ConsoleWizardBean, ItemListener {

  Checkbox cbInstance;
  /**
   * Kept as a field because itemStateChanged compares the event item against it to recognize the
   * checkbox.
   */
  String instanceLabelString;
  TextDisplayComponent topLabel, instanceHelpText;

  protected void createUI( WizardBeanEvent event ) {
    // Each createUI call runs initialize again, which resets the three flags to "false" and
    // rebuilds an unchecked checkbox, so the stored flags match the box shown.
    initialize();
    Container contentPane= getContentPane();
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();

    topLabel.createComponentUI();

    // Attached here after initialize has created the checkbox, so no event can arrive before the
    // box exists.
    cbInstance.addItemListener(this);

    contentPane.setLayout(gbl);
    gbc.anchor=GridBagConstraints.NORTH;
    gbc.ipady=8;
    gbc.gridwidth=GridBagConstraints.REMAINDER;
    gbl.setConstraints(topLabel, gbc);
    contentPane.add(topLabel);
    // Only the padding and the anchor change; gridwidth is still REMAINDER, so the checkbox gets
    // its own row, aligned to the left.
    gbc.ipady=4;
    gbc.anchor=GridBagConstraints.WEST;
    gbl.setConstraints(cbInstance, gbc);
    contentPane.add(cbInstance);
    super.createUI( event );
  }

  protected void initialize() {
    super.initialize();

    instanceLabelString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, CONTROLDB_LABEL)");
    String topString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, MS_LABEL)");

    topLabel= new TextDisplayComponent(topString, true);
    cbInstance = new java.awt.Checkbox(instanceLabelString, false);
    
    PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    ph.setCreateControldb("false");
    ph.setCreateMessagedb("false");
    ph.setCreateSample("false");
  }

  public void build( WizardBuilderSupport support ) {

    try {
      // The class is looked up once and cached in the static field; a missing class throws
      // NoClassDefFoundError, which the IOException handler does not catch.
      support.putClass( ( multipleServerPanelClass != null ? multipleServerPanelClass : ( multipleServerPanelClass = classForName( "com.ibm.db2e.syncserver.MultipleServerPanel" ) ) ).getName() );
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
    PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    // For a java.awt.Checkbox the event item is its label string, so this equals
    // instanceLabelString when the event comes from cbInstance.
    String clicked = (String) e.getItem();
    // Checking the box gives "true" for both flags; unchecking it gives "false".
    String newstate = new Boolean(e.getStateChange() == ItemEvent.SELECTED).toString();

    if (clicked.equals(instanceLabelString))
      ph.setCreateControldb(newstate);

    if (clicked.equals(instanceLabelString))
      ph.setCreateMessagedb(newstate);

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

  static Class multipleServerPanelClass;
  static Class wizardXResourcesClass;
}
