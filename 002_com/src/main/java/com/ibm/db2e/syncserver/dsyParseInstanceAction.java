/*
 * Loads the instance list from instance/dsyinstance.log under the install location and stores it
 * as a String array in PropertyHolder. Lines are collected into a Vector, then copied into an
 * array of exactly that size. An unreadable or missing file is logged and yields an empty array.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class dsyParseInstanceAction extends WizardAction
{
    public void execute(WizardBeanEvent e)
    {

        PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
      	// get full path to the installLocation directory
      	WizardServices ws   = getServices();
      	String pathtolog = ws.resolveString( "$P(installLocation)/instance");

      	Vector vInstance = new Vector();
	String dsyInstances[] = null;
    	try { 
        	BufferedReader br = new BufferedReader(new FileReader(new File( pathtolog, "dsyinstance.log")));
        	String input = null;
        	try {
        	while ((input=br.readLine()) != null)
		{
        	       int num = input.length();
        	       // Empty lines are skipped; every other line loses its last character, so "abcd"
        	       // becomes "abc" and a one-character line becomes an empty entry.
        	       if (num > 0)
        	           vInstance.addElement( input.substring( 0, (num-1)));
		}
        	} finally {
		// Closing in finally releases the file even when a read throws.
		br.close();
        	}
       } catch( IOException ioe ) {
		logEvent( this, "err", ioe);
       } 

	dsyInstances = new String[vInstance.size()];
	for (int i = 0; i < vInstance.size(); i++) {
		dsyInstances[i] = (String)vInstance.elementAt(i);
      		logEvent( this, "dbg", "Found dsyinstance: "+dsyInstances[i]);
	}
        // Entries keep file order, and lines read before a failure are still stored.
        ph.setDsyInstanceList(dsyInstances);
	
    }
	
    public void build(WizardBuilderSupport support)
    {
			super.build(support);
    }
}
