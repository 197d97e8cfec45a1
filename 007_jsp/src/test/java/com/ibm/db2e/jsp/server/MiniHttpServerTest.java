/*
 * Runs the page server inside the test JVM and checks the exact text of its replies to raw
 * HTTP/1.0 requests. Setup writes a page and a stylesheet, builds the app's config class and
 * compiles the page, and only then starts the server, so the first request finds the compiled
 * classes in place. TestSite builds and starts things only once per JVM, so test classes share one
 * site and server.
 */
package com.ibm.db2e.jsp.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server started in-process serves compiled pages, static files and listings.
 */
public class MiniHttpServerTest {

   @BeforeClass
   public static void setUp() throws Exception {
      // The page prints the name parameter, the first cookie and the greeting init parameter, and
      // sets a cookie whose value holds a blank. When the request has a content type, it also
      // echoes one line of the body.
      TestSite.write("app/hello.jsp", "<%@ page contentType=\"text/plain\" %>\n"
            + "<% Cookie[] c = request.getCookies(); %>\n"
            + "name=<%= request.getParameter(\"name\") %>\n"
            + "cookie=<%= c == null ? \"none\" : c[0].getName() + \":\" + c[0].getValue() %>\n"
            + "greeting=<%= config.getInitParameter(\"greeting\") %>\n"
            + "<% response.addCookie(new Cookie(\"visit\", \"a b\"));\n"
            + "   if (request.getContentType() != null) {\n"
            + "      byte[] b = new byte[100];\n"
            + "      int n = request.getInputStream().readLine(b, 0, b.length);\n"
            + "      out.print(\"body=\" + new String(b, 0, n));\n"
            + "   } %>\n");
      TestSite.write("app/style.css", "p { color: red }\n");
      TestSite.buildWebApp();
      TestSite.compilePage("app/hello.jsp");
      TestSite.startServer();
   }

   @Test
   public void pageGetsQueryCookieAndInitParamAndSetsCookie() throws Exception {
      // The query decodes + to a blank and %21 to !, and the cookie value x%20y decodes to x y.
      String r = TestSite.get("/app/hello.jsp?name=Ann+Lee%21", "cookie: visit=x%20y; other=1\r\n");
      assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n"));
      assertTrue(r, r.contains("\r\nContent-Type: text/plain\r\n"));
      assertTrue(r, r.contains("\r\nSet-Cookie: visit=a%20b; Path=/app/hello.jsp\r\n"));
      assertTrue(r, r.contains("\nname=Ann Lee!\ncookie=visit:x y\ngreeting=Hi\n"));
      // A bare name with no = gives an empty value, not null.
      r = TestSite.get("/app/hello.jsp?x=1&name");
      assertTrue(r, r.contains("\nname=\n"));
   }

   @Test
   public void postBodyWithoutTrailingNewline() throws Exception {
      // The 7-byte body has no line end, so readLine must return what it got at end of input.
      String r = TestSite.http("POST /app/hello.jsp HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\n"
            + "Content-Length: 7\r\n\r\nx=1&y=2");
      assertTrue(r, r.endsWith("\nbody=x=1&y=2\n"));
      assertTrue(r, r.contains("\r\nContent-Length: " + r.substring(r.indexOf("\r\n\r\n") + 4).length() + "\r\n"));
   }

   @Test
   public void servletMappingOfConfigClassRunsPage() throws Exception {
      // /welcome maps to the servlet hello, whose jsp-file is this page, so greeting=Hi holds even
      // with no query or cookie.
      String r = TestSite.get("/app/welcome");
      assertTrue(r, r.contains("\nname=null\ncookie=none\ngreeting=Hi\n"));
   }

   @Test
   public void staticFileWithMimeTypeAndMissingFile() throws Exception {
      String r = TestSite.get("/app/style.css");
      // 17 is the rule's 16 characters plus its newline; text/css comes from the Mime entry
      // TestSite writes.
      assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\nContent-Type: text/css\r\nContent-Length: 17\r\n"));
      assertTrue(r, r.endsWith("\r\n\r\np { color: red }\n"));
      r = TestSite.get("/app/missing.css");
      assertTrue(r, r.startsWith("HTTP/1.0 404 failed\r\nContent-Type: text/plain\r\n"));
   }

   @Test
   public void directoryListingShowsPagesNotConfigClass() throws Exception {
      String r = TestSite.get("/app/");
      assertTrue(r, r.contains("<a href='/'>../</a>"));
      assertTrue(r, r.contains("<a href='/app/hello.jsp'>hello.jsp</a>"));
      assertTrue(r, r.contains("<a href='/app/style.css'>style.css</a>"));
      assertFalse(r, r.contains(".class"));
   }

   @Test
   public void configClassThatFailsToLoadGetsAReply() throws Exception {
      // A config class with no members makes the server's cast fail. The reply still comes back
      // with status 200 and carries the exception, and later requests are still served.
      TestSite.javac(TestSite.write("broken/_broken_config_.java", "public class _broken_config_ {}\n").getPath());
      String r = TestSite.get("/broken/page.jsp");
      assertTrue(r, r.startsWith("HTTP/1.0 200 OK\r\n"));
      assertTrue(r, r.contains("\r\n\r\njava.lang.ClassCastException: "));
      assertTrue(TestSite.get("/app/style.css").endsWith("\r\n\r\np { color: red }\n"));
   }

   @Test
   public void parentFolderRefused() throws Exception {
      // The parent folder is refused in each spelling, and the config file, which holds Port,
      // never appears in a reply.
      for (String url : new String[] {"/app/../MiniHttpConfig.properties", "/app/%2e%2e/MiniHttpConfig.properties",
                                      "/app/%2e%2e/"}) {
         String r = TestSite.get(url);
         assertTrue(r, r.contains("java.io.FileNotFoundException: .."));
         assertFalse(r, r.contains("Port"));
      }
   }
}
