/*
 * Holds the traditional Chinese text for Taiwan (zh_TW) for the OS/2 wizard: the RIPL install and
 * uninstall panel prompts and the environment-variable error messages. ResourceBundle matches the
 * zh_TW suffix against the requested locale. ListResourceBundle then reads the key/text pairs from
 * getContents. The key constants mirror those in the other variants.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * Resource bundle for OS/2 specific resources in the wizard.
 */
public class OS2Resources_zh_TW extends ListResourceBundle {

	private static final String	copyright =
"(C) Copyright IBM Corporation 2000.";
	
	/**
	 * Base name shared by all variants; the locale suffix is added by ResourceBundle during
	 * lookup.
	 */
	public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

	// installation panels
	public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";	
	/**
	 * Each key's value is its own name and has to be the same string in every locale variant for a
	 * lookup to succeed.
	 */
	public static final String RIPL_PANEL_QUESTION = "RIPL_PANEL_QUESTION";	
	public static final String RIPL_PANEL_INFORM = "RIPL_PANEL_INFORM";	
	public static final String RIPL_PANEL_YES = "RIPL_PANEL_YES";	
	public static final String RIPL_PANEL_NO = "RIPL_PANEL_NO";	
	public static final String RIPL_PANEL_UNINST_INFORM = "RIPL_PANEL_UNINST_INFORM";	
	public static final String RIPL_PANEL_UNINST_YES = "RIPL_PANEL_UNINST_YES";	
	public static final String RIPL_PANEL_UNINST_NO = "RIPL_PANEL_UNINST_NO";	
		
	// system utils 
	
	/** internal error */
	public static final String SYSTEMUTIL_INVALID_ENV_VAR_EXTRA = "SYSTEMUTIL_INVALID_ENV_VAR_EXTRA";	

	/** variable name required error */
	public static final String SYSTEMUTIL_VAR_NAME_REQD = "SYSTEMUTIL_VAR_NAME_REQD";	


	/**
	 * Returns the static key/text table as is, and ListResourceBundle builds its lookup from these
	 * pairs.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/*
	 * Contents of the locale specific resource bundle.
	 */
	static final Object[][] contents = {
        //installation panels
		{RIPL_PANEL_TITLE, 				"RIPL 從屬站清單"},
		{RIPL_PANEL_QUESTION, 			"請選取所要的從屬站："},
		{RIPL_PANEL_INFORM, 			"「OS/2 安裝支援」已偵測到您的系統已啟用 RIPL。您仍要啟動 RIPL 安裝程序嗎？"},
		{RIPL_PANEL_YES, 				"是，啟動 RIPL 安裝。"},
		{RIPL_PANEL_NO, 				"否，僅繼續伺服器安裝。"},		
		{RIPL_PANEL_UNINST_INFORM,		"「OS/2 解除安裝支援」已偵測到您的系統已啟用 RIPL。您仍要啟動 RIPL 解除安裝程序嗎？"},
		{RIPL_PANEL_UNINST_YES,			"是，啟動 RIPL 解除安裝。"},
		{RIPL_PANEL_UNINST_NO,			"否，僅繼續伺服器解除安裝。"},		

		// system utils
		
		{SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, 	"內部錯誤"},
		{SYSTEMUTIL_VAR_NAME_REQD, 			"必須指定變數名稱，才能更新或擷取環境變數值。"}	};

}
