package com.ibm.db2e.eclipse;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the plug-in, read from com/ibm/db2e/eclipse/messages.properties.
 */
public class EclipsePluginMessages {

	private static final String BUNDLE_NAME = "com.ibm.db2e.eclipse.messages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * An unknown key is returned unchanged.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
