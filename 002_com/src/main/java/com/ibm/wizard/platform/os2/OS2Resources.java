package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * Messages used by OS2Service.
 */

public class OS2Resources extends ListResourceBundle {
    private static final String copyright = "(C) Copyright IBM Corporation 2000.";
    /**
     * NAME is the OS2ServiceResourceBundle name.
     */
    public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";
    //NEEDED FOR RIPL PANEL -----------------------      
    /**
     * RIPL_PANEL_TITLE is the dialog title.
     */
    public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";
    /**
     * RIPL_PANEL_QUESTION is the question displayed to the customer.
     */
    public static final String RIPL_PANEL_QUESTION = "RIPL_PANEL_QUESTION";
    /**
     * RIPL_PANEL_INFORM asks the customer whether to activate a RIPL install.
     */
    public static final String RIPL_PANEL_INFORM = "RIPL_PANEL_INFORM";
    /**
     * RIPL_PANEL_YES is the radiobutton text chosen to activate RIPL install
     */
    public static final String RIPL_PANEL_YES = "RIPL_PANEL_YES";
    /**
     * RIPL_PANEL_NO is the radiobutton text chosen to deactivate RIPL install
     */
    public static final String RIPL_PANEL_NO = "RIPL_PANEL_NO";
    /**
     * RIPL_PANEL_UNINST_INFORM asks the customer whether to activate uninstallation for RIPL.
     */
    public static final String RIPL_PANEL_UNINST_INFORM = "RIPL_PANEL_UNINST_INFORM";
    /**
     * RIPL_PANEL_UNINST_YES is the radiobutton text chosen to activate RIPL 
     * uninstallation
     */
    public static final String RIPL_PANEL_UNINST_YES = "RIPL_PANEL_UNINST_YES";
    /**
     * RIPL_PANEL_UNINST_NO is the radiobutton text chosen to deactivate RIPL 
     * uninstallation
     */
    public static final String RIPL_PANEL_UNINST_NO = "RIPL_PANEL_UNINST_NO";
    //NEEDED FOR RIPL PANEL  ^^^^-----------------------         

    public static final String SYSTEMUTIL_VAR_NAME_REQD = "SYSTEMUTIL_VAR_NAME_REQD";
    /**
     * Each key constant holds its own name as its value, and it is used as a key in contents
     * below.
     */
    public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";

    /**
     * Returns the shared static table itself, so a change made by any caller shows in every
     * instance of this bundle.
     */
    public Object[][] getContents() {
        return contents;
    }
    /**
     * Every key constant needs one row here. ResourceBundle.getString throws
     * MissingResourceException for a key that has no row.
     */
    static final Object[][] contents = {
        // NEEDED FOR RIPL PANEL -----------------------
    {RIPL_PANEL_TITLE, "RIPL Client List"}, {RIPL_PANEL_QUESTION, "Please select the desired clients:"}, {RIPL_PANEL_INFORM, "OS/2 Installation Support has determined that your system is RIPL enabled. Would you like to activate RIPL Install process?"}, {RIPL_PANEL_YES, "Yes, activate RIPL Install."}, {RIPL_PANEL_NO, "No, continue with server install only."}, {RIPL_PANEL_UNINST_INFORM, "OS/2 Uninstall Support has determined that your system is RIPL enabled. Would you like to activate Uninstallation for RIPL ?"}, {RIPL_PANEL_UNINST_YES, "Yes, activate Uninstallation for RIPL ."}, {RIPL_PANEL_UNINST_NO, "No, continue with server Uninstallation only."},
    // NEEDED FOR RIPL PANEL  ^^^^^----------------------         
    {SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, "Internal error"}, {SYSTEMUTIL_VAR_NAME_REQD, "To update or retrieve an environment variable value, the variable name must be specified."} };
}
