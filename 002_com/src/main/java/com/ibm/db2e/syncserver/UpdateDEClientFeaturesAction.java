/*
 * Decides which client platform features are active by checking whether each platform's folder
 * exists under the Clients folder of the install location. execute gets the product service and
 * builds one File per platform from the resolved Clients path. It then sets each feature's active
 * property to true when that path is a directory and to false otherwise. No file contents are
 * read; only the presence of each folder matters.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

public class UpdateDEClientFeaturesAction extends WizardAction
{
    public void execute(WizardBeanEvent e)
    {
      ProductService ps = null;
      try {
	 // A failed lookup is logged and ends the action, leaving every feature property untouched.
	 ps = (ProductService) getService("productService");
      } catch (ServiceException se) {
	  logEvent( this, "err", se );
	  return;
      }

      // get full path to the Clients directory
      WizardServices ws   = getServices();
      // The subfolder names must match the folders on disk exactly, including case, on file
      // systems that are case sensitive.
      String pathtoclients  = ws.resolveString( "$P(installLocation)/Clients");
      // verify if client code for different clients exist
      String palmpath = pathtoclients+"/PalmOS";
      String wincepath = pathtoclients+"/WinCE";
      String neutrinopath = pathtoclients+"/Neutrino";
      String win32path = pathtoclients+"/Win32";
      String symbian6path = pathtoclients+"/Symbian6";
      String linuxpath = pathtoclients+"/embeddedLinux";

      File palm = new File(palmpath);
      File wince = new File(wincepath);
      File linux = new File(linuxpath);
      File neutrino = new File(neutrinopath);
      File win32 = new File(win32path);
      File symbian6 = new File(symbian6path);

      try {

	// check for Palm
	if (palm.isDirectory()){
		ps.setProductBeanProperty( "/product.xml", "PalmOSClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "PalmOSClientFeature", "active", "false");
	}

	// check for WinCE
	if (wince.isDirectory()){
		ps.setProductBeanProperty( "/product.xml", "WinCEClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "WinCEClientFeature", "active", "false");
	}

	// check for Symbian 6
	if (symbian6.isDirectory()){
		ps.setProductBeanProperty( "/product.xml", "Symbian6ClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "Symbian6ClientFeature", "active", "false");
	}

	// check for Neutrino
	if (neutrino.isDirectory()){
		ps.setProductBeanProperty( "/product.xml", "NeutrinoClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "NeutrinoClientFeature", "active", "false");
	}

	// check for Embedded Linux
	if (linux.isDirectory()){
		ps.setProductBeanProperty( "/product.xml", "EmbeddedLinuxClientFeature", "active", "true");
	}
	else {
		ps.setProductBeanProperty( "/product.xml", "EmbeddedLinuxClientFeature", "active", "false");
	}

	// check for Win32
	if (win32.isDirectory()){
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
