/*
 * Holds the simplified Chinese (zh) text for the OS/2 wizard: the RIPL install and uninstall panel
 * prompts and the environment-variable error messages. The key constants repeat those of the other
 * locale variants so a lookup finds the same entry in whichever variant ResourceBundle selects.
 * ListResourceBundle reads the pairs through getContents.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * Resource bundle for OS/2 specific resources in the wizard.
 */
public class OS2Resources_zh extends ListResourceBundle {

	private static final String	copyright =
"(C) Copyright IBM Corporation 2000.";
	
	/**
	 * Base bundle name with no locale suffix; ResourceBundle resolves it to this class for a zh
	 * locale.
	 */
	public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

	// installation panels
	public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";	
	/**
	 * Key strings equal their constant names and must stay identical across every locale variant,
	 * or lookups miss.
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
	 * Hands ListResourceBundle the static table directly, in which each row is a key followed by
	 * its text.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/*
	 * Contents of the locale specific resource bundle.
	 */
	static final Object[][] contents = {
        //installation panels
		{RIPL_PANEL_TITLE, 				"RIPL 客户机列表"},
		{RIPL_PANEL_QUESTION, 			"请选择期望客户机："},
		{RIPL_PANEL_INFORM, 			"“OS/2 安装支持”已确定您的系统是启用 RIPL 的。要激活“RIPL 安装”进程吗？"},
		{RIPL_PANEL_YES, 				"是，激活“RIPL 安装”。"},
		{RIPL_PANEL_NO, 				"否，仅继续进行服务器安装。"},		
		{RIPL_PANEL_UNINST_INFORM,		"“OS/2 卸载支持”已确定您的系统是启用 RIPL 的。要激活“RIPL 卸载”吗？"},
		{RIPL_PANEL_UNINST_YES,			"是，激活“RIPL 卸载”。"},
		{RIPL_PANEL_UNINST_NO,			"否，仅继续进行服务器卸载。"},		

		// system utils
		
		{SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, 	"内部错误"},
		{SYSTEMUTIL_VAR_NAME_REQD, 			"要更新或检索环境变量值，必须指定变量名。"}	};

}
