/*
 * Reads the DB2 user ID and password for the remote control database from DSYIdflt.properties and
 * stores them in the PropertyHolder bean. Blank and '#' lines are skipped, and the last matching
 * line for each key wins. Any failure, including a missing file, is logged and leaves the bean
 * unchanged.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class WindowsDB2InfoAction extends WizardAction
{
    public void execute(WizardBeanEvent e)
    {
	String db2User = null;
	String db2UserPassword = null;
        PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );

	try {
		// find dsyIdflt.properties file
		WizardServices ws   = getServices();
		String pathtoprop  = ws.resolveString( "$P(installLocation)/Server/properties/com/ibm/mobileservices");
		File   inFile  = new File( pathtoprop, "DSYIdflt.properties");
		BufferedReader bufRead = new BufferedReader(new FileReader(inFile));
		try {
		String line = bufRead.readLine();

		// parse the entire file to find the tokens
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

			if (line.startsWith( "SSDB2.Userid" )){
				// The value starts one character past the 12-character key, skipping the
				// separator; the password key is 14 characters, hence 15.
				db2User = line.substring( 13, line.length() );
			}
			if (line.startsWith( "SSDB2.Password" )){
				db2UserPassword = line.substring( 15, line.length() );
			}
			line = bufRead.readLine(); 
		}
		} finally {
			bufRead.close();
		}
		
		logEvent( this, "dbg", "DB2 User: " +  db2User);
		// Only whether a password was found is logged, never its text.
		logEvent( this, "dbg", "DB2 User Password : " +  ((db2UserPassword == null) ? "null" : "********"));

     		// Either value is null when its key was absent from the file.
     		ph.setRemoteControldbUsername( db2User );
        	ph.setRemoteControldbPassword( db2UserPassword );
	} catch (Exception ex) {
		logEvent( this, "err", ex );
	}
    }
	
    public void build(WizardBuilderSupport support)
    {
			super.build(support);
    }
}
