/*
 * Reads the values an earlier DB2 Everyplace install left in the registry. It points the product's
 * installLocation at the earlier path when one was found, then copies each value into
 * PropertyHolder. The registry service is looked up first, and every value is then read from the
 * same CurrentVersion key. Values that were not read reach PropertyHolder as empty strings, so
 * later steps compare against "" rather than null.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class WindowsSetDB2eVersionAction extends WizardAction
{
	// read registry for information
   Win32RegistryService regservice = null;

    public void execute(WizardBeanEvent e)
    {
	  String db2epath = null;
	  String version = null;
	  String release = null;
	  String mod = null;
	  String builddate = null;
	  String setuptype = null;
	  String syncserver = null;
	  String defaultPath = null;
          PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
          ProductService ps = null;

       try {
          regservice = (Win32RegistryService) getService( "win32RegistryService" );
       } catch( ServiceException myE ) {
	  myE.printStackTrace();
       }

       try {
	  // Check if properties are already set
	  String key = "SOFTWARE\\IBM\\DB2 Everyplace\\CurrentVersion";
	  // Path is read twice: db2epath goes to PropertyHolder, and defaultPath drives the
	  // installLocation update.
	  db2epath = regservice.getStringValue( 4, key, "Path", true );
	  version = regservice.getStringValue( 4, key, "Version", true );
	  release  = regservice.getStringValue( 4, key, "Release", true );
	  mod = regservice.getStringValue( 4, key, "Modification", true );
	  builddate = regservice.getStringValue( 4, key, "Service Level", true );
	  setuptype = regservice.getStringValue( 4, key, "SetupType", true );
	  syncserver = regservice.getStringValue( 4, key, "SyncServer", true );
	  defaultPath   = regservice.getStringValue( 4, key, "Path", true);

       } catch( ServiceException myE ) {
	  logEvent( this, "err", myE );
       }

       // installLocation is preset only when Path was read; a first install keeps its own.
       if (defaultPath != null) try {
		ps = (ProductService) getService("productService");
		ps.setProductBeanProperty( "/product.xml",
			(String)null,
			"installLocation",
			defaultPath);		
        } catch( ServiceException se ) {
		logEvent( this, "err", se );
        }


       	// Set all values to PropertyHolder
        ph.setPreviousPath( (db2epath == null) ? "" : db2epath );
	ph.setPreviousVersion( (version == null) ? "" : version );
	ph.setPreviousRelease( (release == null) ? "" : release );
	ph.setPreviousMod( (mod == null ) ? "" : mod );
	ph.setPreviousBuildDate( (builddate == null) ? "" : builddate );
	ph.setPreviousSetupType( (setuptype == null) ? "" : setuptype );
	ph.setPreviousSyncServer( (syncserver == null) ? "" : syncserver );
    }
	
    public void build(WizardBuilderSupport support)
    {
			super.build(support);
			support.putRequiredService( "win32RegistryService" );
    }
}
