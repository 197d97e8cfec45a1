/*
 * Checks Java source files during a build. Both the full-resource visit and the delta visit send
 * each resource through checkResource, which clears old exclusion markers, parses the compilation
 * unit with bindings and walks it with an ExclusionASTVisitor. Each forbidden call that is
 * reported becomes an error marker through the inner listener. That listener knows the current
 * file and parse tree only while processAST is running.
 */
package com.ibm.db2e.eclipse.jdt.builder;

import com.ibm.db2e.eclipse.EclipsePluginMessages;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * Apply an <seealso>ExclusionASTVisitor</seealso> to the 
 * compilation units represented by iput <seealso>IResource</seealso>s and <seealso>IResourceDelta</seealso>s. 
 * An ExclusionASTVisitor is supplied with a ExcludedMethodListener that will identify 
 * methods that have been invoked which should <i>not</i> appear in a procedure.  
 */
public class ResourceVisitor implements IResourceDeltaVisitor, IResourceVisitor {


	private class MarkerCreationListener implements ExcludedMethodListener {

		IResource currentResource = null;
		CompilationUnit currentCU = null;

		public void excludedMethodFound(String method, String type, int startPosition, int endPosition) {

			// Reports that arrive outside processAST, when no file is set, are dropped.
			if (currentResource != null) {
				
				// Converts the character offset of the call into the line number that the marker
				// shows.
				int lineNumber = currentCU.lineNumber(startPosition);
				
				MarkerUtils.createErrorMarker(currentResource,
											  getMessage(method, type),
											  startPosition, 
											  endPosition, lineNumber);
			}
		}

		/**
		 * Produces text such as "java.lang.System.exit(): " followed by the localized
		 * not-supported message.
		 */
		private String getMessage(String methodName, String typeName) {
			return 
				new StringBuffer().
					append(typeName).append(".").
					append(methodName).append("(): ").
					append(EclipsePluginMessages.getString("ResourceVisitor.error.notSupported")).
				toString();
		}
	}

	private MarkerCreationListener markerMaker  = new MarkerCreationListener();
	/**
	 * One visitor and one listener are reused for every file this instance checks.
	 */
	private ExclusionASTVisitor astVisitor = 
		new ExclusionASTVisitor(ExclusionListFactory.getDefault(), markerMaker);
	
	private static final String JAVA_SUFFIX = ".java";

	public boolean visit(IResourceDelta delta) throws  CoreException{
		
		switch (delta.getKind()) {
			case IResourceDelta.ADDED :
				// handle added resource
					checkResource(delta.getResource());
				break;
			// Returning false stops the walk from entering a removed resource's children, so no
			// check runs on them. Other delta kinds fall through and continue the walk.
			case IResourceDelta.REMOVED :
				// handle removed resource
				return false;
			case IResourceDelta.CHANGED :
					checkResource(delta.getResource());
				break;
		}
		//return true to continue visiting children.

		return true;
	}

	public boolean visit(IResource resource) throws CoreException {
		return checkResource(resource);
	}
	
	private boolean checkResource(IResource resource) {

		try {
			// Non-Java resources, including folders, are skipped but still return true, so their
			// children are visited.
			if (! (resource.getName().endsWith(JAVA_SUFFIX)) ) {
				return true;
			} 
			BuilderPlugin.debug(new StringBuffer().append("Processing: ").append(resource).toString());
				
				
			// Existing exclusion markers on this file alone are removed first, so a re-check
			// leaves only the current findings.
			resource.deleteMarkers("com.ibm.db2e.eclipse.ExclusionProblem", true, IResource.DEPTH_ZERO);
				
			IJavaElement element = JavaCore.create(resource);

			// A .java resource that JavaCore does not map to a compilation unit gets no analysis.
			if ( !(element instanceof ICompilationUnit)) {
				return true;
			}
			
			processAST(resource, element);
			
			} catch (CoreException e) {
				// A CoreException ends the check of this file but still lets the walk continue.
				BuilderPlugin.debug("Error parsing AST in Exclusion build");
			}
			
		
			
		// Return true, because we always want to parse the children, if there are any....
			return true;
	}

	private void processAST(IResource resource, IJavaElement element) {
		ICompilationUnit cu = (ICompilationUnit) element;
					
		// Passing true asks the parser to resolve bindings, which the visitor needs in order to
		// read receiver and argument types.
		CompilationUnit root = AST.parseCompilationUnit(cu, true);

		// The listener must know the file and tree before the walk starts, because it creates
		// markers as calls are found.
		markerMaker.currentResource = resource;
		markerMaker.currentCU = root;
		root.accept(astVisitor);
		// These fields are cleared afterwards, so later reports with no active file create no
		// markers.
		markerMaker.currentResource = null;
		markerMaker.currentCU = null;
	}

}
