/*
 * Wizard panel that asks for the HTTP port. initialize fetches the shared PropertyHolder, builds
 * two localized labels and a text field prefilled with the stored port. createUI builds their UIs
 * and stacks the info label, the field and the continue label in one column. Each edit fires
 * textValueChanged, which copies the field's whole text into the PropertyHolder, so the stored
 * port follows the field as typed. build registers the class, resource bundles and packages with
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
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Container;
import java.awt.Panel;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

/**
 * Prompts the user for the HTTP port and stores it in the PropertyHolder.
 */

public class HttpPortPanel
extends ExtendedWizardPanel
implements ConsoleWizardBean, TextListener {

  TextDisplayComponent lPortInfo;
  TextDisplayComponent lContinue;
  TextInputComponent ticPort;
  /**
   * Shared wizard bean that receives the port; set in initialize and written by textValueChanged.
   */
  PropertyHolder ph;

  protected void createUI( WizardBeanEvent event ) {
    // Rebuilds every component on each createUI call, so the field is refilled from the current
    // stored port.
    initialize();
    Container contentPane= getContentPane();
    lPortInfo.createComponentUI();
    ticPort.createComponentUI();
    lContinue.createComponentUI();

    Panel p1 = new Panel();
    p1.setLayout(new ColumnLayout());
    contentPane.add(p1);
    p1.add(Spacing.createVerticalSpacing(10));
    p1.add(lPortInfo,ColumnConstraints.createHorizontalFill());
    p1.add(ticPort,ColumnConstraints.createHorizontalFill());
    p1.add(Spacing.createVerticalSpacing(10));
    p1.add(lContinue,ColumnConstraints.createHorizontalFill());
    super.createUI( event );
  }

  protected void initialize() {
    super.initialize();
    ph=(PropertyHolder)getWizardTree().getBean("PropertyHolder");
    String sPortinfo = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCE_PORT)");
    String sContinue = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, CONTINUE_LABEL)");
    lPortInfo = new TextDisplayComponent(sPortinfo, true);
    lContinue = new TextDisplayComponent(sContinue, true);
    ticPort = new TextInputComponent(1, 20, false);
    // The listener is attached only after the field is prefilled, so it is not yet registered when
    // the initial value is set.
    ticPort.setText(ph.getHttpPort());
    ticPort.addTextListener(this);
  }

  public void build( WizardBuilderSupport support ) {
    try {
      // The class is looked up once and cached in the static field; a missing class throws
      // NoClassDefFoundError, which the IOException handler does not catch.
      support.putClass( ( httpPortPanelClass != null ? httpPortPanelClass : ( httpPortPanelClass = classForName( "com.ibm.db2e.syncserver.HttpPortPanel" ) ) ).getName() );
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
   * Replaces the inherited exited with an empty body; the port has already been stored by the text
   * events, so leaving the panel needs no further step.
   */
  public void exited( WizardBeanEvent e ) {
  }

  public void textValueChanged(TextEvent te) {
    // The source is ticPort, the only component this panel registers itself on as a text listener.
    TextInputComponent tc = (TextInputComponent)te.getSource();
    String text = tc.getText();
    ph.setHttpPort(text);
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
  static Class httpPortPanelClass;
  static Class wizardXResourcesClass;
}
