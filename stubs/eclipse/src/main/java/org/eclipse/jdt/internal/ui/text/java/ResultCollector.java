/*
 * Stand-in for the JDT UI 3.0 class org.eclipse.jdt.internal.ui.text.java.ResultCollector, which
 * JDT UI 3.2.1 no longer has. It keeps the members that com.ibm.db2e.eclipse calls: method
 * proposals become real JavaCompletionProposals, returned in arrival order.
 */
package org.eclipse.jdt.internal.ui.text.java;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.CompletionRequestorAdapter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;

public class ResultCollector extends CompletionRequestorAdapter {

	private final List fProposals = new ArrayList();

	public ResultCollector() {
	}

	/**
	 * Starts a new request: the proposals of the previous one are dropped.
	 */
	public void reset(int codeAssistOffset, int contextOffset, IJavaProject jproject, ICompilationUnit cu) {
		fProposals.clear();
	}

	/**
	 * Adds a proposal that replaces [start, end) with the completion, shown as Type.name(T1, T2).
	 */
	public void acceptMethod(char[] declaringTypePackageName, char[] declaringTypeName, char[] name,
			char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames,
			char[] returnTypePackageName, char[] returnTypeName, char[] completionName, int modifiers,
			int start, int end, int relevance) {
		StringBuffer display = new StringBuffer().append(declaringTypeName).append('.').append(name).append('(');
		for (int i = 0; i < parameterTypeNames.length; i++) {
			if (i > 0) {
				display.append(", ");
			}
			display.append(parameterTypeNames[i]);
		}
		display.append(')');
		fProposals.add(new JavaCompletionProposal(new String(completionName), start, end - start, null,
				display.toString(), relevance));
	}

	public JavaCompletionProposal[] getResults() {
		return (JavaCompletionProposal[]) fProposals.toArray(new JavaCompletionProposal[fProposals.size()]);
	}
}
