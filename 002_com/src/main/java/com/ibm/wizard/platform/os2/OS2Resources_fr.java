/*
 * French (fr) texts for the RIPL install and uninstall prompts and two environment-variable
 * messages, held as a ListResourceBundle. Key constants name the entries, getContents returns the
 * static table, and the inherited lookup builds its map from that table on first use. Unlike most
 * of the other locales, two of these texts contain line breaks and doubled apostrophes.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_fr extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * The loader finds this class by adding "_fr" to this base name for a French locale.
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
    * Message keys, looked up by the same inherited getString as the panel keys.
    */
   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_fr()
   {
   }
   /**
    * Returns the shared static table directly.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * Each doubled apostrophe becomes one quote only when the text is passed through
    * java.text.MessageFormat; plain getString returns both characters. The "\n" in the two INFORM
    * texts is a real newline inside the string.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "Liste des clients RIPL"},
      {RIPL_PANEL_QUESTION,       "Sélectionnez les clients souhaités :"},
      {RIPL_PANEL_INFORM,         "Le support d''installation OS/2 a établi la compatibilité de votre système avec RIPL. \n Voulez-vous activer le processus d''installation RIPL ?"},
      {RIPL_PANEL_YES,            "Oui, activer l''installation RIPL."},
      {RIPL_PANEL_NO,             "Non, poursuivre avec l''installation du serveur uniquement."},
      {RIPL_PANEL_UNINST_INFORM,       "Le support d''installation OS/2 a établi la compatibilité de votre système avec RIPL. \n Voulez-vous activer le processus de désinstallation pour RIPL ?"},
      {RIPL_PANEL_UNINST_YES,          "Oui, activer la désinstallation pour RIPL."},
      {RIPL_PANEL_UNINST_NO,           "Non, poursuivre la désinstallation du serveur uniquement."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA,  "Erreur interne"},
      {SYSTEMUTIL_VAR_NAME_REQD,          "Pour mettre à jour ou extraire la valeur d''une variable d''environnement, le nom de la variable doit être indiqué."},
   };
}
