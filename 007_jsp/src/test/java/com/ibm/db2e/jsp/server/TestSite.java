/*
 * Sets up a fresh site folder and server config for the server tests. It also offers steps to
 * write files, run the page compiler and javac, build the app's config class, start the server
 * in-process and send raw requests. Class initialization deletes the old site and writes
 * MiniHttpConfig.properties into the working directory before any test can start the server.
 * buildWebApp and startServer are synchronized and record their success, so test classes sharing
 * the JVM do each step once.
 */
package com.ibm.db2e.jsp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.db2e.jsp.compiler.DB2eJspCompiler;
import com.ibm.db2e.jsp.compiler.DB2eJspProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test helper. Surefire runs in target/test-site; before anything reads the server's config, this
 * writes ./MiniHttpConfig.properties there with JspPath = the folder "site" and a free port.
 */
public class TestSite {

   public static final File ROOT = new File("site").getAbsoluteFile();
   /**
    * Static fields initialize in text order, so PORT is already set when the static block stores
    * it in the config.
    */
   public static final int PORT = freePort();
   private static boolean serverStarted, webAppBuilt;

   static {
      // Reverse path order lists each file before its parent folder, so every delete finds its
      // folder already empty.
      try (Stream<java.nio.file.Path> old = Files.exists(ROOT.toPath()) ? Files.walk(ROOT.toPath()) : Stream.empty()) {
         old.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
         Properties p = new Properties();
         p.setProperty("JspPath", ROOT.getPath());
         p.setProperty("Port", Integer.toString(PORT));
         p.setProperty("Mime", "text/css css");
         p.setProperty("LogFile", "no");
         try (OutputStream out = new FileOutputStream("MiniHttpConfig.properties")) {
            p.store(out, null);
         }
      } catch (IOException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private static int freePort() {
      try (ServerSocket s = new ServerSocket(0)) {
         return s.getLocalPort();
      } catch (IOException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   public static File write(String path, String text) throws IOException {
      File f = new File(ROOT, path);
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return f;
   }

   /**
    * Runs the page compiler on url (relative to JspPath) and returns what it printed.
    */
   public static String jsp(String url, DB2eJspCompiler compiler) {
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      // The compiler's messages land in err; an empty result means it printed nothing.
      compiler.compile(new PrintStream(err, true), new Names(url));
      return err.toString();
   }

   /**
    * Compiles a generated source into its own folder, as the README's javac step does.
    */
   public static void javac(String javaFile) throws Exception {
      // The class path is where DB2eJspExec was loaded from, so generated sources compile against
      // the server classes. -d puts the class files beside the source.
      String classes = new File(DB2eJspExec.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      int rc = ToolProvider.getSystemJavaCompiler().run(null, err, err, "-nowarn", "-cp", classes,
            "-d", new File(javaFile).getParent(), javaFile);
      assertEquals(err.toString(), 0, rc);
   }

   /**
    * Page compiler, then javac: the page at url is ready to serve.
    */
   public static void compilePage(String url) throws Exception {
      assertEquals("", jsp(url, new DB2eJspCompiler()));
      javac(new Names(url).getFullJavaName());
   }

   /**
    * Web app "app": a web.xml with a local DTD, turned into the config class _app_config_.
    */
   public static synchronized Names buildWebApp() throws Exception {
      Names names = new Names("app/hello.jsp");
      // Repeat calls return at once, so the app's files are written and compiled only once per
      // JVM.
      if (webAppBuilt) return names;
      // A local DTD lets the DOCTYPE in web.xml resolve from the app folder.
      write("app/web-app.dtd", "<!ELEMENT web-app (servlet*, servlet-mapping*)>\n"
            + "<!ELEMENT servlet (servlet-name, jsp-file?, init-param*)>\n"
            + "<!ELEMENT init-param (param-name, param-value)>\n"
            + "<!ELEMENT servlet-mapping (servlet-name, url-pattern)>\n"
            + "<!ELEMENT servlet-name (#PCDATA)> <!ELEMENT jsp-file (#PCDATA)> <!ELEMENT param-name (#PCDATA)>\n"
            + "<!ELEMENT param-value (#PCDATA)> <!ELEMENT url-pattern (#PCDATA)>\n");
      // Servlet hello has the page as its jsp-file and greeting=Hi, servlet other has neither, and
      // /welcome maps to hello. The server and config tests check exactly these.
      write("app/web.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE web-app SYSTEM \"web-app.dtd\">\n<web-app>\n"
            + "  <servlet>\n    <servlet-name>hello</servlet-name>\n    <jsp-file>/hello.jsp</jsp-file>\n"
            + "    <init-param>\n      <param-name>greeting</param-name>\n      <param-value>Hi</param-value>\n"
            + "    </init-param>\n  </servlet>\n  <servlet>\n    <servlet-name>other</servlet-name>\n  </servlet>\n"
            + "  <servlet-mapping>\n    <servlet-name>hello</servlet-name>\n    <url-pattern>/welcome</url-pattern>\n"
            + "  </servlet-mapping>\n</web-app>\n");
      assertTrue(DB2eJspProcessor.parseWebXml(names));
      javac(names.getFullConfigJavaName());
      // Set only after parsing and compiling both passed, so a failed build is tried again on the
      // next call.
      webAppBuilt = true;
      return names;
   }

   /**
    * Starts the server as its command does, in this process, and waits until it answers.
    */
   public static synchronized void startServer() throws Exception {
      if (serverStarted) return;
      Thread t = new Thread(() -> MiniHttpServer.main(new String[0]));
      // As a daemon, the server thread does not keep the JVM alive after the tests end.
      t.setDaemon(true);
      t.start();
      // Tries to connect up to 101 times, 100 ms apart, which is about ten seconds, and then
      // rethrows the last ConnectException. Any reply at all counts as ready.
      for (int i = 0; ; i++) {
         try {
            http("GET / HTTP/1.0\r\n\r\n");
            serverStarted = true;
            return;
         } catch (ConnectException e) {
            if (i == 100) throw e;
            Thread.sleep(100);
         }
      }
   }

   /**
    * Sends a raw request and returns the whole response, head and body.
    */
   public static String http(String request) throws IOException {
      try (Socket s = new Socket("127.0.0.1", PORT)) {
         // A 15-second read timeout makes a stalled reply fail the test instead of hanging it.
         s.setSoTimeout(15000);
         s.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
         s.getOutputStream().flush();
         // readAllBytes reads to end of stream, so this returns once the server closes the
         // connection.
         return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      }
   }

   public static String get(String path, String... headers) throws IOException {
      // Each extra header must end in \r\n, and the final \r\n ends the head; for example,
      // get("/x") sends GET /x HTTP/1.0 followed by a blank line.
      return http("GET " + path + " HTTP/1.0\r\n" + String.join("", headers) + "\r\n");
   }
}
