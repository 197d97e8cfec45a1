/*
 * Detects an installed DB2 from registry keys and records its path, host name, system root and
 * version details in the shared PropertyHolder bean. execute first checks the DB2 root key for the
 * install path, then tries four edition-specific CurrentVersion keys in turn until one exists. The
 * three flag fields carry results between execute and evaluateKeyforVersion, which relies on
 * regservice having been looked up first. At the end the flags are turned into the DB2NotFound and
 * IsDB2Usuable strings.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

public class WindowsDB2DetectAction extends WizardAction
{
    /**
     * Set only when the DB2 root key exists.
     */
    boolean     foundpath = false;
    boolean     foundversion = false;
    /**
     * True when the last checked key was absent, or when a found key reports version 7 with
     * release 1 or more and modification 3 or more; false otherwise.
     */
    boolean     usableversion = false;

    Win32RegistryService regservice = null;

    public void execute(WizardBeanEvent e)
    {
       // Check for DB2 Path location
       try {
          regservice = (Win32RegistryService) getService( "win32RegistryService" );
       } catch( ServiceException myE ) {
	  myE.printStackTrace();
       }

      try 
      {
	  String key = "SOFTWARE\\IBM\\DB2";
	  if( regservice.keyExists( 4, key ))
	  {
	      foundpath = true;
	      
	      logEvent( this, "dbg", "foundpath: " + foundpath );

	      // Get value
	      String db2path = regservice.getStringValue( 4, key, "DB2 Path Name", true );
	      
	      // The value is passed on as read, including null.
	      assignProductLocation( db2path );

	      // get hostname, if it's set
	      key = "SYSTEM\\CurrentControlSet\\Services\\Tcpip\\Parameters";
	      String computername = regservice.getStringValue( 4, key, "Hostname", true );
	      
	      PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
	      // A missing host name or system root is stored as an empty string, so these setters are
	      // never given null.
	      ph.setHostname( (computername == null) ? "" : computername );

	      key = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
	      String systemroot = regservice.getStringValue ( 4, key, "SystemRoot", true );
	      ph.setWin32SystemRoot( (systemroot == null) ? "" : systemroot );

	  }  
      } catch ( ServiceException myE ) {
	  logEvent( this, "err", myE );
      }
      
      // Try to evaluate the version
      evaluateKeyforVersion( "SOFTWARE\\IBM\\DB2\\DB2 Universal Database Personal Edition\\CurrentVersion" );
      // Each later edition is tried only while no earlier key has been found, so the first key
      // that exists wins.
      if( !foundversion ) {
	  evaluateKeyforVersion( "SOFTWARE\\IBM\\DB2\\DB2 Universal Database Workgroup Edition\\CurrentVersion" );
      }
      if( !foundversion ) {
	  evaluateKeyforVersion( "SOFTWARE\\IBM\\DB2\\DB2 Universal Database Enterprise Edition\\CurrentVersion" );
      }
      if( !foundversion ) {
	  evaluateKeyforVersion( "SOFTWARE\\IBM\\DB2\\DB2 Universal Database Enterprise - Extended Edition\\CurrentVersion" );
      }
  

      
      PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );

      // DB2 counts as found only when all three flags hold; IsDB2Usuable is set to true in both
      // branches and corrected just below.
      if( foundversion && foundpath && usableversion )
      {
	  ph.setDb2NotFound( "false" );
	  ph.setIsDB2Usuable( "true" );
      }
      else
      {
	  ph.setDb2NotFound( "true" );
	  ph.setIsDB2Usuable( "true" );
      }

      // Example: no edition key exists, so usableversion stays true and DB2 is reported as not
      // found yet usable; a found key with version 6 gives not found and not usable.
      if( !usableversion )
	  ph.setIsDB2Usuable( "false" );
      
    }

    public void assignProductLocation( String path ) {
	//Assign this value to the PropertyHolder
	PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
	ph.setDb2Path( path );
    }

    public void evaluateKeyforVersion( String key ) {
	
	String version = null;
	String release = null;
	String mod = null;

	// Check for DB2 Version
	try {
	    if( regservice.keyExists( 4, key ))
	    {
		foundversion = true;
		
		logEvent( this, "dbg", "Regkey found: " + key );

		// Get values
		version = regservice.getStringValue( 4, key, "Version", true );
		release = regservice.getStringValue( 4, key, "Release", true );
		mod = regservice.getStringValue( 4, key, "Modification", true );
		
		PropertyHolder ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
		ph.setDb2Version( version );
		ph.setDb2Release( release );
		ph.setDb2Mod( mod );

	    }
	    else 
	    {
		// An absent key marks the version usable, so when every edition key is missing, execute
		// sees usableversion as true.
		usableversion = true;
		logEvent( this, "dbg", "Regkey not found: " + key );
	    }
	} catch ( ServiceException myE ) {
	      logEvent( this, "err", myE );
	} 
	
	logEvent( this, "dbg", "foundversion: " + foundversion );
	logEvent( this, "dbg", "version: " + version  );
	logEvent( this, "dbg", "release: " + release );
	logEvent( this, "dbg", "mod: " + mod );

	// calculate usableversion (version 7, release 1 or later, modification 3 or later)
	try {
	    // Example: Version 7, Release 2, Modification 3 passes; 7.1.2 fails on the modification;
	    // 8.1.3 fails because the version must equal 7.
	    if( foundversion )
	    {
		if( (Integer.parseInt( version ) == 7 ) &&
		(Integer.parseInt( release ) >= 1 ) &&
		(Integer.parseInt( mod ) >= 3 )  ) 
		{
		    usableversion = true;
		}
		else 
		{
		    usableversion = false;
		} 
	    }
	} catch( NumberFormatException myE ) {
	    usableversion = false;
	}
	logEvent( this, "dbg", "usableversion: " + usableversion );
    }
	
    public void build(WizardBuilderSupport support)
    {
	super.build(support);
			// putRequiredService specifies a runtime
			//    service needed by this action
	support.putRequiredService("win32RegistryService");
    }
}
