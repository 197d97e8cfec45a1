package com.ibm.db2e.jsp.server;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

/**
 * This class provides utility methods.
 */

public class MiniHttpUtil {
  private static PrintWriter __db2ejsp__out=null;

  /**
   * Decodes a URL. Replaces + with space and decodes
   * hex characters representing ASCII characters.
   * @param val url to decode.
   * @return decoded url.
   */
  public static String decodeUrl(String val) {
    if (val == null) return null;
    if (val.indexOf('+') < 0 && val.indexOf('%') < 0) return val;

    StringBuffer dest = new StringBuffer();
    int pos = 0;
    int len = val.length();
    dest.ensureCapacity(val.length());

    while (pos < len) {
      int pos1 = pos;
      while (pos1 < len) {
        char sub = val.charAt(pos1);
        if (sub == '+' || sub == '%') break;
        pos1++;
      }
      if (pos1 > pos) {
        dest.append(val.substring(pos, pos1));
        pos = pos1;
      }
      if (pos < len) {
        char sub = val.charAt(pos);
        if (sub == '+') {
          dest.append(' ');
          pos++;
        } else if (sub == '%') {
          try {
            dest.append((char)Integer.parseInt(val.substring(pos+1, pos+3), 16));
            pos += 3;
          } catch (RuntimeException e) {
            dest.append('%');
            pos++;
          }
        }
      }
    }
    return dest.toString();
  }

  /**
   * Encodes a valid URL.
   * @param val url to encode.
   * @return encoded url in readable form.
   */
  public static String encodeUrl(String val) {

    if (val == null) return null;

    String resStr = " \"#%&/:;<=>?@[\\]^`{|}~+\u0009";
    StringBuffer dest = new StringBuffer();
    int pos = 0;
    int len = val.length();
    dest.ensureCapacity(val.length());

    while (pos < len) {
      char c = val.charAt(pos);
      if (resStr.indexOf(c) > -1) {
        dest.append('%');
        dest.append(Character.forDigit((c >> 4)&0xf, 16));
        dest.append(Character.forDigit((c)&0xf, 16));
      } else {
        dest.append(c);
      }
      pos++;
    }
    return dest.toString();
  }

  /**
   * Converts '<' in text to '&lt;' so that it can be used in HTML.
   * @param val text string.
   * @return converted text.
   */
  public static String encodeHTML(String val) {

    if (val == null) return null;
    StringBuffer dest = new StringBuffer();
    int pos = 0;
    int pos1 = -1;
    while ((pos1 = val.indexOf('<', pos)) >= 0) {
      dest.append(val.substring(pos, pos1));
      dest.append("&lt;");
      pos = pos1 + 1;
    }
    dest.append(val.substring(pos));
    return dest.toString();
  }

  /**
   * Returns true if this JVM is for the WIN32 platform (for workstation case)
   */
  public static boolean isWorkstationEnvironment() {

    String osName = System.getProperty("os.name", "");
    String osArch = System.getProperty("os.arch", "");

    if (osName.indexOf("Windows") != -1 && osArch.indexOf("x86") != -1) {
      // runs on a workstation platform
      return true;
    }
    return false;
  }

  /**
   * Prints directory listing in HTML page.
   * @param http_out the http_server output stream
   * @param Path dir path on the disk.
   * @param url_dir url dir path.
   */
  public static void listDirectory(PrintStream http_out, String Path, String url_dir) {

    http_out.println("<PRE>");
    File fdir = new File(Path);
      Vector nameTable = new Vector();

    String list[] = fdir.list();
    if (list == null) {
      http_out.println(new FileNotFoundException(Path).toString());
    } else {
      File fl[] = new File[list.length];
      int i = 0;
      for (i = 0; i < list.length; i++) {
        fl[i] = new File(Path, list[i]);
      }
      if (url_dir.indexOf('/', 1) > 1) {
        int endIndex = url_dir.lastIndexOf('/', url_dir.length()-2);
        String upDir = url_dir.substring(0, endIndex);
        http_out.println("<a href='"+upDir+"/'>../</a>");
      }
      for (i = 0; i < fl.length; i++) {
        String name = fl[i].getName();
        java.util.Date d = new java.util.Date();
        d.setTime(fl[i].lastModified());
        if (fl[i].isFile()) {
          // class name on disk needs to be converted to jsp name
          if (name.startsWith("_") && name.endsWith("_config_.class") && name.length() > 15) {
            continue;
          }
          else if (name.startsWith("_") && name.endsWith("_jsp_.class") && name.length() > 12) {
            String baseName = name.substring(1,name.length()-11)+".jsp";
            name = baseName;
          }
          if (nameTable.contains(name)) {
            continue;
          }
          http_out.print(d.toString()+"  ");
          http_out.println("<a href='"+url_dir+ encodeUrl(name) +"'>"+name+"</a>");
          nameTable.addElement(name);
        } else if (fl[i].isDirectory()) {
          http_out.print(d.toString()+"  ");
          http_out.println("<a href='"+url_dir+ encodeUrl(name)+ "/"+"'>"+name+"/</a>");
        }
      }
      http_out.println("</PRE>");
    }
  }

  /**
   * Prints message to both standard output and log file.
   * @param str message to log.
   */
  public static void println(String str) {
    str = "[" + (new java.util.Date()) + "] " + str;
    String LogFileName = HttpServerConfig.getConfig().getProperty("LogFile", "");
    if (LogFileName.equals("")) {
      // no file name is given, write to stdout only
      System.out.println(str);
    } else {
      if (LogFileName.equals("no")) {
        // disable logging to file
        return;
      }
      if (__db2ejsp__out == null) {
        try {
          __db2ejsp__out = new PrintWriter(new FileWriter(LogFileName, true), true);
        } catch (Exception e) {
          System.out.println("Unable to write to file: " + LogFileName);
          System.out.println(str);
          return;
        }
      }
      System.out.println(str);
      __db2ejsp__out.println(str);
    }
  }

} // end of MiniHttpUtil class
