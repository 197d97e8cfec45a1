/*
 * Shows a wizard page with a caption and two checkboxes, both ticked at start, and copies each
 * tick change into the shared PropertyHolder bean. initialize resolves the three localized strings
 * and builds the components. createUI calls initialize first, registers the panel as listener on
 * both boxes and lays everything out in one column. itemStateChanged uses the event's label text
 * to pick which flag to set. build lists the classes, bundles and packages the panel needs at run
 * time.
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

public class PostInstallActionsPanel
	extends ExtendedWizardPanel
	implements ConsoleWizardBean, ItemListener
{
	Checkbox cbInstance;
	Checkbox cbSampleDB;
	String sDBLabelString;
	String instanceLabelString;
	TextDisplayComponent topLabel;


	protected void createUI( WizardBeanEvent event )
	{
		// The components used below only exist after initialize, and each createUI call replaces
		// them with new ones.
		initialize();

		Container contentPane = getContentPane();
		GridBagConstraints gbc = new GridBagConstraints();
		GridBagLayout gbl= new GridBagLayout();

		topLabel.createComponentUI();
		cbInstance.addItemListener(this);
		cbSampleDB.addItemListener(this);
		contentPane.setLayout( gbl );

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.ipady = 8;
		// REMAINDER ends the row after each component, so the caption and both boxes stack in a
		// single column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(topLabel, gbc);
		contentPane.add(topLabel);

		// The caption gets 8 pixels of extra height and the checkboxes 4, because ipady was
		// changed after the caption's constraints were set.
		gbc.ipady = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(cbInstance, gbc);
		contentPane.add(cbInstance);

		gbl.setConstraints(cbSampleDB, gbc);
		contentPane.add(cbSampleDB);

		// The superclass runs after the components are added to the content pane.
		super.createUI( event );
	}

	protected void initialize()
	{
		super.initialize();

		sDBLabelString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, SAMPLEDB_LABEL)");
		instanceLabelString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, INSTANCEDB_LABEL)");
		String topString = resolveString("$L(com.ibm.db2e.syncserver.installerMessages, POSTINSTALL_CAPTION)");
		topLabel = new TextDisplayComponent(topString, true);
		cbSampleDB = new Checkbox(sDBLabelString, true);
		cbInstance = new Checkbox(instanceLabelString, true);
	}

	public void build( WizardBuilderSupport support )
	{
		try
		{
			support.putClass( (postInstallActionsPanelClass == null ? postInstallActionsPanelClass = class$("com.ibm.db2e.syncserver.PostInstallActionsPanel") : postInstallActionsPanelClass).getName() );
			support.putResourceBundles( (wizardXResourcesClass == null ? wizardXResourcesClass = class$("com.installshield.wizardx.i18n.WizardXResources") : wizardXResourcesClass).getName(), support.getSelectedLocales() );
			support.putPackage( "com.installshield.wizardx.ui" );
			support.putPackage( "com.installshield.wizard.awt" );
			support.putClass( "com.installshield.wizard.console.ConsoleWizardBean" );
			support.putPackage("ice.htmlbrowser", true);
		}
		catch ( IOException e ) {
			support.logEvent( this, "err", e );
		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		// The bean id must match the id the PropertyHolder has in the wizard tree.
		PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");

		// An AWT Checkbox event carries the box's label as its item, so the label text tells the
		// boxes apart; if both labels resolve to the same text, one click sets both flags.
		String clicked = (String)e.getItem();
		// Example: unticking a box gives DESELECTED, so newstate becomes the string "false".
		String newstate = new Boolean((e.getStateChange() == ItemEvent.SELECTED)).toString();
		if (clicked.equals(instanceLabelString)) {
			ph.setCreateDb2Instance(newstate);
		}
		if (clicked.equals(sDBLabelString)) {
			ph.setCreateSample(newstate);
		}
	}

	/**
	 * Cached Class objects: class$ loads a class by name on first use, and a missing class
	 * surfaces as NoClassDefFoundError.
	 */
	static Class postInstallActionsPanelClass;
	static Class wizardXResourcesClass;
    static Class class$( String className )
    {
    	try {
    		return Class.forName( className );
        }
		catch ( ClassNotFoundException cnfe ) {
    		throw new NoClassDefFoundError( cnfe.getMessage() );
      	}
    }
}
