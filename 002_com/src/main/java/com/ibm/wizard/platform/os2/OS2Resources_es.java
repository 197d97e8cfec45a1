/*
 * Spanish (es) texts for the RIPL install and uninstall prompts and two environment-variable
 * messages, in the same key/text layout as the other locale classes. ResourceBundle.getBundle
 * loads it for a Spanish locale by appending "_es" to NAME. The inherited ListResourceBundle
 * lookup then answers getString calls from the pairs that getContents supplies.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

public class OS2Resources_es extends ListResourceBundle {

   private static final String copyright = "(C) Copyright Acme Widgets 2000." ;

   /**
    * Callers pass this name, not the class name, to getBundle so that the locale suffix is chosen
    * at run time.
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
    * Both message keys must match a row below, or getString for them falls through to parent
    * bundles.
    */
   public static final String SYSTEMUTIL_VAR_NAME_REQD       = "SYSTEMUTIL_VAR_NAME_REQD";
   public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA       = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

   //Constructor
   public OS2Resources_es()
   {
   }
   /**
    * Same static array on every call, shared by all instances.
    */
   public Object[][] getContents() {
      return contents;
   }

   /**
    * The comma after the last row is allowed in a Java array initializer and adds no empty row;
    * each row stays exactly a two-element {key, text} pair.
    */
   static final Object[][] contents =
   {
      {RIPL_PANEL_TITLE,          "Lista de clientes de RIPL"},
      {RIPL_PANEL_QUESTION,       "Seleccione los clientes que desee:"},
      {RIPL_PANEL_INFORM,         "El Soporte de instalación del OS/2 ha determinado que el sistema está habilitado para RIPL. ¿Desea activar el proceso de Instalación de RIPL?"},
      {RIPL_PANEL_YES,            "Sí, activar Instalación de RIPL."},
      {RIPL_PANEL_NO,             "No, continuar únicamente con la instalación del servidor."},
      {RIPL_PANEL_UNINST_INFORM,         "El Soporte de desinstalación del OS/2 ha determinado que el sistema está habilitado para RIPL. ¿Desea activar la Desinstalación de RIPL?"},
      {RIPL_PANEL_UNINST_YES,            "Sí, activar Desinstalación de RIPL."},
      {RIPL_PANEL_UNINST_NO,             "No, continuar únicamente con la Desinstalación del servidor."},
      {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, "Error interno"},
      {SYSTEMUTIL_VAR_NAME_REQD, "Para actualizar o recuperar un valor de variable de entorno, debe especificar el nombre de la variable."},
   };


}
