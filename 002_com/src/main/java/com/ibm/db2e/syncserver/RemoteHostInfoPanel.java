/*
 * Builds a page with an explanatory caption, a user field, a masked password field and a closing
 * note, stacked in one column. When the page is left, it copies the two fields into the shared
 * PropertyHolder. initialize resolves four localized strings and creates the components. createUI
 * calls initialize first, then builds each component's UI and adds the components with vertical
 * gaps of 10 and 20. build lists what the panel needs packaged at run time.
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
import java.io.IOException;

/**
 * Provides a wizard panel to receive the user name and password of the
 * remote control database.
 * 
 */

public class RemoteHostInfoPanel extends ExtendedWizardPanel implements ConsoleWizardBean
{
    TextDisplayComponent lHostInfo;
    TextDisplayComponent lContinue;
    TextInputComponent   ticHost;
    TextInputComponent   ticUser;
    TextInputComponent   ticPass;

    protected void createUI( WizardBeanEvent event )
    {
        // Components are rebuilt on each createUI call, so any text typed on an earlier showing is
        // not carried into the new fields.
        initialize();

        Container contentPane = getContentPane();

        // Each component's UI is created before it is placed in the panel below.
        lHostInfo.createComponentUI();
        ticUser.createComponentUI();
        ticPass.createComponentUI();
        lContinue.createComponentUI();

        Panel panel = new Panel();
        // ColumnLayout stacks the children vertically in the order they are added, so the order of
        // the add calls below sets the page order.
        panel.setLayout( new ColumnLayout() );
        contentPane.add( panel );

        panel.add( Spacing.createVerticalSpacing( 10 ) );

        panel.add( lHostInfo, ColumnConstraints.createHorizontalFill() );

        panel.add( Spacing.createVerticalSpacing( 20 ) );

        panel.add( ticUser, ColumnConstraints.createHorizontalFill() );

        panel.add( Spacing.createVerticalSpacing( 20 ) );

        panel.add( ticPass, ColumnConstraints.createHorizontalFill() );

        panel.add( Spacing.createVerticalSpacing( 20 ) );

        panel.add( lContinue, ColumnConstraints.createHorizontalFill() );

        super.createUI( event );
    }

    protected void initialize()
    {
        super.initialize();

        String sHostinfo = resolveString( "$L(com.ibm.db2e.syncserver.installerMessages, REMOTE_HOSTINFO_LABEL)" );
        String sUser = resolveString( "$L(com.ibm.db2e.syncserver.installerMessages, REMOTE_USER_LABEL)" );
        String sPass = resolveString( "$L(com.ibm.db2e.syncserver.installerMessages, REMOTE_PASS_LABEL)" );
        String sContinue = resolveString( "$L(com.ibm.db2e.syncserver.installerMessages, REMOTE_CONT_LABEL)" );

        lHostInfo = new TextDisplayComponent( sHostinfo, true );

        lContinue = new TextDisplayComponent( sContinue, true );
        // Both inputs get 1 row and 40 columns; the password flag is set only on the second, which
        // makes it the password field.
        ticUser = new TextInputComponent( 1, 40, false );
        ticPass = new TextInputComponent( 1, 40, false );
        ticUser.setCaption( sUser );
        ticPass.setCaption( sPass );
        ticPass.setPassword( true );
    }

    public void build( WizardBuilderSupport support )
    {
        try
        {
            support.putClass( ( remoteHostInfoPanelClass == null ? remoteHostInfoPanelClass = class$( "com.ibm.db2e.syncserver.RemoteHostInfoPanel" )
                    : remoteHostInfoPanelClass ).getName() );
            support.putResourceBundles( ( wizardXResourcesClass == null ? wizardXResourcesClass = class$( "com.installshield.wizardx.i18n.WizardXResources" )
                    : wizardXResourcesClass ).getName(), support.getSelectedLocales() );
            support.putPackage( "com.installshield.wizardx.ui" );
            support.putPackage( "com.installshield.wizard.awt" );
            support.putClass( "com.installshield.wizard.console.ConsoleWizardBean" );
            support.putPackage( "ice.htmlbrowser", true );
        }
        catch ( IOException e )
        {
            support.logEvent( this, "err", e );
        }
    }

    public void exited( WizardBeanEvent e )
    {
        // Runs on every exit from the page, so moving back and forth overwrites the holder with
        // the latest text in both fields.
        PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
        ph.setRemoteControldbUsername( ticUser.getText() );
        ph.setRemoteControldbPassword( ticPass.getText() );
        // The holder is updated before the superclass handles the exit.
        super.exited( e );
    }

    /**
     * The class$ helper fills these caches on first use; a class that cannot be found becomes
     * NoClassDefFoundError.
     */
    static Class remoteHostInfoPanelClass;
    static Class wizardXResourcesClass;

    static Class class$( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException cnfe )
        {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }
}
