/*
 * Loads the config class built from the test web.xml the way the server does, then checks the init
 * parameters and URL mappings it holds for each servlet name.
 */
package com.ibm.db2e.jsp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * web.xml to config class (DB2eJspProcessor.parseWebXml), compiled and loaded as the server does.
 */
public class WebAppConfigTest {

   @Test
   public void webXmlGivesInitParamsAndMappings() throws Exception {
      Names names = TestSite.buildWebApp();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      DB2eJspConfig config = new MiniHttpServer().loadConfigObject(names, new PrintStream(err));
      assertEquals("", err.toString());
      assertTrue(config.initialized);
      assertEquals("Hi", config.getInitParameter("greeting"));
      assertEquals("/hello.jsp", config.otherParams.get("jsp-file"));
      assertEquals("hello", config.servletMappings.get("/welcome"));
      // The page named by jsp-file is mapped to the servlet too, beside its url-pattern.
      assertEquals("hello", config.servletMappings.get("/hello.jsp"));

      // A page whose servlet is declared without init parameters still gets an initialized config,
      // while an undeclared name gets one that stays uninitialized.
      config = new MiniHttpServer().loadConfigObject(new Names("app/other.jsp"), new PrintStream(err));
      assertTrue(config.initialized);
      assertNull(config.getInitParameter("greeting"));
      config = new MiniHttpServer().loadConfigObject(new Names("app/unknown.jsp"), new PrintStream(err));
      assertFalse(config.initialized);
   }
}
