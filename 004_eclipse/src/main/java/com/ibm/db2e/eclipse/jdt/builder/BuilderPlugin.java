package com.ibm.db2e.eclipse.jdt.builder;

import com.ibm.db2e.eclipse.jdt.codeassist.DB2eCodeAssistPlugin;

/**
 * Debug output of the exclusion builder.
 */
public class BuilderPlugin {

	/**
	 * Prints only when the debug option com.ibm.db2e.eclipse/debug is true.
	 */
	public static void debug(String message) {
		DB2eCodeAssistPlugin.debug(message);
	}
}
