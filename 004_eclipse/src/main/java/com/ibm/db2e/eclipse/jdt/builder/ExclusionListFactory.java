package com.ibm.db2e.eclipse.jdt.builder;

/**
 * Hands out the one shared ExclusionList.
 */
public class ExclusionListFactory {

	private static final ExclusionList DEFAULT = new ExclusionList();

	public static ExclusionList getDefault() {
		return DEFAULT;
	}
}
