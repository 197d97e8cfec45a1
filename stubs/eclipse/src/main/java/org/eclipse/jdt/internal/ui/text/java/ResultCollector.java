/*
 * Stand-in for the JDT UI 3.0 class org.eclipse.jdt.internal.ui.text.java.ResultCollector, which
 * JDT UI 3.2.1 no longer has. It keeps the members that com.ibm.db2e.eclipse calls: every proposal
 * that JDT core reports (all accept callbacks but acceptError) becomes a real
 * JavaCompletionProposal, returned in arrival order.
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
		add(completionName, start, end, signature(declaringTypeName, name, parameterTypeNames), relevance);
	}

	public void acceptMethodDeclaration(char[] declaringTypePackageName, char[] declaringTypeName, char[] name,
			char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames,
			char[] returnTypePackageName, char[] returnTypeName, char[] completionName, int modifiers,
			int start, int end, int relevance) {
		add(completionName, start, end, signature(declaringTypeName, name, parameterTypeNames), relevance);
	}

	/** Shown as Type(T1, T2). */
	public void acceptAnonymousType(char[] superTypePackageName, char[] superTypeName,
			char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames,
			char[] completionName, int modifiers, int start, int end, int relevance) {
		add(completionName, start, end, signature(null, superTypeName, parameterTypeNames), relevance);
	}

	/** Types are shown as Name - package. */
	public void acceptClass(char[] packageName, char[] className, char[] completionName, int modifiers,
			int start, int end, int relevance) {
		add(completionName, start, end, type(packageName, className), relevance);
	}

	public void acceptInterface(char[] packageName, char[] interfaceName, char[] completionName, int modifiers,
			int start, int end, int relevance) {
		add(completionName, start, end, type(packageName, interfaceName), relevance);
	}

	public void acceptType(char[] packageName, char[] typeName, char[] completionName, int start, int end,
			int relevance) {
		add(completionName, start, end, type(packageName, typeName), relevance);
	}

	/** Shown as name Type - DeclaringType. */
	public void acceptField(char[] declaringTypePackageName, char[] declaringTypeName, char[] name,
			char[] typePackageName, char[] typeName, char[] completionName, int modifiers, int start, int end,
			int relevance) {
		add(completionName, start, end,
				new String(name) + " " + new String(typeName) + " - " + new String(declaringTypeName), relevance);
	}

	/** Shown as name Type. */
	public void acceptLocalVariable(char[] name, char[] typePackageName, char[] typeName, int modifiers,
			int start, int end, int relevance) {
		add(name, start, end, new String(name) + " " + new String(typeName), relevance);
	}

	public void acceptVariableName(char[] typePackageName, char[] typeName, char[] name, char[] completionName,
			int start, int end, int relevance) {
		add(completionName, start, end, new String(name), relevance);
	}

	public void acceptPackage(char[] packageName, char[] completionName, int start, int end, int relevance) {
		add(completionName, start, end, new String(packageName), relevance);
	}

	public void acceptKeyword(char[] keywordName, int start, int end, int relevance) {
		add(keywordName, start, end, new String(keywordName), relevance);
	}

	public void acceptLabel(char[] labelName, int start, int end, int relevance) {
		add(labelName, start, end, new String(labelName), relevance);
	}

	public void acceptModifier(char[] modifierName, int start, int end, int relevance) {
		add(modifierName, start, end, new String(modifierName), relevance);
	}

	public JavaCompletionProposal[] getResults() {
		return (JavaCompletionProposal[]) fProposals.toArray(new JavaCompletionProposal[fProposals.size()]);
	}

	private void add(char[] completion, int start, int end, String display, int relevance) {
		fProposals.add(new JavaCompletionProposal(new String(completion), start, end - start, null, display,
				relevance));
	}

	private static String type(char[] packageName, char[] typeName) {
		return new String(typeName) + " - " + new String(packageName);
	}

	/** Type.name(T1, T2), or name(T1, T2) without a type. */
	private static String signature(char[] typeName, char[] name, char[][] parameterTypeNames) {
		StringBuffer display = new StringBuffer();
		if (typeName != null) {
			display.append(typeName).append('.');
		}
		display.append(name).append('(');
		for (int i = 0; i < parameterTypeNames.length; i++) {
			if (i > 0) {
				display.append(", ");
			}
			display.append(parameterTypeNames[i]);
		}
		return display.append(')').toString();
	}
}
