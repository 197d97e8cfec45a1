/*
 * Reads server settings from a properties file once and serves typed lookups with caller-supplied
 * defaults. The first getConfig call creates the single shared instance from the named file: by
 * default MiniHttpConfig.properties under Win32 on a workstation, and under the current directory
 * otherwise. Every later call returns that same instance whatever file name it passes. A missing
 * or unreadable file leaves the properties empty, so every lookup then returns its default.
 */
package com.ibm.db2e.jsp.server;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class HttpServerConfig {

    /**
     * Property keys looked up in the configuration file.
     */
    public final static String kCONFIG_DOCUMENTROOT = "DocumentRoot";
    public final static String kCONFIG_JSPPATH      = "JspPath";
    public final static String kCONFIG_JAVAC        = "JavaCompiler";
    public final static String kCONFIG_PORT         = "Port";
    public final static String kCONFIG_MIME         = "Mime";
    public final static String kCONFIG_LOGFILE      = "LogFile";
    public final static String kCONFIG_INDEX        = "Index";

    private Properties        propConfig;

    private static HttpServerConfig singleInstance = null;

    private final static String kHTTPCONFIGFILE     = "MiniHttpConfig.properties";
    private final static String kFALSE              = "false";
    private final static String kTRUE               = "true";

    private final static String copyright = "Licensed Materials -- Property of Acme Soft\n" +
                                            "(c) Copyright Acme Soft Company, 2000-2001.\n" +
                                            "All Rights Reserved.\n" +
                                            "US Government Users Restricted Rights -\n" +
                                            "Use, duplication or disclosure restricted by\n" +
                                            "GSA ADP Schedule Contract with Acme Soft.";

    private HttpServerConfig(String confFile) {
       loadConfig(confFile);
    }

    /**
     * Example: off a workstation, with '/' as separator, this yields ./MiniHttpConfig.properties.
     */
    private static String getConfigFileName() {
       String pathName;
       if (MiniHttpUtil.isWorkstationEnvironment())
          pathName = "Win32";
       else
          pathName = ".";

       return new StringBuffer().append(pathName).append(File.separator).append(kHTTPCONFIGFILE).toString();
    }

    public synchronized static HttpServerConfig  getConfig() {
       return getConfig(getConfigFileName());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; confFile is ignored
     * once the instance exists.
     */
    public synchronized static HttpServerConfig  getConfig(String confFile) {
       if (singleInstance == null) {
        singleInstance = new HttpServerConfig(confFile);
       }
       return singleInstance;
    }

    /**
     * A missing key, or a value Integer.parseInt rejects such as "80x" or " 80", yields
     * defaultValue.
     */
    public int getProperty(String key, int defaultValue) {
      String value;
      value = propConfig.getProperty(key);
      int retValue = defaultValue;
      if (value != null) {
         try {
            retValue = Integer.parseInt(value);
         } catch (NumberFormatException nfe) {
         }
      }
      return retValue;
    }

    public String getProperty(String key, String defaultValue) {
      return propConfig.getProperty(key, defaultValue);
    }

    /**
     * Only the exact string "true" gives true, so "TRUE" or "yes" gives false; a missing key
     * follows defaultValue.
     */
    public boolean getProperty(String key, boolean defaultValue) {
      String valueStr = propConfig.getProperty(key, defaultValue ? kTRUE : kFALSE);
      if (kTRUE.equals(valueStr))
         return true;
      else
         return false;
    }

    /**
     * Any failure, including a missing file, is swallowed and leaves propConfig empty rather than
     * null, so the getters never see a null table.
     */
    protected void loadConfig(String confFile) {
      propConfig = new Properties();

      try {
        FileInputStream in = new FileInputStream(confFile);
        try {
          propConfig.load(in);
        } finally {
          in.close();
        }
      } catch (Exception e) {
      }
    }

    /**
     * Takes a JspPath that differs from the "." default as the sign that the file was read, then
     * prints the main settings.
     */
    public static void selfTest() {
      if (getConfig().getProperty(kCONFIG_JSPPATH, ".").equals(".")) {
         System.out.println("Unable to load config file: "+getConfigFileName());
      } else {
         System.out.println("Config file: "+getConfigFileName()+" loaded");

         System.out.println(kCONFIG_JSPPATH+"="+getConfig().getProperty(kCONFIG_JSPPATH, "."));
         System.out.println(kCONFIG_JAVAC+"="+getConfig().getProperty(kCONFIG_JAVAC, "javac"));
         System.out.println(kCONFIG_PORT+"="+getConfig().getProperty(kCONFIG_PORT, "80"));
         System.out.println(kCONFIG_LOGFILE+"="+getConfig().getProperty(kCONFIG_LOGFILE, ""));
         System.out.println(kCONFIG_INDEX+"="+getConfig().getProperty(kCONFIG_INDEX, ""));
      }
    }
}
