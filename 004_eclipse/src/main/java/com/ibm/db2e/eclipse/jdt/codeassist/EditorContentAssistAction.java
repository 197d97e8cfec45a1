/*
 * Editor action that shows the completions of the assistant it was given at construction; its
 * texts come from the bundle keys under the given prefix.
 */
package com.ibm.db2e.eclipse.jdt.codeassist;

import java.util.ResourceBundle;

import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * The editor's content assist action, opening the proposals of the given assistant.
 */
public class EditorContentAssistAction extends TextEditorAction {

	private ContentAssistant fAssistant;

	public EditorContentAssistAction(ResourceBundle bundle, String prefix, ITextEditor editor,
			ContentAssistant assistant) {
		super(bundle, prefix, editor);
		fAssistant = assistant;
	}

	public void run() {
		fAssistant.showPossibleCompletions();
	}
}
