/*
 * Creates a workspace project named "sample" from a data directory, builds it on demand, rewrites
 * its files, and reads back exclusion markers and ExclusionASTVisitor reports as strings. Every
 * static helper looks the project up by name through project(), so createProject must run first.
 * Auto-build is switched off, so markers change only when build() is called. Instances are used
 * only as the visitor's listener: visit creates a new one per call and returns its collected
 * reports.
 */
package com.ibm.db2e.eclipse.jdt.builder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;

/**
 * Test helper that runs inside the headless runtime (the test classes are a fragment of the
 * plug-in). It returns plain Java values only, since the test sees other copies of the Eclipse
 * classes.
 */
public class BuilderFixture implements ExcludedMethodListener {

	/**
	 * One entry per excludedMethodFound call, in call order; a fresh fixture per visit keeps
	 * reports from different files apart.
	 */
	private final List<String> reports = new ArrayList<>();

	public void excludedMethodFound(String method, String type, int start, int end) {
		reports.add(method + " " + type + " " + start + " " + end);
	}

	/**
	 * The name is fixed, so createProject can be called only once per workspace, because
	 * IProject.create fails when the project already exists.
	 */
	private static IProject project() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject("sample");
	}

	/**
	 * Creates project sample with the Java and plug-in natures, compliance 1.5, and the source folders
	 * src (the samples) and jre (declarations of the JDK types they use), copied from dataDir.
	 */
	public static void createProject(String dataDir) throws Exception {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		IWorkspaceDescription wsDesc = ws.getDescription();
		// With auto-building off, copying files, setting natures and editing contents start no
		// builds, so markers appear only after an explicit build().
		wsDesc.setAutoBuilding(false);
		ws.setDescription(wsDesc);
		IProject p = project();
		p.create(null);
		p.open(null);
		Path from = new File(dataDir).toPath();
		Path to = p.getLocation().toFile().toPath();
		// Files.walk also yields directories; only regular files are copied, and their parent
		// folders are created as needed, so dataDir/src/Calls.java lands at
		// <project>/src/Calls.java.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (Files.isRegularFile(f)) {
					Path target = to.resolve(from.relativize(f).toString());
					Files.createDirectories(target.getParent());
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		// The files were written straight to disk, so the workspace must refresh before getFile
		// and the builders can see them.
		p.refreshLocal(IResource.DEPTH_INFINITE, null);
		IProjectDescription desc = p.getDescription();
		desc.setNatureIds(new String[] { JavaCore.NATURE_ID, "com.ibm.db2e.eclipse.DB2eProjectNature" });
		p.setDescription(desc, null);
		IJavaProject jp = JavaCore.create(p);
		// getOptions(false) returns only the project's own settings; 1.5 compliance lets the
		// generic sample Proc<T> compile.
		Map options = jp.getOptions(false);
		options.put(JavaCore.COMPILER_COMPLIANCE, "1.5");
		options.put(JavaCore.COMPILER_SOURCE, "1.5");
		options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, "1.5");
		jp.setOptions(options);
		// There is no JRE container, so java.lang, java.sql and the other JDK types resolve only
		// from the declarations in the jre source folder; output goes to bin.
		jp.setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(p.getFullPath().append("src")),
				JavaCore.newSourceEntry(p.getFullPath().append("jre")) }, p.getFullPath().append("bin"), null);
	}

	public static void build(boolean full) throws Exception {
		project().build(full ? IncrementalProjectBuilder.FULL_BUILD : IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
	}

	public static void setContents(String path, String text) throws Exception {
		// force is true so out-of-sync files are still written, and no local history is kept; text
		// is stored as UTF-8 and takes effect at the next build().
		project().getFile(path).setContents(new ByteArrayInputStream(text.getBytes("UTF-8")), true, false, null);
	}

	/**
	 * The file's exclusion markers as "message|severity|start|end|line", sorted.
	 */
	public static List<String> markers(String path) throws Exception {
		// Only markers of exactly this type (subtypes excluded) on the file itself, not on any
		// child resource.
		IMarker[] found = project().getFile(path).findMarkers("com.ibm.db2e.eclipse.ExclusionProblem", false, IResource.DEPTH_ZERO);
		List<String> out = new ArrayList<>();
		for (IMarker m : found) {
			out.add(m.getAttribute(IMarker.MESSAGE) + "|" + m.getAttribute(IMarker.SEVERITY) + "|"
					+ m.getAttribute(IMarker.CHAR_START) + "|" + m.getAttribute(IMarker.CHAR_END) + "|"
					+ m.getAttribute(IMarker.LINE_NUMBER));
		}
		// Sorting makes the result independent of the order in which the builder created the
		// markers.
		Collections.sort(out);
		return out;
	}

	/**
	 * What ExclusionASTVisitor reports for the file, as "method type start end".
	 */
	public static List<String> visit(String path) {
		BuilderFixture recorder = new BuilderFixture();
		// Parsing with bindings resolved lets the visitor see declaring types; it uses the default
		// exclusion list and reports to the new recorder.
		AST.parseCompilationUnit(JavaCore.createCompilationUnitFrom(project().getFile(path)), true)
				.accept(new ExclusionASTVisitor(ExclusionListFactory.getDefault(), recorder));
		return recorder.reports;
	}
}
