/*
 * Starts the OSGi framework in-process, with its install, configuration and workspace areas in a
 * temporary directory. It installs every Eclipse jar on the test class path plus the plug-in and
 * test bundles, then starts the listed core bundles in order. A fixture class loaded through the
 * plug-in bundle creates a project from target/test-classes/ws and builds it, and the markers of
 * that first build are kept. Tests reach plug-in and runtime classes through the plug-in bundle
 * and invoke their methods reflectively through call. Expected markers are built as strings from
 * the source text by expected.
 */
package com.ibm.db2e.eclipse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Boots the Eclipse 3.2.1 framework once, headless, with the plug-in (target/classes) and these
 * tests (target/test-classes, a fragment of it), and checks the plug-in's jobs in a workspace.
 * Classes of the runtime are reached by reflection, through the bundles.
 */
public class HeadlessRuntimeTest {

	/**
	 * These bundles are started in this order; each name is matched against the symbolic name of
	 * every installed bundle.
	 */
	private static final String[] STARTED = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", "org.eclipse.core.jobs",
			"org.eclipse.core.runtime", "org.eclipse.update.configurator", "org.eclipse.core.runtime.compatibility",
			"org.eclipse.core.filesystem", "org.eclipse.core.expressions", "org.eclipse.core.resources",
			"org.eclipse.jdt.core" };
	/**
	 * The fixed middle of each expected marker string, placed between the method name and the
	 * start offset.
	 */
	private static final String NOT_SUPPORTED = "(): is not supported by the JDBC driver|2|";
	/** The unsupported calls of Sample.java, each after its receiver's type. */
	private static final String[] SAMPLE_CALLS = { "Statement st.cancel()", "Connection con.prepareCall(\"call p\")",
			"Connection con.setReadOnly(true)", "PreparedStatement ps.setFloat(1, 2f)", "ResultSet rs.getAsciiStream(1)",
			"ResultSetMetaData rs.getMetaData().getColumnLabel(1)" };
	/**
	 * Resolved against the working directory, like the target/classes paths below.
	 */
	private static final File DATA = new File("target/test-classes/ws");

	private static File dir;
	private static Bundle plugin;
	private static Class<?> fixture;
	/**
	 * Markers of Sample.java from the build in boot, taken before any test builds again.
	 */
	private static List<?> firstBuild;

	@BeforeClass
	public static void boot() throws Exception {
		// EclipsePlugin takes the install area's path up to its first "eclipse".
		dir = Files.createTempDirectory("plugin").toFile();
		// All three areas live in the temporary directory, so each run starts from an empty
		// workspace.
		Map<String, String> props = new HashMap<>();
		props.put("osgi.install.area", new File(dir, "eclipse").toURI().toString());
		props.put("osgi.configuration.area", new File(dir, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(dir, "workspace").toURI().toString());
		props.put("osgi.clean", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.noShutdown", "true");
		// These fix the window system, OS and architecture that the bundles are resolved against.
		props.put("osgi.ws", "gtk");
		props.put("osgi.os", "linux");
		props.put("osgi.arch", "x86_64");
		props.put("org.osgi.framework.executionenvironment",
				"OSGi/Minimum-1.0,OSGi/Minimum-1.1,JRE-1.1,J2SE-1.2,J2SE-1.3,J2SE-1.4,J2SE-1.5,JavaSE-1.6");
		// The JDK packages that the bundles import (contenttype: org.xml.sax.ext, help: javax.xml.transform).
		props.put("org.osgi.framework.system.packages", "javax.xml.parsers,javax.xml.transform,"
				+ "javax.xml.transform.dom,javax.xml.transform.stream,org.w3c.dom,org.xml.sax,org.xml.sax.ext,"
				+ "org.xml.sax.helpers,com.ibm.icu.text,com.ibm.icu.util,com.ibm.icu.lang");
		// Delegating every package to the boot loader lets the bundles load JDK classes.
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.java.profile.bootdelegation", "override");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);

		// The framework's own jar is on the class path too, but it is already running, so it is
		// skipped below.
		String framework = new File(EclipseStarter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classPath.split(File.pathSeparator)) {
			if (entry.contains("/org/eclipse/") && entry.endsWith(".jar") && !entry.equals(framework)) {
				// The reference: prefix makes the framework use each jar in place instead of
				// copying it.
				context.installBundle("reference:" + new File(entry).toURI());
			}
		}
		plugin = context.installBundle("reference:" + new File("target/classes").getAbsoluteFile().toURI());
		// The test classes form a fragment of the plug-in, which is why BuilderFixture is loaded
		// through the plug-in bundle below.
		context.installBundle("reference:" + new File("target/test-classes").getAbsoluteFile().toURI());
		for (String name : STARTED) {
			for (Bundle b : context.getBundles()) {
				if (name.equals(b.getSymbolicName())) {
					b.start();
				}
			}
		}
		fixture = plugin.loadClass("com.ibm.db2e.eclipse.jdt.builder.BuilderFixture");
		call(fixture, null, "createProject", DATA.getAbsolutePath());
		// The first build runs before anything else has filled the DB2eSupport tables.
		call(fixture, null, "build", true);
		// Stored here because every test that builds again would otherwise replace these markers.
		firstBuild = (List<?>) call(fixture, null, "markers", "src/Sample.java");
	}

	@AfterClass
	public static void shutdown() throws Exception {
		EclipseStarter.shutdown();
		// Reverse-sorted paths put children before their parents, so each directory is already
		// empty when it is deleted.
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			files.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** Calls the method of that name and argument count, unwrapping what it throws. */
	private static Object call(Class<?> type, Object target, String name, Object... args) throws Exception {
		// Only the name and the argument count are matched, so the first declared method fitting
		// both is the one invoked.
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				try {
					return m.invoke(target, args);
				} catch (InvocationTargetException e) {
					// The cause is rethrown so that a test sees the invoked method's own
					// exception.
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static String read(String path) throws Exception {
		// Files are read as UTF-8 so that offsets match the source text the markers were built
		// from.
		return new String(Files.readAllBytes(new File(DATA, path).toPath()), "UTF-8");
	}

	/** The markers expected for these calls of the source, sorted. */
	private static List<String> expected(String source, String... calls) {
		List<String> out = new ArrayList<>();
		for (String typeAndCall : calls) {
			String type = typeAndCall.substring(0, typeAndCall.indexOf(' '));
			String call = typeAndCall.substring(type.length() + 1);
			int start = source.indexOf(call);
			int line = source.substring(0, start).split("\n", -1).length;
			int dot = call.lastIndexOf('.');
			String method = call.substring(dot + 1, call.indexOf('(', dot));
			out.add("java.sql." + type + "." + method + NOT_SUPPORTED + start + "|" + (start + call.length()) + "|" + line);
		}
		// Sorted, so the fixture's marker list must come in the same sorted order for the equality
		// to hold.
		Collections.sort(out);
		return out;
	}

	@Test
	public void pluginStartSetsDefaultAndClasspathVariables() throws Exception {
		Class<?> eclipsePlugin = plugin.loadClass("com.ibm.db2e.eclipse.EclipsePlugin");
		assertNotNull(call(eclipsePlugin, null, "getDefault"));
		assertEquals("com.ibm.db2e.eclipse", call(eclipsePlugin, null, "getPluginId"));
		Class<?> javaCore = plugin.loadClass("org.eclipse.jdt.core.JavaCore");
		// DB2E_PLUGIN_PATH must name the plug-in's class folder, and DB2E_WSDD_PATH must be
		// wsdd5.0/eclipse under the temporary directory that holds the install area.
		assertEquals(new File("target/classes").getAbsoluteFile(),
				new File(call(javaCore, null, "getClasspathVariable", "DB2E_PLUGIN_PATH").toString()));
		assertEquals(new File(dir, "wsdd5.0/eclipse"),
				new File(call(javaCore, null, "getClasspathVariable", "DB2E_WSDD_PATH").toString()));
	}

	@Test
	public void fullBuildMarksOnlyUnsupportedCalls() throws Exception {
		List<String> expected = expected(read("src/Sample.java"), SAMPLE_CALLS);
		// The first build ran before anything filled the support tables; a second full build must
		// give the same list, so earlier markers are replaced rather than duplicated.
		assertEquals(expected, firstBuild);
		call(fixture, null, "build", true);
		assertEquals(expected, call(fixture, null, "markers", "src/Sample.java"));
	}

	@Test
	public void incrementalBuildRechecksChangedFile() throws Exception {
		String source = read("src/Sample.java");
		// Removing the cancel line drops the first SAMPLE_CALLS entry, and expected recomputes the
		// shifted offsets of the others from the changed text.
		String changed = source.replace("\t\tst.cancel();\n", "");
		// A full build first, so the incremental build below has only this change to check.
		call(fixture, null, "build", true);
		try {
			call(fixture, null, "setContents", "src/Sample.java", changed);
			call(fixture, null, "build", false);
			assertEquals(expected(changed, Arrays.copyOfRange(SAMPLE_CALLS, 1, SAMPLE_CALLS.length)),
					call(fixture, null, "markers", "src/Sample.java"));
		} finally {
			// Restores the file so that later tests read and build the original source.
			call(fixture, null, "setContents", "src/Sample.java", source);
		}
	}

	@Test
	public void typeVariableArgumentDoesNotStopTheBuild() throws Exception {
		call(fixture, null, "build", true);
		// In Proc.java only the cancel call is marked, showing that the build reaches it despite
		// the type-variable argument.
		assertEquals(expected(read("src/Proc.java"), "Statement st.cancel()"), call(fixture, null, "markers", "src/Proc.java"));
	}

	@Test
	public void visitorReportsUnsupportedCallsWithResolvedReceiverOnly() throws Exception {
		String source = read("src/Calls.java");
		List<String> expected = new ArrayList<>();
		// Each report reads as method, type, start and end; these three calls of Calls.java are
		// expected in this order, each with its receiver's resolved type.
		for (String[] report : new String[][] { { "cancel java.sql.Statement", "st.cancel()" },
				{ "binarySearch java.util.Arrays", "Arrays.binarySearch(b, (byte) 1)" }, { "exit java.lang.System", "System.exit(0)" } }) {
			int start = source.indexOf(report[1]);
			expected.add(report[0] + " " + start + " " + (start + report[1].length()));
		}
		assertEquals(expected, call(fixture, null, "visit", "src/Calls.java"));
	}

	@Test
	public void supportTableListsInterfacesAndMethods() throws Exception {
		Class<?> support = plugin.loadClass("com.ibm.db2e.eclipse.jdt.codeassist.DB2eSupport");
		// Constructing the class fills the static tables that are read below.
		support.getConstructor().newInstance();
		assertEquals(new HashSet<>(Arrays.asList("Blob", "Connection", "DatabaseMetaData", "Driver",
				"PreparedStatement", "ResultSet", "ResultSetMetaData", "Statement")),
				new HashSet<>((List<?>) support.getField("jdbcInterfaces").get(null)));
		// Keys give the interface's simple name, the method and its parameter types, as in these
		// two.
		assertEquals(true, call(support, null, "isSupportedMethod", "Connection.prepareStatement(java.lang.String"));
		assertEquals(false, call(support, null, "isSupportedMethod", "Connection.prepareCall(java.lang.String"));
	}

	@Test
	public void exclusionListMatchesItsEntries() throws Exception {
		Class<?> factory = plugin.loadClass("com.ibm.db2e.eclipse.jdt.builder.ExclusionListFactory");
		Object list = call(factory, null, "getDefault");
		// getDefault must return the same list on every call.
		assertSame(list, call(factory, null, "getDefault"));
		Class<?> type = list.getClass();
		// isMatch takes the method name, the declaring type and the parameter type names, while
		// isMethodNameMatch checks the name alone.
		assertTrue((Boolean) call(type, list, "isMatch", "exit", "java.lang.System", new String[] { "int" }));
		assertTrue((Boolean) call(type, list, "isMatch", "cancel", "java.sql.Statement", new String[0]));
		assertFalse((Boolean) call(type, list, "isMatch", "println", "java.io.PrintStream", new String[] { "int" }));
		assertTrue((Boolean) call(type, list, "isMethodNameMatch", "asList"));
		assertFalse((Boolean) call(type, list, "isMethodNameMatch", "foo"));
	}
}
