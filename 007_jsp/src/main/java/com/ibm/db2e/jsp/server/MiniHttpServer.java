package com.ibm.db2e.jsp.server;

import com.ibm.db2e.jsp.compiler.DB2eJspProcessor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * This class provides a simple HTTP server.
 */

class MiniHttpServer {
  private boolean isRunning = true;
  private ServerSocket svr;
  private Hashtable contentType = new Hashtable();
  Socket clientSocket;

  /**
   * Constructs a MiniHttpServer object.
   */
  public MiniHttpServer() {
    contentType.put(".htm", "text/html");
    contentType.put(".html", "text/html");
    contentType.put(".wml", "text/html");
    contentType.put(".txt", "text/plain");
    contentType.put(".gif", "image/gif");
    contentType.put(".jpg", "image/jpeg");
  }

  /**
   * Adds MIME type extensions to the content list.
   */
  public void add_MIME() {
    String mimeTypes = HttpServerConfig.getConfig().getProperty("Mime", "");
    if (mimeTypes.equals("")) {
      // no mime types are specified, use default
      return;
    }
    int start = 0, end = 0;
    int len = mimeTypes.length();

    while (start < len) {
      end = mimeTypes.indexOf(',', start);
      if (end < 0) end = len;
      String mime = mimeTypes.substring(start, end);
      int pos = 0;
      int pos1 = mime.indexOf(' ');
      int len1 = mime.length();
      if (pos1 < len1 && pos1 > 0) {
        String mimeType = mime.substring(pos, pos1);
        pos1++;
        while (pos1 < len1) {
          int pos2 = mime.indexOf(' ', pos1);
          if (pos2 < 0) pos2 = len1;
          String ext = mime.substring(pos1, pos2);
          if (!ext.equals("")) {
            contentType.put("." + ext, mimeType);
          }
          pos1 = pos2 + 1;
        }
      }
      start = end + 1;
    }
  }

  /**
   * Closes server socket and client socket.
   */
  public void close() {
    try {
      if (clientSocket != null) {
        clientSocket.close();
      }
      if (svr == null) {
        return;
      }
      svr.close();
    } catch (Exception err) {
      return;
    }
  }

  /**
   * Returns the JSP servlet configuration class depending on
   * the JSP source file.
   * @param names  JSP Names
   * @param http_resp  the http server response object
   * @param http_out  the http_server output stream
   * @return  returns the servlet configuration object
   */
  public DB2eJspConfig getConfigObject(Names names, MiniHttpResponse http_resp, PrintStream http_out) {
    DB2eJspConfig config = null;
    File classFile = new File(names.getFullConfigClassName());
    boolean classExists = classFile.exists();

    if (MiniHttpUtil.isWorkstationEnvironment()) {

      // runs on a workstation platform
      File webxmlFile = new File(names.getFullWebXmlName());
      boolean webxmlExists = webxmlFile.exists();

      if ((webxmlExists &&  classExists && DB2eJspProcessor.isMoreRecent(webxmlFile, classFile)) ||
          (webxmlExists && !classExists) ) {

        // CASE (1): when web.xml is present and more recent than the class,
        // or the class file does not exist
        // Regenerate config file and compile it

        if (DB2eJspProcessor.parseWebXml(names)) {
          StringBuffer errorMsg = DB2eJspProcessor.compileJavaClass(names.getCompileDir(), names.getFullConfigJavaName());
          // delete config java source file after compilation is completed
          DB2eJspProcessor.deleteJavaSource(names.getFullConfigJavaName());
          if (errorMsg != null) {
            http_resp.setContentType("text/plain");
            http_out.println(errorMsg);
          } else {
            config = loadConfigObject(names, http_out);
          }
        }

      } else if (((webxmlExists && classExists && !DB2eJspProcessor.isMoreRecent(webxmlFile, classFile)) ||
                  (!webxmlExists && classExists)) ) {

        // CASE (2): either web.xml does not exist but class file already exists
        // or both files are present but class file is more recent
        config = loadConfigObject(names, http_out);

      } else if (!webxmlExists && !classExists) {

        // CASE (3): both do not exist
        // create empty config class
        config = new DB2eJspConfig();
      }
    }
    else {  // runs on an embedded platform
      if (classExists) {
        config = loadConfigObject(names, http_out);
      } else {
        config = new DB2eJspConfig();
      }
    }
    return config;
  }

  /**
   * Loads config class from disk.
   * @param names JSP Names object
   * @param http_out the http_server output stream
   * @return DB2eJspConfig config object
   */
  public DB2eJspConfig loadConfigObject(Names names, PrintStream http_out) {
    DB2eJspConfig config = null;
    try {
      JspClassLoader jspClassLoader = new JspClassLoader();
      config = (DB2eJspConfig)(jspClassLoader.loadClass(names.getSubDir()+names.getConfigInternalName())).newInstance();
      config.setJspName(names.getBaseName());
      config.init();
    } catch (Exception err) {
      err.printStackTrace(http_out);
    }
    return config;
  }

  /**
   * Main directive.
   *
   * @param args parameter list.
   */
  public static void main(String args[]) {

    HttpServerConfig.selfTest();
    MiniHttpServer svr = new MiniHttpServer();
    svr.add_MIME();
    System.out.println("Mime="+svr.contentType.toString());
    while (true) {		// always try again
      try {
        svr.run();
        svr.close();
      } catch (Exception e) {
        System.out.println("Server exits: " + e.toString());
        e.printStackTrace();
        return;
      }
    }
  }

  /**
   * Runs HTTP server.
   */
  public void run() {
    try {
      int port = Integer.parseInt(HttpServerConfig.getConfig().getProperty("Port", "80"));

      svr = new ServerSocket(port, 10);
      while (isRunning) {
       Socket clientSc = svr.accept();
       this.clientSocket = clientSc;
         ServerHttpConnection conn = new ServerHttpConnection(clientSc.getInputStream(), clientSc.getOutputStream());
        if (conn == null) {
          try {
            Thread.currentThread().sleep(5 * 1000);
          } catch (InterruptedException ex) {
          }
          continue;
        }
        conn.getURL();

        if (conn.getQuery() != null) {
          conn.getQuery();
        }
        MiniHttpRequest http_req = new MiniHttpRequest(conn);
        MiniHttpResponse http_resp = new MiniHttpResponse(conn);
        PrintStream http_out = new PrintStream(conn.openOutputStream());
        BufferedReader http_in=null;

        String url_dir = "";
        boolean need_handling = true;

        if (conn.getURL().indexOf("../") >= 0) {
          http_out.println(new FileNotFoundException("..").toString());
          need_handling = false;
        } else if (conn.getURL().endsWith("/")) {
          // the Index property decides how a directory URL is served
          String indexProperty = HttpServerConfig.getConfig().getProperty("Index", "");
          if (indexProperty.equals("")) {
            // list the directory
            String rpath = HttpServerConfig.getConfig().getProperty("JspPath", ".");
            String url1 = conn.getURL();
            String decodedDir = MiniHttpUtil.decodeUrl(url1);
            if (decodedDir.replace('\\', '/').indexOf("../") >= 0) {
              // encoded parent references must not leave the JSP path
              http_out.println(new FileNotFoundException("..").toString());
            } else {
              MiniHttpUtil.listDirectory(http_out, rpath + decodedDir.replace('/', File.separatorChar), url1);
            }
            need_handling = false;
          } else if (indexProperty.equals("no")) {
            http_out.println("Welcome to DB2 Everyplace Mini HTTP Web Server");
            need_handling = false;
          } else {
            // execute an index jsp file
            url_dir = indexProperty;
            need_handling = true;
          }
        }
        if (need_handling) {
          try {
            if (url_dir.equals("")) {
              url_dir = conn.getURL().substring(1);
            }
            // encoded parent references must not leave the JSP path
            if (MiniHttpUtil.decodeUrl(url_dir).replace('\\', '/').indexOf("../") >= 0) {
              throw new FileNotFoundException("..");
            }
            // create a name object that manages file and path names
            Names names = new Names(MiniHttpUtil.decodeUrl(url_dir));

            DB2eJspConfig config = getConfigObject(names, http_resp, http_out);

            if (config == null) {
              // skip this request
              conn.close();
              clientSc.close();
              continue;
            }
            Hashtable servletMappings = config.servletMappings;

            if (names.getExtension().equals("") || !config.initialized) {
              String uri = names.getUrlPattern() + names.getExtension();
              String servlet = (String)servletMappings.get(uri);

              if (servlet != null) {
                config.setJspName(servlet);
                // init servlet object on a per-request basis
                config.init();
                String jspPage = (String)config.otherParams.get("jsp-file");
                if (jspPage != null) {
                  names = new Names(MiniHttpUtil.decodeUrl(names.getSubDir() + jspPage.substring(1)));
                }
              }
            }
            if (!names.getExtension().equals(".jsp")) {
              String mime = "Unknown";
              if (url_dir.lastIndexOf('.') > 0) {
                mime = (String)contentType.get(url_dir.substring(url_dir.lastIndexOf('.')).toLowerCase());
                if (mime == null) mime="Unknown";
              }
              http_resp.setContentType(mime);
              String rpath = HttpServerConfig.getConfig().getProperty("JspPath", ".");
              if (!rpath.endsWith(File.separator)) rpath += File.separator;
              DataInputStream din = new DataInputStream
                (new FileInputStream(rpath +MiniHttpUtil.decodeUrl(url_dir).replace('/', File.separatorChar)));
              byte buf[] = new byte[1024];
              int flen;
              try {
                while ((flen = din.read(buf, 0, buf.length)) > 0) {
                  http_out.write(buf, 0, flen);
                }
              } finally {
                din.close();
              }
            } else {

              // generate java output
              new HttpServerJsp(http_out, http_in, http_req, http_resp, config).HandleJsp(names);
            }
          } catch (IOException e) {
            http_resp.setContentType("text/plain");
            http_resp.sendError(404, "failed");
            http_out.println("Error: " + e.toString());
          } catch (Exception e) {
            http_resp.setContentType("text/plain");
            http_resp.sendError(500, "failed");
            http_out.println("Error: " + e.toString());
          }
        }
        conn.close();
        clientSc.close();
      }
      svr.close();
    } catch (BindException e) {
      System.out.println("Server error: " + e.toString());
      try {
        // retry the port after some time
        Thread.currentThread().sleep(5*1000);
      } catch (InterruptedException ex) {
      }
    } catch (IOException e) {
      try {
        svr.close();
        if (clientSocket == null) {
          return;
        }
        clientSocket.close();
      } catch (Exception ex) {}
    }
  }
}
