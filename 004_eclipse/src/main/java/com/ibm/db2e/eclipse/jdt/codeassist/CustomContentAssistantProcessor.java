/*
 * Computes completion proposals for the editor given through setEditor. It asks JDT to complete
 * that editor's working copy at the caret and collects the proposals in a CustomResultCollector.
 * Only completion proposals are offered, activated automatically after a dot, and no context
 * information is provided.
 */
package com.ibm.db2e.eclipse.jdt.codeassist;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Completes Java code in the editor's working copy through a CustomResultCollector, so the
 * unsupported java.sql methods are left out.
 */
public class CustomContentAssistantProcessor implements IContentAssistProcessor {

	/**
	 * Must be set through setEditor before any proposals are computed.
	 */
	private AbstractTextEditor fEditor;

	public CustomContentAssistantProcessor() {
	}

	public void setEditor(AbstractTextEditor editor) {
		fEditor = editor;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		ICompilationUnit cu = JavaUI.getWorkingCopyManager().getWorkingCopy(fEditor.getEditorInput());
		CustomResultCollector collector = new CustomResultCollector();
		try {
			// The collector is reset to the caret offset and given the working copy's project
			// before completion starts.
			collector.reset(offset, offset, cu.getJavaProject(), cu);
			cu.codeComplete(offset, collector);
		} catch (JavaModelException e) {
			// A Java model error yields null, meaning no proposals.
			return null;
		}
		return collector.getResults();
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '.' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
