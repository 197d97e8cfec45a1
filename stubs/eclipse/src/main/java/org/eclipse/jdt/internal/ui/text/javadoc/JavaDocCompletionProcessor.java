/*
 * Stand-in for the JDT UI 3.0 class org.eclipse.jdt.internal.ui.text.javadoc.JavaDocCompletionProcessor.
 * JDT UI 3.2.1 has it as JavadocCompletionProcessor, whose constructor also takes the assistant;
 * this one hands it a new ContentAssistant.
 */
package org.eclipse.jdt.internal.ui.text.javadoc;

import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.ui.IEditorPart;

public class JavaDocCompletionProcessor extends JavadocCompletionProcessor {

	public JavaDocCompletionProcessor(IEditorPart editor) {
		super(editor, new ContentAssistant());
	}
}
