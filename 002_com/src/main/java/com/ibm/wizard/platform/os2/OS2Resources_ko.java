/*
 * Holds the Korean (ko) text for the OS/2 wizard: the RIPL install and uninstall panel prompts and
 * the environment-variable error messages. Callers ask ResourceBundle for the base name in NAME,
 * and on a ko locale the standard suffix naming picks this class. ListResourceBundle then calls
 * getContents to read the key/text pairs.
 */
package com.ibm.wizard.platform.os2;

import java.util.ListResourceBundle;

/**
 * Resource bundle for OS/2 specific resources in the wizard.
 */
public class OS2Resources_ko extends ListResourceBundle {

	private static final String	copyright =
"(C) Copyright IBM Corporation 2000.";
	
	/**
	 * Base name without any locale suffix, so ResourceBundle can pick the variant that matches a
	 * given locale.
	 */
	public static final String NAME = "com.ibm.wizard.platform.os2.OS2Resources";

	// installation panels
	public static final String RIPL_PANEL_TITLE = "RIPL_PANEL_TITLE";	
	/**
	 * Each key's value equals its identifier, and it must match the same key in the other locale
	 * variants, because lookup is by string.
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
	 * Returns the shared static table itself, in which each row pairs a key constant with its
	 * translated text.
	 */
	public Object[][] getContents() {
		return contents;
	}

	/*
	 * Contents of the locale specific resource bundle.
	 */
	static final Object[][] contents = {
        //installation panels
		{RIPL_PANEL_TITLE, 				"RIPL 클라이언트 목록"},
		{RIPL_PANEL_QUESTION, 			"원하는 클라이언트를 선택하십시오."},
		{RIPL_PANEL_INFORM, 			"OS/2 설치 지원에서 시스템이 RIPL 가능한지 판별했습니다. RIPL 설치 프로세스를 활성화시키겠습니까?"},
		{RIPL_PANEL_YES, 				"예, RIPL 설치를 활성화하겠습니다."},
		{RIPL_PANEL_NO, 				"아니오, 서버 설치만 계속하겠습니다."},		
		{RIPL_PANEL_UNINST_INFORM,		"OS/2 설치 해제 지원에서 시스템이 RIPL 가능한지 판별했습니다. RIPL에 대한 설치 해제를 활성화시키겠습니까?"},
		{RIPL_PANEL_UNINST_YES,			"예, RIPL에 대한 설치 해제를 활성화하겠습니다."},
		{RIPL_PANEL_UNINST_NO,			"아니오, 서버 설치 해제만 계속하겠습니다."},		

		// system utils
		
		{SYSTEMUTIL_INVALID_ENV_VAR_EXTRA, 	"내부 오류"},
		{SYSTEMUTIL_VAR_NAME_REQD, 			"환경 변수 값을 갱신하거나 검색하려면, 변수 이름이 지정되어야 합니다."}	};

}
