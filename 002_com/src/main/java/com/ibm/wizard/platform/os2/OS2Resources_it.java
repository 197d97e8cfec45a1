/*
 * Italian (it) texts for the RIPL install and uninstall prompts and two environment-variable
 * messages, following the same key/text pattern as the other locale classes. getBundle selects it
 * for an Italian locale from the NAME base. Lookups use the inherited ListResourceBundle methods,
 * which read the getContents table into a map once.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_it extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Base name shared by every locale variant; the "_it" suffix is added by the loader.
    */
   public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

   public static final String RIPL_PANEL_TITLE       = "RIPL_PANEL_TITLE" ;
   public static final String RIPL_PANEL_QUESTION    = "RIPL_PANEL_QUESTION" ;
   public static final String RIPL_PANEL_INFORM      = "RIPL_PANEL_INFORM" ;
   public static final String RIPL_PANEL_YES         = "RIPL_PANEL_YES" ;
   public static final String RIPL_PANEL_NO          = "RIPL_PANEL_NO" ;

   public static final String RIPL_PANEL_UNINST_INFORM      = "RIPL_PANEL_UNINST_INFORM" ;
   public static final String RIPL_PANEL_UNINST_YES         = "RIPL_PANEL_UNINST_YES" ;
   public static final String RIPL_PANEL_UNINST_NO          = "RIPL_PANEL_UNINST_NO" ;

   /**
    * Message keys; each must appear exactly once as a key string in contents.
    */
   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_it()
   {
   }
   /**
    * Returns the static table; no per-instance state exists.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * The doubled apostrophes in the two YES texts read as one quote only after MessageFormat
    * formatting; raw getString keeps both. The trailing comma and blank line before the closing
    * brace add no row.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "Elenco Client RIPL"},
      {RIPL_PANEL_QUESTION,       "Selezionare i client desiderati:"},
      {RIPL_PANEL_INFORM,      "OS/2 Installation Support ha determinato che il sistema è abilitato al RIPL. Si desidera attivare il processo di installazione RIPL?"},
      {RIPL_PANEL_YES,      "Sì, attiva l''installazione di RIPL."},
      {RIPL_PANEL_NO,      "No, continua ad installare solo il server."},
      {RIPL_PANEL_UNINST_INFORM,      "OS/2 Uninstall Support ha determinato che il sistema è abilitato al RIPL. Si desidera attivare il processo di disinstallazione RIPL?"},
      {RIPL_PANEL_UNINST_YES,      "Sì, attiva la disinstallazione di RIPL."},
      {RIPL_PANEL_UNINST_NO,      "No, continua a disinstallare solo il server."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, "Errore interno"},
      {SYSTEMUTIL_VAR_NAME_REQD, "Per aggiornare o richiamare un valore di variabile di ambiente, è necessario specificare il nome della variabile."},

   };

}
