package com.ibm.db2e.eclipse.jdt.builder;

import com.ibm.db2e.eclipse.jdt.codeassist.DB2eSupport;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Marks the calls of unsupported JDBC methods: a full build checks every Java file of the project,
 * an incremental one the added and changed files.
 */
public class ExclusionBuilder extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "com.ibm.db2e.eclipse.ExclusionBuilder";

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		// The tables are otherwise filled only on the workbench's early startup.
		if (DB2eSupport.jdbcInterfaces.isEmpty()) {
			new DB2eSupport();
		}
		IResourceDelta delta = kind == FULL_BUILD ? null : getDelta(getProject());
		if (delta == null) {
			getProject().accept(new ResourceVisitor());
		} else {
			delta.accept(new ResourceVisitor());
		}
		return null;
	}
}
