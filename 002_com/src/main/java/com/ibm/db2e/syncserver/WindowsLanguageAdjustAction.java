/*
 * Picks one documentation language for the install from the JVM default locale and rewires the
 * product to match. execute switches off every language resource bean and chooses a locale. It
 * then rewrites the working directory and target of each guide shortcut, and the target of the
 * release notes shortcut, to include a folder for that locale. Finally it activates the chosen
 * resource bean and saves the locale in PropertyHolder. The ps field is set in execute and used by
 * both adjust methods, so they must run after it.
 */
package com.ibm.db2e.syncserver;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Locale;

public class WindowsLanguageAdjustAction extends WizardAction
{
   /**
    * Each entry plus "_Resources" names a product bean.
    */
   String[] supportedLangs = {
	"ar", 
        "cs_CZ", 		
	"de_DE", 
	"en_US", 
	"es_ES",
	"fr_FR", 
	"it_IT", 
	"iw_IL",
	"ja_JP", 
	"ko_KR", 
	"zh_CN", 
	"zh_TW"};

    ProductService ps = null;
    PropertyHolder ph;

    public void execute(WizardBeanEvent e)
    {
      try {
	 ps = (ProductService) getService("productService");
      } catch (ServiceException se) {
	  logEvent( this, "err", se );
      }

      ph = (PropertyHolder) getWizardTree().getBean( "PropertyHolder" );
      String langbean;

      // Clear out all languages
      for (int i = 0; i< supportedLangs.length; i++) {
	      langbean = supportedLangs[i] + "_Resources";
              try  {
		 ps.setRetainedProductBeanProperty( "/product.xml",
							langbean,
							"active",
							"false");		
              } catch (ServiceException se ) {
			String exceptionMessage = se.getMessage();
			// A bean that is not in the product is expected here, so only other errors are logged.
			if (exceptionMessage.indexOf( "does not exist" ) < 0 )
				logEvent( this, "dbg", se );
	      } 
      }

      // Get Java Locale info and determine the language to install 
      String currentLocale = Locale.getDefault().getLanguage();
      String installLocale = null;
      // Matching is by language prefix and the last match wins; a default language of "de" gives
      // "de_DE".
      for (int k = 0; k< supportedLangs.length; k++) {
		if (supportedLangs[k].startsWith(currentLocale))
	     		installLocale = supportedLangs[k];
      }
      // if there's no match, install English
      if (installLocale == null) installLocale = "en_US";
      // Chinese is the only language with two entries, so the country decides: CN or TW is kept,
      // and any other country gets zh_CN.
      if (currentLocale.equals("zh")) {
	    // further sub-determine if its zh_CN or zh_TW
	    String country = Locale.getDefault().getCountry();
	    if ( country.equals("CN") || country.equals("TW") )
		installLocale = "zh_"+country;
	    else installLocale = "zh_CN";
	}
      langbean = installLocale + "_Resources";

      logEvent( this, "dbg", "Using locale :" + installLocale );

      // Adjust shortcuts to match new language paths
      adjustShortcut( "DevelopmentGuideIcon", installLocale );
      adjustShortcut( "UserGuideIcon", installLocale );
      adjustShortcut( "AdminGuideIcon", installLocale );

      adjustShortcut( "DevelopmentGuidePDFIcon", installLocale );
      adjustShortcut( "UserGuidePDFIcon", installLocale );
      adjustShortcut( "AdminGuidePDFIcon", installLocale );

      adjustReadmeShortcut( "ReleaseNotesIcon", installLocale );

      try  {
		 ps.setRetainedProductBeanProperty( "/product.xml",
							langbean,
							"active",
							"true");		
      } catch (ServiceException se ) {
		 logEvent( this, "dbg", se );
      }
   
      ph.setInstallLocale( installLocale );
   }
	
    public void build(WizardBuilderSupport support)
    {
	super.build(support);
    }

    /**
     * Inserts the locale as a new folder before the last segment of the working directory, then
     * rebuilds the target from that new directory plus the old target's file name. Example with
     * en_US: working directory a/docs/html becomes a/docs/en_US/html, and target x/guide.htm
     * becomes a/docs/en_US/html/guide.htm.
     */
    public void adjustShortcut( String id, String locale ) {
	try {
		// get workingdir path
		String shortcutPath = (String) ps.getProductBeanProperty( "/product.xml",
				id,
				"workingDirectory" );
		int pos2 = shortcutPath.lastIndexOf("/"); 
		String temp = shortcutPath.substring( 0, pos2 );

		// adjust for language
		shortcutPath = temp + "/" + locale + "/" + shortcutPath.substring( pos2+1, shortcutPath.length() );
		
		ps.setRetainedProductBeanProperty( "/product.xml",
							id,
							"workingDirectory",
							shortcutPath);		

		// get target path
		String shortcutPath2 = (String) ps.getProductBeanProperty( "/product.xml",
				id,
				"target" );
		// adjust to match shortcut
		int pos = shortcutPath2.lastIndexOf("/"); 
		String endPath = shortcutPath2.substring( pos+1, shortcutPath2.length() );
		shortcutPath2 = shortcutPath + "/" + endPath ;

		ps.setRetainedProductBeanProperty( "/product.xml",
							id,
							"target",
							shortcutPath2);		
	} catch (ServiceException se) {
	 	String exceptionMessage = se.getMessage();
		// A shortcut bean missing from the product is skipped quietly; other errors are logged.
		if (exceptionMessage.indexOf( "does not exist" ) < 0 )
				logEvent( this, "err", se ); 
	}
    }    

    /**
     * Only the target changes: for ja_JP, r/notes.txt becomes r/ja_JP/notes.txt.
     */
    public void adjustReadmeShortcut( String id, String locale ) {
	try {
		// get target path
		String shortcutPath = (String) ps.getProductBeanProperty( "/product.xml",
				id,
				"target" );
		int pos = shortcutPath.lastIndexOf("/"); 
		String temp = shortcutPath.substring( 0, pos );
		String endPath = shortcutPath.substring( pos+1, shortcutPath.length() );
		// adjust for language
		shortcutPath = temp + "/" + locale + "/" + endPath;
		
		ps.setRetainedProductBeanProperty( "/product.xml",
							id,
							"target",
							shortcutPath);		
	} catch (ServiceException se) {
	 	String exceptionMessage = se.getMessage();
		if (exceptionMessage.indexOf( "does not exist" ) < 0 )
				logEvent( this, "err", se );
	}
    }    
}
