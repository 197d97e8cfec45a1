/*
 * Checks, without a server, how Names maps a URL path to files and class names under the site
 * root, and how the URL and HTML coders treat special characters.
 */
package com.ibm.db2e.jsp.server;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules: file and class names from URLs, and URL and HTML coding.
 */
public class NamesAndCodingTest {

   @BeforeClass
   public static void setUp() {
      // Reading TestSite.ROOT runs TestSite's static setup, which writes the config naming this
      // folder as JspPath.
      assertEquals("site", TestSite.ROOT.getName());
   }

   @Test
   public void namesOfPageInWebApp() {
      Names n = new Names("app/hello.jsp");
      String dir = TestSite.ROOT + File.separator + "app" + File.separator;
      assertEquals("app", n.getWebAppName());
      assertEquals(dir + "hello.jsp", n.getFullName());
      assertEquals(dir + "_hello_jsp_.java", n.getFullJavaName());
      assertEquals(dir + "_app_config_.class", n.getFullConfigClassName());
      assertEquals(dir + "web.xml", n.getFullWebXmlName());
      assertEquals(File.separator + "hello", n.getUrlPattern());

      n = new Names("welcome");
      assertEquals("", n.getExtension());
      assertEquals("", n.getWebAppName());
      assertEquals("_welcome_jsp_", n.getInternalName());

      // The dot in the folder v1.2 is not taken as an extension.
      n = new Names("v1.2/welcome");
      assertEquals("", n.getExtension());
      assertEquals("_welcome_jsp_", n.getInternalName());
   }

   @Test
   public void nestedFolderNamesInnermostWebApp() {
      // With nested folders the innermost one names the web app, while the sub folder keeps the
      // whole path.
      Names n = new Names("a/b/page.jsp");
      assertEquals("b", n.getWebAppName());
      assertEquals("_b_config_", n.getConfigInternalName());
      assertEquals("a" + File.separator + "b" + File.separator, n.getSubDir());
   }

   @Test
   public void urlAndHtmlCoding() {
      assertEquals("a b/cA", MiniHttpUtil.decodeUrl("a+b%2Fc%41"));
      assertEquals("plain", MiniHttpUtil.decodeUrl("plain"));
      // %25 becomes %, and the malformed %zz is kept as it is.
      assertEquals("100% %zz", MiniHttpUtil.decodeUrl("100%25+%zz"));
      assertEquals("a%20b%2fc%3f%26%2b", MiniHttpUtil.encodeUrl("a b/c?&+"));
      // Only < is escaped; & and > pass through unchanged.
      assertEquals("&lt;b>1 & 2&lt;/b>", MiniHttpUtil.encodeHTML("<b>1 & 2</b>"));
   }
}
