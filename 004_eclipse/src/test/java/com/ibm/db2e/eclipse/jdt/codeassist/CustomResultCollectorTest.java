/*
 * Drives a CustomResultCollector with hand-made accept calls, as code assist would make them, and
 * checks which proposals remain, their order and their display and replacement values. Each test
 * constructs DB2eSupport before the collector and calls reset before any accept call.
 */
package com.ibm.db2e.eclipse.jdt.codeassist;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.junit.Test;

/**
 * Code assist after "ps." on a PreparedStatement, with the accept calls in the form that
 * JDT 3.2.1 makes them.
 */
public class CustomResultCollectorTest {

	/**
	 * Empty parameter-name array shared by every simulated method proposal.
	 */
	private static final char[][] NONE = new char[0][];

	/**
	 * params come in pairs of package and simple type name, so ("", "int", "java.lang", "String")
	 * gives two parameters; an odd trailing element is ignored because length / 2 rounds down.
	 * Every call uses completion range 10..10 and relevance 1.
	 */
	private static void accept(CustomResultCollector collector, String pkg, String type, String name,
			String... params) {
		char[][] packages = new char[params.length / 2][];
		char[][] types = new char[params.length / 2][];
		for (int i = 0; i < types.length; i++) {
			packages[i] = params[2 * i].toCharArray();
			types[i] = params[2 * i + 1].toCharArray();
		}
		collector.acceptMethod(pkg.toCharArray(), type.toCharArray(), name.toCharArray(), packages, types, NONE,
				"".toCharArray(), "void".toCharArray(), (name + "()").toCharArray(), 1, 10, 10, 1);
	}

	@Test
	public void dropsJdbcMethodsMissingFromTheTable() {
		// Constructed only for its effect before the collector is used; the instance is not kept.
		new DB2eSupport();
		CustomResultCollector collector = new CustomResultCollector();
		collector.reset(10, 10, null, null);
		accept(collector, "java.sql", "PreparedStatement", "setInt", "", "int", "", "int");
		accept(collector, "java.sql", "PreparedStatement", "setFloat", "", "int", "", "float");
		accept(collector, "java.sql", "PreparedStatement", "setString", "", "int", "java.lang", "String");
		accept(collector, "java.sql", "PreparedStatement", "executeQuery");
		accept(collector, "java.sql", "Statement", "executeQuery", "java.lang", "String");
		accept(collector, "java.sql", "Statement", "close");
		accept(collector, "java.sql", "Statement", "cancel");
		accept(collector, "java.lang", "Object", "hashCode");
		accept(collector, "java.sql", "CallableStatement", "wasNull");
		List<String> shown = new ArrayList<>();
		for (JavaCompletionProposal proposal : collector.getResults()) {
			shown.add(proposal.getDisplayString());
		}
		// Nine methods were accepted and seven remain, in acceptance order:
		// PreparedStatement.setFloat and Statement.cancel are dropped, while non-JDBC
		// Object.hashCode is kept.
		assertEquals(Arrays.asList("PreparedStatement.setInt(int, int)", "PreparedStatement.setString(int, String)",
				"PreparedStatement.executeQuery()", "Statement.executeQuery(String)", "Statement.close()",
				"Object.hashCode()", "CallableStatement.wasNull()"), shown);
	}

	@Test
	public void keepsLocalVariablesAndTypes() {
		new DB2eSupport();
		CustomResultCollector collector = new CustomResultCollector();
		collector.reset(10, 10, null, null);
		collector.acceptLocalVariable("ps".toCharArray(), "java.sql".toCharArray(), "PreparedStatement".toCharArray(),
				0, 9, 10, 5);
		accept(collector, "java.sql", "PreparedStatement", "setFloat", "", "int", "", "float");
		accept(collector, "java.sql", "PreparedStatement", "executeQuery");
		collector.acceptClass("java.lang".toCharArray(), "String".toCharArray(), "String".toCharArray(), 1, 6, 10, 3);
		List<String> shown = new ArrayList<>();
		for (JavaCompletionProposal p : collector.getResults()) {
			shown.add(p.getDisplayString() + "|" + p.getReplacementString() + "|" + p.getReplacementOffset() + "+"
					+ p.getReplacementLength() + "|" + p.getRelevance());
		}
		// The local variable's range 9..10 becomes offset 9, length 1 and relevance 5; the class's
		// range 6..10 gives 6+4; executeQuery gets 10+0 from the helper's range; setFloat is
		// dropped between them.
		assertEquals(Arrays.asList("ps PreparedStatement|ps|9+1|5",
				"PreparedStatement.executeQuery()|executeQuery()|10+0|1", "String - java.lang|String|6+4|3"), shown);
	}
}
