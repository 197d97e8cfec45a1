/*
 * German (de) member of the same bundle family, with the same key constants as the other locales
 * and German text for each. ResourceBundle.getBundle chooses this class for a German locale.
 * Lookups go through the inherited ListResourceBundle methods, which turn the rows returned by
 * getContents into a map the first time a key is requested.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_de extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Same base name as the other locale classes; the loader derives "OS2Resources_de" from it plus
    * the locale suffix.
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
    * These two keys label messages rather than panel texts; the order in which they are declared
    * here is unrelated to their order in contents.
    */
   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_de()
   {
   }
   /**
    * The caller gets the shared static table; ListResourceBundle reads it once to fill its lookup
    * map.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * Row order has no effect because lookup is by key. A null key or a null value in any row makes
    * ListResourceBundle throw NullPointerException while it builds its map.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "Liste der RIPL-Clients"},
      {RIPL_PANEL_QUESTION,       "Wählen Sie die gewünschten Clients aus:"},
      {RIPL_PANEL_INFORM,         "Die OS/2-Installationsunterstützung hat festgestellt, dass Ihr System RIPL-fähig ist. Möchten Sie den RIPL-Installationsprozess aktivieren?"},
      {RIPL_PANEL_YES,            "Ja, RIPL-Installation aktivieren."},
      {RIPL_PANEL_NO,             "Nein, nur mit der Server-Installation fortfahren."},
      {RIPL_PANEL_UNINST_INFORM,       "Die OS/2-Deinstallationsunterstützung hat festgestellt, dass Ihr System RIPL-fähig ist. Möchten Sie die Deinstallation für RIPL aktivieren?"},
      {RIPL_PANEL_UNINST_YES,          "Ja, RIPL-Deinstallation aktivieren."},
      {RIPL_PANEL_UNINST_NO,           "Nein, nur mit der Server-Deinstallation fortfahren."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA,  "Interner Fehler"},
      {SYSTEMUTIL_VAR_NAME_REQD,          "Zum Abrufen oder Aktualisieren einer Umgebungsvariablen muss der Name der Variablen angegeben werden."},
   };
}
