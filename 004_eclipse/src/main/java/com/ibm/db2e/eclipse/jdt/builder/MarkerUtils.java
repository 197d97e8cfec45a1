/*
 * Creates error markers of the plug-in's exclusion problem type on a resource, carrying a message,
 * a character range and a line number.
 */
package com.ibm.db2e.eclipse.jdt.builder;

import com.ibm.db2e.eclipse.EclipsePlugin;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Creates the exclusion problem markers.
 */
public class MarkerUtils {

	private static final String MARKER_ID = "com.ibm.db2e.eclipse.ExclusionProblem";

	public static void createErrorMarker(IResource resource, String message, int charStart, int charEnd, int line) {
		try {
			IMarker marker = resource.createMarker(MARKER_ID);
			// Attribute names and values pair by position, so both arrays must stay in the same
			// order.
			marker.setAttributes(
				new String[] { IMarker.MESSAGE, IMarker.SEVERITY, IMarker.CHAR_START, IMarker.CHAR_END, IMarker.LINE_NUMBER },
				new Object[] { message, Integer.valueOf(IMarker.SEVERITY_ERROR), Integer.valueOf(charStart),
						Integer.valueOf(charEnd), Integer.valueOf(line) });
		} catch (CoreException e) {
			// The failure is logged and not thrown, so callers carry on when a marker cannot be
			// created.
			EclipsePlugin.log(e.getStatus());
		}
	}
}
