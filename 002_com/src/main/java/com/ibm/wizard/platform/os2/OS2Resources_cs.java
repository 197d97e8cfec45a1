/*
 * Czech (cs) texts for the RIPL install and uninstall prompts and for two environment-variable
 * messages, kept in a ListResourceBundle. A caller asks for a text with one of the key constants
 * below. The inherited getString or getObject then reads the key/value pairs returned by
 * getContents, builds its lookup map once on first use, and answers every later call from that
 * map.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_cs extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Base name to pass to ResourceBundle.getBundle; with a Czech locale the loader appends "_cs"
    * and instantiates this class through its public no-argument constructor.
    */
   public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

   /**
    * Each key constant holds its own name as its value, so the constant a caller passes and the
    * first column of contents are the same string.
    */
   public static final String RIPL_PANEL_TITLE       = "RIPL_PANEL_TITLE" ;
   public static final String RIPL_PANEL_QUESTION    = "RIPL_PANEL_QUESTION" ;
   public static final String RIPL_PANEL_INFORM      = "RIPL_PANEL_INFORM" ;
   public static final String RIPL_PANEL_YES         = "RIPL_PANEL_YES" ;
   public static final String RIPL_PANEL_NO          = "RIPL_PANEL_NO" ;

   public static final String RIPL_PANEL_UNINST_INFORM      = "RIPL_PANEL_UNINST_INFORM" ;
   public static final String RIPL_PANEL_UNINST_YES         = "RIPL_PANEL_UNINST_YES" ;
   public static final String RIPL_PANEL_UNINST_NO          = "RIPL_PANEL_UNINST_NO" ;

   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_cs()
   {
   }
   /**
    * Returns the single static array itself, not a copy, so every instance of this class serves
    * the same entries.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * Each row is a {key, text} pair; the last two rows are the messages reported for
    * environment-variable lookups and updates.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "Seznam klienta RIPL"},
      {RIPL_PANEL_QUESTION,       "Vyberte, prosím, požadované klienty:"},
      {RIPL_PANEL_INFORM,         "Podpora instalace OS/2 zjistila, že váš systém povoluje zavádění typu RIPL. Chcete aktivovat instalační proces typu RIPL?"},
      {RIPL_PANEL_YES,            "Ano, aktivovat instalaci typu RIPL."},
      {RIPL_PANEL_NO,             "Ne, pokračovat pouze v instalaci serveru."},
      {RIPL_PANEL_UNINST_INFORM,       "Podpora odinstalování pro OS/2 zjistila, že váš systém povoluje zavádění typu RIPL. Chcete  aktivovat odinstalovaní typu RIPL?"},
      {RIPL_PANEL_UNINST_YES,          "Ano, aktivovat odinstalování typu RIPL."},
      {RIPL_PANEL_UNINST_NO,           "Ne, pokračovat pouze v odinstalování serveru."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA,  "Vnitřní chyba"},
      {SYSTEMUTIL_VAR_NAME_REQD,          "Aby bylo možné aktualizovat nebo zavést hodnotu proměnné prostředí, musí být zadáno jméno této proměnné."},
   };
}
