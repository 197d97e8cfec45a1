package com.ibm.db2e.jsp.server;

import java.io.File;

/**
 * This class provides various file names for a JSP file.
 */

public class Names {
    protected String urlName;
    // for xyz.jsp
    // baseName = xyz
    protected String baseName;
    // subDir = /foobar/
    protected String subDir;
    // extension = .jsp
    protected String extension;
    // jspPath = d:\temp\
    protected String jspPath;
    // webAppName is the name of this JSP application
    protected String webAppName;

    /**
     * Constructor.
     * @param url URL from the server request
     */
    public Names(String url) {
        this.urlName = url;
        int pos1;
        String url0 = url.replace('/',File.separatorChar);
        pos1 = url0.lastIndexOf(".");
        if (pos1 == -1 || pos1 < url0.lastIndexOf(File.separatorChar)) {
            this.extension = "";
            pos1 = url0.length();
        } else {
            this.extension = url0.substring(pos1);
        }
        int pos = url0.lastIndexOf(File.separatorChar);
        if (pos == -1) {
            this.subDir = "";
            this.webAppName = "";
            this.baseName = url0.substring(0, pos1);
        } else {
            this.subDir = url0.substring(0, pos + 1);
            int pos2 = subDir.substring(0, pos).lastIndexOf(File.separatorChar);
            if (pos2 == -1) {
                this.webAppName = subDir.substring(0, pos);
            } else {
                this.webAppName = subDir.substring(pos2 + 1, pos);
            }
            this.baseName = url0.substring(pos + 1, pos1);
        }
        this.jspPath = HttpServerConfig.getConfig().getProperty("JspPath", ".");
        if (!jspPath.endsWith(File.separator)) jspPath = jspPath + File.separator;
    }

    /**
     * Returns base name, without path and extension.
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * Returns dir path for compiling java files and deleting class files.
     */
    public String getCompileDir() {
        return getFullPath().substring(0, getFullPath().length()-1);
    }

    /**
     * Returns servlet config internal name.
     */
    public String getConfigInternalName() {
        return "_" + webAppName + "_config_";
    }

    /**
     * Returns extension name.
     */
    public String getExtension() {
        return extension;
    }

    /**
     * Returns full path class file name.
     */
    public String getFullClassName() {
        return getFullPath() + getInternalName() + ".class";
    }

    /**
     * Returns full path config class file name.
     */
    public String getFullConfigClassName() {
        return getFullPath() + getConfigInternalName()+".class";
    }

    /**
     * Returns full path config java file name.
     */
    public String getFullConfigJavaName() {
        return getFullPath() + getConfigInternalName()+".java";
    }

    /**
     * Returns full path java file name.
     */
    public String getFullJavaName() {
        return getFullPath() + getInternalName() + ".java";
    }

    /**
     * Returns full path name.
     */
    public String getFullName() {
        return jspPath + getPartialName();
    }

    /**
     * Returns full directory path
     */
    public String getFullPath() {
        return jspPath + subDir;
    }

    /**
     * Returns full path web.xml
     */
    public String getFullWebXmlName() {
        return getFullPath() + "web.xml";
    }

    /**
     * Returns jsp internal name.
     */
    public String getInternalName() {
        return "_" + baseName + "_jsp_";
    }

    /**
     * Returns part path Name
     */
    public String getPartialName() {
        return subDir + baseName + extension;
    }

    /**
     * Returns sub dir.
     */
    public String getSubDir() {
        return subDir;
    }

    /**
     * Returns URL name
     */
    public String getUrlName() {
        return urlName;
    }

    /**
     * Returns web pattern for this JSP.
     */
    public String getUrlPattern() {
        return File.separatorChar + baseName;
    }

    /**
     * Returns web application name for this JSP.
     */
    public String getWebAppName() {
        return webAppName;
    }
}
