/*
 * Final wizard panel that shows three localized text labels stacked in one column. initialize
 * resolves FINAL_LABEL1 to FINAL_LABEL3 from the installerMessages bundle and builds one display
 * component for each. createUI calls initialize, builds each component's UI, and places the labels
 * in a column with vertical gaps of 10 before handing over to the superclass. build registers this
 * class, the WizardX resource bundles for the selected locales and the supporting packages with
 * the builder.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardBean;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Container;
import java.awt.Panel;
import java.io.IOException;

public class FinalInstallPanel extends ExtendedWizardPanel implements ConsoleWizardBean {

  /**
   * Created in initialize, so they are null until createUI has run it.
   */
  TextDisplayComponent label1, label2, label3;
  String didcdb, didsdb, didmig;

  protected void createUI( WizardBeanEvent event ) {
    // Must run before the createComponentUI calls below, because the labels are only created
    // there; each createUI call builds fresh components.
    initialize();
    Container contentPane= getContentPane();
    label1.createComponentUI();
    label2.createComponentUI();
    label3.createComponentUI();
    
    Panel p1 = new Panel();
    contentPane.add(p1);
    p1.setLayout(new ColumnLayout());
    p1.add(Spacing.createVerticalSpacing(10));
    p1.add(label1, ColumnConstraints.createHorizontalFill());
    p1.add(Spacing.createVerticalSpacing(10));
    p1.add(label2, ColumnConstraints.createHorizontalFill());
    p1.add(Spacing.createVerticalSpacing(10));
    p1.add(label3, ColumnConstraints.createHorizontalFill());
    // Runs after the column panel has been filled and added to the content pane.
    super.createUI( event );
  }

  protected void initialize() {
    super.initialize();

    String slabel1 = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, FINAL_LABEL1)");
    String slabel2 = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, FINAL_LABEL2)");
    String slabel3 = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, FINAL_LABEL3)");
    label1 = new TextDisplayComponent(slabel1, true);
    label2 = new TextDisplayComponent(slabel2, true);
    label3 = new TextDisplayComponent(slabel3, true);
  }

  public void build( WizardBuilderSupport support ) {
    try {
      // The class is looked up once and cached in the static field, so later builds reuse it; a
      // missing class surfaces as NoClassDefFoundError, which the IOException handler does not
      // catch.
      support.putClass( ( finalInstallPanelClass != null ? finalInstallPanelClass : ( finalInstallPanelClass = classForName( "com.ibm.db2e.syncserver.FinalInstallPanel" ) ) ).getName() );
      support.putResourceBundles( ( wizardXResourcesClass != null ? wizardXResourcesClass : ( wizardXResourcesClass = classForName( "com.installshield.wizardx.i18n.WizardXResources" ) ) ).getName(), support.getSelectedLocales() );
      support.putPackage( "com.installshield.wizardx.ui" );
      support.putPackage( "com.installshield.wizard.awt" );

      support.putClass( "com.installshield.wizard.console.ConsoleWizardBean" );
      support.putPackage( "ice.htmlbrowser", true );
    } catch( IOException e ) {
      support.logEvent( this, "err", e );
    }
    
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
   * same message, so the build code needs no extra catch clause.
   */
  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException ex ) {
      throw new NoClassDefFoundError( ex.getMessage() );
    }
  }

  static Class finalInstallPanelClass;
  static Class wizardXResourcesClass;
}
