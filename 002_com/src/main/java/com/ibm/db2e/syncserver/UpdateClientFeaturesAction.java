/*
 * Turns client platform features of the product on or off from the DB2e.InstalledDeviceTypes entry
 * in DSYIdflt.properties under the install location's server properties folder. execute first gets
 * the product service, then scans the file line by line, skipping blank and '#' lines and keeping
 * the value of the last matching entry. Each feature is then set active or inactive by whether a
 * given digit appears anywhere in that value, and Symbian6 accepts either of two digits. Read
 * failures are only logged, so a missing file leaves the value empty and every feature inactive.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class UpdateClientFeaturesAction extends WizardAction
{
    public void execute(WizardBeanEvent e)
    {
      ProductService ps = null;
      try {
	 // Without the product service no property can be set, so a failed lookup is logged and ends
	 // the action.
	 ps = (ProductService) getService("productService");
      } catch (ServiceException se) {
	  logEvent( this, "err", se );
	  return;
      }

      StringBuffer btext = new StringBuffer();	
      String filename = null;
      String installedDevices = null;
      try {

	 // find dsyIdflt.properties file
         WizardServices ws   = getServices();
	 // The wizard services replace $P(installLocation) with the chosen install directory before
	 // the file is opened.
	 String pathtoprop  = ws.resolveString( "$P(installLocation)/Server/properties/com/ibm/mobileservices");
	 File   inFile  = new File( pathtoprop, "DSYIdflt.properties");
         BufferedReader bufRead = 
		new BufferedReader(new FileReader(inFile));
	 // The inner finally closes the reader even when a read throws; the outer catch then logs the
	 // failure.
	 try {
	 String line = bufRead.readLine();

	 // find the line for client installed
	 while( line != null ){
		if (line.length() == 0)
		{
			line = bufRead.readLine(); 
			continue;
		}
		if (line.charAt( 0 ) == '#') {
			line = bufRead.readLine(); 
			continue;
		}

		// The prefix is 26 characters long, so substring(26) keeps only the value; a later
		// duplicate line overwrites an earlier one.
		if (line.startsWith( "DB2e.InstalledDeviceTypes=" )){
			installedDevices = line.substring( 26, line.length() );
		}
		line = bufRead.readLine(); 
	 }
	 } finally {
		bufRead.close();
	 }
      } catch (Exception le ) {
	      logEvent( this, "err", le );
      }

      logEvent( this, "dbg", "Found the following client property: "+installedDevices );
      // Null becomes empty so the indexOf checks below still run and switch every feature off.
      if (installedDevices == null) {
	      installedDevices = "";
      }
      try {

	// check for Palm
	if (installedDevices.indexOf('1') >= 0){
		ps.setProductBeanProperty( "/product.xml", "PalmOSClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "PalmOSClientFeature", "active", "false");
	}

	// check for WinCE
	if (installedDevices.indexOf('2') >= 0){
		ps.setProductBeanProperty( "/product.xml", "WinCEClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "WinCEClientFeature", "active", "false");
	}

	// check for Symbian 6
	if (installedDevices.indexOf('3') >= 0 || installedDevices.indexOf('8') >= 0){
		ps.setProductBeanProperty( "/product.xml", "Symbian6ClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "Symbian6ClientFeature", "active", "false");
	}

	// check for Neutrino
	if (installedDevices.indexOf('4') >= 0){
		ps.setProductBeanProperty( "/product.xml", "NeutrinoClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "NeutrinoClientFeature", "active", "false");
	}

	// check for Embedded Linux
	if (installedDevices.indexOf('6') >= 0){
		ps.setProductBeanProperty( "/product.xml", "EmbeddedLinuxClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "EmbeddedLinuxClientFeature", "active", "false");
	}

	// check for Win32
	if (installedDevices.indexOf('7') >= 0){
		ps.setProductBeanProperty( "/product.xml", "Win32ClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "Win32ClientFeature", "active", "false");
	}
  
      } catch( ServiceException se2 ) {
	  logEvent( this, "err", se2 );
      }
   }

	
    public void build(WizardBuilderSupport support)
    {
			super.build(support);
    }
}
