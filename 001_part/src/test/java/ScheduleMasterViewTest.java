/*
 * Starts the mini HTTP server on a fresh Derby database, then checks its pages over raw HTTP/1.0
 * sockets. startServer clears leftovers from earlier runs and runs the SQL script to build the
 * database. It picks a free port and writes it, with the JSP directory, into the config file the
 * server reads. It then polls until a request succeeds. All tests share the static port and the
 * db2e.home system property, which the error test swaps and restores. compileAndGet writes a tsx
 * page, runs the page compiler and javac on the generated source, and then fetches the page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.db2e.jsp.compiler.DB2eJspCompiler;
import com.ibm.db2e.jsp.server.DB2eJspExec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.apache.derby.tools.ij;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serves the sample web app from the mini HTTP server, started in this process as its command
 * does, with the data read through DB2eDriver. Surefire runs in target/test-site, where this
 * writes ./MiniHttpConfig.properties: JspPath is target/jsp, the build output of the page.
 */
public class ScheduleMasterViewTest {

   /**
    * Resolved against the working directory and made absolute, so the path stored in the config
    * file and handed to javac names the same directory wherever it is used.
    */
   static final File JSP = new File("../jsp").getAbsoluteFile();
   /**
    * Database home holding the vnschedule Derby database; it becomes db2e.home for page
    * connections.
    */
   static final File HOME = new File("db2e").getAbsoluteFile();
   /**
    * Chosen once in startServer before the server starts; every request made by get connects to
    * it.
    */
   static int port;

   @BeforeClass
   public static void startServer() throws Exception {
      // The database must be new, because the script's statements would otherwise meet existing
      // objects and the error-count assertion below would fail. Old compiled tsx pages are also
      // removed so each test compiles its page afresh.
      delete(HOME);
      // The error test uses this directory as db2e.home and needs it to start without tables.
      delete(new File("empty"));
      delete(new File(JSP, "tsx"));
      // Points page connections at HOME; missingTablesShowTheSqlState switches it and restores it
      // in finally.
      System.setProperty("db2e.home", HOME.getPath());
      // create=true makes Derby create the database in that directory if it is absent.
      try (Connection c = DriverManager.getConnection("jdbc:derby:" + new File(HOME, "vnschedule") + ";create=true")) {
         // ij.runScript returns the number of statements that failed, so 0 means the whole script
         // ran.
         assertEquals(0, ij.runScript(c, new FileInputStream("../../src/main/sql/vnschedule.sql"), "UTF-8",
               System.out, "UTF-8"));
      }
      // Binding to port 0 lets the system pick a free port; the socket is closed so the server can
      // bind that port itself.
      try (ServerSocket s = new ServerSocket(0)) {
         port = s.getLocalPort();
      }
      Properties p = new Properties();
      p.setProperty("JspPath", JSP.getPath());
      p.setProperty("Port", Integer.toString(port));
      // Written to the working directory as MiniHttpConfig.properties, where the server reads
      // JspPath and Port.
      try (OutputStream out = new FileOutputStream("MiniHttpConfig.properties")) {
         p.store(out, null);
      }
      // Looked up reflectively; setAccessible lets invoke succeed even if the declaring class is
      // not public.
      Method main = Class.forName("com.ibm.db2e.jsp.server.MiniHttpServer").getMethod("main", String[].class);
      main.setAccessible(true);
      Thread t = new Thread(() -> {
         try {
            // The cast makes the empty array the single String[] argument rather than the varargs
            // array of arguments.
            main.invoke(null, (Object) new String[0]);
         } catch (Exception e) {
            e.printStackTrace();
         }
      });
      // A daemon thread, so the serving loop does not keep the JVM alive after the tests finish.
      t.setDaemon(true);
      t.start();
      // Retries only ConnectException, which occurs while the server is not yet listening. With i
      // running from 0 to 100 that is up to 101 attempts with 100 ms sleeps between them, about 10
      // seconds. Any other IOException fails startup at once.
      for (int i = 0; ; i++) {
         try {
            // a full request: a connection closed without one makes the server reopen its socket
            get("/");
            return;
         } catch (ConnectException e) {
            if (i == 100) throw e;
            Thread.sleep(100);
         }
      }
   }

   /**
    * Deletes a tree, or does nothing if it is missing. Reverse order puts each child path before
    * its parent, so every directory is already empty when File.delete reaches it; failed deletes
    * are ignored.
    */
   static void delete(File dir) throws IOException {
      if (!dir.exists()) return;
      try (Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
         all.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
      }
   }

   /**
    * Returns the full raw response, including the status line and headers. HTTP/1.0 with no
    * headers means the server closes the connection after responding, so readAllBytes ends there.
    * The 15-second read timeout turns a hung server into an exception. ISO-8859-1 maps each byte
    * to one char.
    */
   static String get(String path) throws IOException {
      try (Socket s = new Socket("127.0.0.1", port)) {
         s.setSoTimeout(15000);
         s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
         return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
      }
   }

   /**
    * The mapped URL and the page's own URL list the schedule in time order, escaped.
    */
   @Test
   public void pageListsTheScheduleInTimeOrder() throws Exception {
      // Both the mapped name and the page's own .jsp URL must render the same schedule.
      for (String url : new String[] {"/VNSchedule_wsad40/scheduleMasterView", "/VNSchedule_wsad40/scheduleMasterView.jsp"}) {
         String r = get(url);
         assertTrue(r, r.startsWith("HTTP/1.0 200 "));
         assertTrue(r, r.contains("\r\nPragma: No-cache\r\n"));
         assertTrue(r, r.contains("\r\nCache-Control: no-cache\r\n"));
         assertTrue(r, r.contains("\r\nExpires: "));
         assertFalse(r, r.contains("SQLState"));
         // indexOf gives -1 for a missing value. first > 0 rules that out for the first value, and
         // the strict ordering against a positive first rules it out for the other two.
         int first = r.indexOf("VALUE='09:15:00'"), second = r.indexOf("VALUE='11:00:00'"), third = r.indexOf("VALUE='14:30:00'");
         assertTrue(r, first > 0 && first < second && second < third);
         // Quotes, angle brackets and ampersands in the table data must come out as HTML entities.
         assertTrue(r, r.contains("Bo &quot;Bud&quot; &lt;Chan&gt;\n"));
         assertTrue(r, r.contains("5 Elm &amp; Oak\n"));
         // The third row, 14:30, carries the C2 suffix in its field name, so row suffixes count
         // from zero.
         assertTrue(r, r.contains("NAME=\"VNSCHEDULE_TIME_C2\" VALUE='14:30:00'"));
         // the Refresh link posts the form to this view
         assertTrue(r, r.contains("document.myForm.action = \"/VNSchedule_wsad40/scheduleMasterView\";"));
      }
   }

   /**
    * A tsx: page on jdbc:db2e:, compiled by the page compiler's command and javac.
    */
   @Test
   public void databaseTagsRunOnTheDriver() throws Exception {
      // The expression gives ID 42. ORDER BY ID then lists 7 before 42, which is the order the
      // assertion below checks.
      String r = compileAndGet("people", "<tsx:dbconnect id=\"c\" driver=\"com.ibm.db2e.jdbc.DB2eDriver\" url=\"jdbc:db2e:tsxdemo\"></tsx:dbconnect>\n"
            + "<tsx:dbmodify connection=\"c\">CREATE TABLE PERSON (ID INT, NAME VARCHAR(20))</tsx:dbmodify>\n"
            + "<tsx:dbmodify connection=\"c\">INSERT INTO PERSON VALUES (<%= 6 * 7 %>, 'Ann')</tsx:dbmodify>\n"
            + "<tsx:dbmodify connection=\"c\">INSERT INTO PERSON VALUES (7, 'Bob')</tsx:dbmodify>\n"
            + "<tsx:dbquery id=\"q\" connection=\"c\">SELECT ID, NAME FROM PERSON ORDER BY ID</tsx:dbquery>\n"
            + "<tsx:repeat><li><tsx:getProperty name=\"q\" property=\"ID\"/>: <tsx:getProperty name=\"q\" property=\"NAME\"/></li>\n"
            + "</tsx:repeat>\n");
      assertTrue(r, r.contains("<li>7: Bob</li>\n<li>42: Ann</li>\n"));
      assertFalse(r, r.contains("SQLState"));
   }

   /**
    * Limit on a query lists only the first rows on jdbc:db2e:.
    */
   @Test
   public void queryLimitListsTheFirstRows() throws Exception {
      // The table has three rows and limit is 2, so only 09:15 and 11:00 may appear and 14:30 must
      // not.
      String r = compileAndGet("first", "<tsx:dbconnect id=\"c\" driver=\"com.ibm.db2e.jdbc.DB2eDriver\" url=\"jdbc:db2e:vnschedule\"></tsx:dbconnect>\n"
            + "<tsx:dbquery id=\"q\" connection=\"c\" limit=\"2\">SELECT TIME_C FROM VNSCHEDULE ORDER BY TIME_C</tsx:dbquery>\n"
            + "<tsx:repeat><li><tsx:getProperty name=\"q\" property=\"TIME_C\"/></li>\n</tsx:repeat>\n");
      assertTrue(r, r.contains("<li>09:15:00</li>\n<li>11:00:00</li>\n"));
      assertFalse(r, r.contains("14:30:00"));
      assertFalse(r, r.contains("SQLState"));
   }

   /** Writes tsx/NAME.jsp, compiles it with the page compiler's command and javac, and gets it. */
   static String compileAndGet(String name, String text) throws Exception {
      // The page is written under JSP/tsx; the compiler is given its path relative to JSP.
      File page = new File(JSP, "tsx/" + name + ".jsp");
      page.getParentFile().mkdirs();
      Files.write(page.toPath(), text.getBytes(StandardCharsets.UTF_8));
      DB2eJspCompiler.main(new String[] {"tsx/" + name + ".jsp"});
      // The location of DB2eJspExec's classes becomes javac's class path for the generated page
      // class.
      String classes = new File(DB2eJspExec.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      ByteArrayOutputStream err = new ByteArrayOutputStream();
      // javac returns 0 on success. Its diagnostics are collected in err and become the assertion
      // message. The compiled class goes next to the page.
      assertEquals(err.toString(), 0, ToolProvider.getSystemJavaCompiler().run(null, err, err, "-nowarn",
            "-cp", classes, "-d", page.getParent(), new File(JSP, "tsx/_" + name + "_jsp_.java").getPath()));
      return get("/tsx/" + name + ".jsp");
   }

   /**
    * Error path: url reaches a database without the tables; the page prints the SQLState.
    */
   @Test
   public void missingTablesShowTheSqlState() throws Exception {
      // A home without the vnschedule tables; finally restores HOME so tests run after this one,
      // in whatever order, see the real data.
      System.setProperty("db2e.home", new File("empty").getAbsolutePath());
      try {
         String r = get("/VNSchedule_wsad40/scheduleMasterView");
         assertTrue(r, r.contains("SQLState: 42X05\n, Message: "));
         assertFalse(r, r.contains("<TABLE"));
      } finally {
         System.setProperty("db2e.home", HOME.getPath());
      }
   }
}
