/*
 * English (en) texts for the RIPL client list panel, its install and uninstall questions and
 * answers, and two environment-variable messages. The class is a ListResourceBundle: key constants
 * name the entries, getContents returns the fixed key/text table, and the inherited lookup methods
 * answer getString calls from that table.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_en extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Every key's value equals its constant name; a row whose key string differed from the constant
    * would be unreachable through that constant.
    */
   public static final String RIPL_PANEL_TITLE       = "RIPL_PANEL_TITLE" ;
   public static final String RIPL_PANEL_QUESTION    = "RIPL_PANEL_QUESTION" ;
   public static final String RIPL_PANEL_INFORM      = "RIPL_PANEL_INFORM" ;
   public static final String RIPL_PANEL_YES         = "RIPL_PANEL_YES" ;
   public static final String RIPL_PANEL_NO          = "RIPL_PANEL_NO" ;

   /**
    * The UNINST keys mirror the install keys for the uninstall flow.
    */
   public static final String RIPL_PANEL_UNINST_INFORM      = "RIPL_PANEL_UNINST_INFORM" ;
   public static final String RIPL_PANEL_UNINST_YES         = "RIPL_PANEL_UNINST_YES" ;
   public static final String RIPL_PANEL_UNINST_NO          = "RIPL_PANEL_UNINST_NO" ;

   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_en()
   {
   }
   /**
    * Hands back the static table unchanged on every call.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * A requested key that appears in no row is looked up in the parent bundle; if no bundle in the
    * chain has it, MissingResourceException is thrown.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "RIPL Client List"},
      {RIPL_PANEL_QUESTION,       "Please select the desired clients:"},
      {RIPL_PANEL_INFORM,         "OS/2 Installation Support has determined that your system is RIPL enabled. Would you like to activate RIPL Install process?"},
      {RIPL_PANEL_YES,      "Yes, activate RIPL Install."},
      {RIPL_PANEL_NO,      "No, continue with server install only."},
      {RIPL_PANEL_UNINST_INFORM,         "OS/2 Uninstall Support has determined that your system is RIPL enabled. Would you like to activate Uninstallation for RIPL ?"},
      {RIPL_PANEL_UNINST_YES,      "Yes, activate Uninstallation for RIPL ."},
      {RIPL_PANEL_UNINST_NO,      "No, continue with server Uninstallation only."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, "Internal error"},
      {SYSTEMUTIL_VAR_NAME_REQD, "To update or retrieve an environment variable value, the variable name must be specified."},
   };
}
