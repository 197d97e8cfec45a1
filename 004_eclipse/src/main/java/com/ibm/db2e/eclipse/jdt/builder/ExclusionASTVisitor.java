package com.ibm.db2e.eclipse.jdt.builder;

import com.ibm.db2e.eclipse.jdt.codeassist.DB2eSupport;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * This class is responsible for walking an AST and reporting invocations of
 * JDBC interface methods that are not in the list of supported methods.
 */
public class ExclusionASTVisitor extends ASTVisitor {

	private ExclusionList excludeList = null;
	private ExcludedMethodListener listener = null;
	
	/**
	 * Instantiates the ExclusionASTVisitor, using the supplied list of excluded methods
	 * and the supplied listener.
	 */
	public ExclusionASTVisitor(ExclusionList list, ExcludedMethodListener listener) {
		this.excludeList = list;
		this.listener = listener;
	}


	/**
	 * Invoked by the JDT when a "MethodInvocation" is encountered.
	 * Invocations without a receiver expression, or whose receiver type cannot be
	 * resolved, are skipped. The listener is notified when the call is on the exclusion
	 * list, or when the receiver is a known java.sql interface and the invoked method is
	 * not in the list of supported methods.
	 */
	public boolean visit(MethodInvocation node) {

		SimpleName name = node.getName();
		String methodNm = name.getIdentifier();
		
		Expression exp = node.getExpression();
		// Unqualified calls such as foo() have no receiver expression and are never checked.
		if (exp == null) {
			return true;
		}
			
		ITypeBinding binding = exp.resolveTypeBinding();
		if (binding == null) {
			// Without a resolved receiver type there is nothing to compare, so the call is passed
			// over.
			return true;
		}
		
		String typeNm = resolveTypeName(binding);
		String[] args = extractArguments(node);
		
		// A call on the exclusion list is reported once, whatever its receiver type.
		if (excludeList.isMatch(methodNm, typeNm, args)) {
			listener.excludedMethodFound(methodNm, typeNm, node.getStartPosition(),
										 node.getStartPosition() + node.getLength());
			return true;
		}


		if (typeNm.startsWith("java.sql")) {
		}
		
		// substring(9) drops the "java.sql." prefix, so "java.sql.Statement" is looked up as
		// "Statement".
		if (typeNm.startsWith("java.sql") &&
		    DB2eSupport.jdbcInterfaces.contains(typeNm.substring(9))) {
				
				// Test against some well known valid methods..
				if ( DB2eSupport.methods.indexOf(typeNm.substring(9)+"."+methodNm) == -1 ) {
	
					BuilderPlugin.debug("Found error");
	
					// The end offset is exclusive: start plus node length.
					listener.excludedMethodFound(methodNm, typeNm, 
												 ((ASTNode)node).getStartPosition(),
												 ((ASTNode)node).getStartPosition() + ((ASTNode)node).getLength());
	
				}
		}
		// Always true, so invocations nested in arguments or receivers are visited too.
		return true;
	}

	private String[] extractArguments(MethodInvocation node) {

			List arguments = node.arguments();
			// A slot stays null when that argument's type cannot be resolved.
			String[] args = new String[arguments.size()];
			int index = 0;
				
			for (Iterator argIter = arguments.iterator(); argIter.hasNext(); ) {
				Expression expr = (Expression) argIter.next();
				ITypeBinding binding = expr.resolveTypeBinding();
				if (binding != null) {
					args[index] = resolveTypeName(binding);
				}
				index++;
			}
			return args;

	}
	
	private String resolveTypeName(ITypeBinding binding) {
		
		if (binding.isNullType()) {
			return "null";
		}
		
		if (binding.isPrimitive()) {
			return binding.getName();
		}
		
		if (binding.isArray()) {
			// One "[]" per dimension, as the exclusion list writes them: byte[][] resolves to "byte[][]".
			return resolveTypeName(binding.getComponentType()) + "[]";
		}
		
		// Type variables, wildcards and captures have no package.
		if (binding.getPackage() == null) {
			return binding.getName();
		}
		
		String name = 
			new StringBuffer()
				.append(binding.getPackage().getName())
				.append(".")
				.append(binding.getName()).toString();

		return name;

	}
}
