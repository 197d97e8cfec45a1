package com.ibm.db2e.eclipse.jdt.codeassist;

import org.eclipse.ui.IEditorPart;

/**
 * Told when an editor of the workbench is opened or activated.
 */
public interface IEditorListener {

	public void editorOpened(IEditorPart editor);

	public void editorActivated(IEditorPart editor);
}
