/*
 * Writes pages through TestSite, runs DB2eJspCompiler, and checks fragments of the generated Java
 * source, its compilability and its mapping back to page lines. TestSite.jsp returns the
 * compiler's error text, which is empty on success. The syntax-error test checks the "path:line:
 * message" format, where the line is the page line of the offending element.
 */
package com.ibm.db2e.jsp.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2e.jsp.server.Names;
import com.ibm.db2e.jsp.server.TestSite;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The page compiler writes JspPath/<app>/_<page>_jsp_.java or reports the syntax error.
 */
public class DB2eJspCompilerTest {

   @Test
   public void pageWithEachElementKindCompiles() throws Exception {
      TestSite.write("comp/part.jsp", "from part\n");
      TestSite.write("comp/all.jsp", "<%@ page import=\"java.util.Date\" contentType=\"text/plain\" %>\n"
            + "<%@ include file=\"part.jsp\" %>\n"
            + "<%-- hidden --%>\n"
            + "<!-- shown <%= 1 + 1 %> -->\n"
            + "<%! int twice(int n) { return 2 * n; } %>\n"
            + "<jsp:useBean id=\"d\" class=\"java.util.Date\"/>\n"
            + "<jsp:setProperty name=\"d\" property=\"time\" value=\"<%= 0L %>\"/>\n"
            + "<% int k = twice(3);\n"
            + "   k++; %>\n"
            + "k=<%= k %> \"q\"\n"
            + "<jsp:useBean id=\"t\" class=\"java.lang.Thread\"/><jsp:setProperty name=\"t\" property=\"name\" value=\"say \\\"hi\\\" in C:\\\\temp\"/>\n");
      DB2eJspCompiler compiler = new DB2eJspCompiler();
      // An empty result means the page compiled with no errors.
      assertEquals("", TestSite.jsp("comp/all.jsp", compiler));
      File java = new File(new Names("comp/all.jsp").getFullJavaName());
      List<String> lines = Files.readAllLines(java.toPath());
      String src = String.join("\n", lines);
      assertTrue(src, src.contains("import java.util.Date;\n"));
      assertTrue(src, src.contains("\npublic class _all_jsp_  implements DB2eJspExec {\n"));
      // The included file's text is emitted inline, with its newline escaped as \n.
      assertTrue(src, src.contains("\n    out.print(\"from part\\n\");\n"));
      // JSP comments vanish entirely, while an HTML comment is printed piecewise with its
      // expression evaluated.
      assertFalse(src, src.contains("hidden"));
      assertTrue(src, src.contains("\n    out.print(\"<!--\");\n    out.print(\" shown \");\n    out.print( 1 + 1 );\n"));
      assertTrue(src, src.contains("\n    java.util.Date d = new java.util.Date();\n"));
      assertTrue(src, src.contains("\n    d.setTime( 0L );\n"));
      // The backslash escapes from the attribute pass through unchanged, so at run time the thread
      // name is say "hi" in C:\temp.
      assertTrue(src, src.contains("\n    t.setName(\"say \\\"hi\\\" in C:\\\\temp\");\n"));
      // Scriptlet code is copied verbatim, including its own spacing and line break.
      assertTrue(src, src.contains("\n int k = twice(3);\n   k++; \n"));
      assertTrue(src, src.contains("\n    out.print(\"k=\");\n    out.print( k );\n    out.print(\" \\\"q\\\"\\n\");\n"));
      // The contentType directive becomes a setHeader call rather than a change to the declared
      // class.
      assertTrue(src, src.contains("\n        response.setHeader(\"Content-Type\", \"text/plain\");\n"));
      // Declarations go into the class body, just before the closing brace.
      assertTrue(src, src.contains("\n int twice(int n) { return 2 * n; } \n};  // end of class"));
      // Compiling the generated file proves the fragments above form valid Java.
      TestSite.javac(java.getPath());

      // generated lines map back to the page's lines
      assertEquals("8", compiler.lookupLine(lines.indexOf(" int k = twice(3);") + 1));
      // indexOf is 0-based while lookupLine takes 1-based generated lines; the result is the page
      // line as a string.
      assertEquals("9", compiler.lookupLine(lines.indexOf("   k++; ") + 1));
      assertEquals("5", compiler.lookupLine(lines.indexOf(" int twice(int n) { return 2 * n; } ") + 1));
   }

   @Test
   public void nestedRepeatsEndingOnOneLine() throws Exception {
      // The inner repeat closes on the same line on which the outer one closes.
      TestSite.write("comp/nest.jsp", "<tsx:repeat index=\"i\" start=\"0\" end=\"1\">\n"
            + "<tsx:repeat index=\"j\" start=\"0\" end=\"1\">b</tsx:repeat> mid </tsx:repeat> after\n");
      assertEquals("", TestSite.jsp("comp/nest.jsp", new DB2eJspCompiler()));
      String src = new String(Files.readAllBytes(new File(new Names("comp/nest.jsp").getFullJavaName()).toPath()));
      // Splitting with limit -1 keeps trailing pieces, so the piece count minus one is the number
      // of times " mid " is printed, which must be exactly once.
      assertEquals(src, 1, src.split("out.print\\(\" mid \"\\);", -1).length - 1);
      assertFalse(src, src.contains("</tsx:repeat>"));
   }

   @Test
   public void syntaxErrorsGivePathLineAndMessage() throws Exception {
      String path = TestSite.write("comp/bad.jsp", "text\n<%@ page bogus=\"x\" %>\n").getPath();
      assertEquals(path + ":2: Invalid attribute \"bogus\".\n", TestSite.jsp("comp/bad.jsp", new DB2eJspCompiler()));
      path = TestSite.write("comp/open.jsp", "text\n\n<% int x = 1;\nmore\n").getPath();
      assertEquals(path + ":3: Missing end tag.\n", TestSite.jsp("comp/open.jsp", new DB2eJspCompiler()));
      path = TestSite.write("comp/twice.jsp", "<%@ page contentType=\"a\" %>\n<%@ page contentType=\"b\" %>\n").getPath();
      assertEquals(path + ":2: Duplicate attribute \"contentType\".\n", TestSite.jsp("comp/twice.jsp", new DB2eJspCompiler()));
   }
}
