/*
 * Loads generated page classes from the configured JspPath and leaves other classes to the system
 * loader. loadClass first returns a class this loader already holds, and hands everything to
 * parent when one is set. Otherwise it reads names ending in _jsp_ or _config_ from disk through
 * findClass and sends the rest to findSystemClass.
 */
package com.ibm.db2e.jsp.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class JspClassLoader extends ClassLoader  {

    protected ClassLoader parent;

    /**
     * The name may carry a directory prefix: with '/' as separator, "sub/page_jsp_" reads
     * JspPath/sub/page_jsp_.class but defines the class as "page_jsp_". A separator at index 0 is
     * not stripped.
     */
    protected Class findClass(String className) throws ClassNotFoundException {
       byte[] data;
       Class retClass;
       String shortName;

       try {
          shortName = className;
          if (className.lastIndexOf(File.separatorChar) > 0) {
            shortName = className.substring(className.lastIndexOf(File.separatorChar)+1);
          }
          data = loadClassDataFromFile(className+".class");

          if (data != null) {
             retClass = defineClass(shortName, data, 0, data.length);
             return retClass;
          } else {
             throw (new ClassNotFoundException("Unable to loadclass : "+className));
          }
       } catch (Exception e) {
          // Any exception, including one from defineClass, becomes a ClassNotFoundException with
          // the same message.
          throw (new ClassNotFoundException("Unable to loadclass : "+className));
       }
   }

   /**
    * resolve is ignored.
    */
   public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
      return loadClass(name);
   }

   public Class loadClass(String name) throws ClassNotFoundException {
        Class thisClass = findLoadedClass(name);
        if (thisClass == null) {
            try {
              if (parent != null ) {

                 thisClass = parent.loadClass(name);
              } else if (name.endsWith("_jsp_") || name.endsWith("_config_"))  {

                  // jspname_jsp_ or jspname_config_ is loaded from the JSP path
                  thisClass = findClass(name);
              } else {

                  thisClass = findSystemClass(name);
              }
            }
            catch (ClassNotFoundException e) {
               throw e;
            }
        }
        return thisClass;
   }

   /**
    * Returns the whole file as bytes, or null on any failure, logging each attempt as LOAD Ok or
    * failed. A JspPath without a trailing separator gets one appended.
    */
   protected byte[] loadClassDataFromFile(String shortName) {
       FileInputStream in = null;
       ByteArrayOutputStream out = null;
       byte[] buffer = null;
       int read;
       byte[] retVal;
       String classPath=null;
       String fullPath;

       classPath = HttpServerConfig.getConfig().getProperty(HttpServerConfig.kCONFIG_JSPPATH, ".");
       if (!classPath.endsWith(File.separator)) {
          classPath = classPath+File.separator;
       }
       fullPath = classPath+shortName;
       try {
          in = new FileInputStream(fullPath);
          out = new ByteArrayOutputStream();
          buffer = new byte[1024];

          read = 0;
          while ( (read = in.read(buffer)) != -1) {
             out.write(buffer, 0, read);
          }

          in.close();
          out.close();
          retVal = out.toByteArray();
       } catch (Exception e) {
          MiniHttpUtil.println("\"LOAD "+fullPath+"\" failed");
          return(null);
       }

       MiniHttpUtil.println("\"LOAD "+fullPath+"\" Ok");
       return(retVal);
   }

   public void setParentClassLoader(ClassLoader newParent) {
      parent = newParent;
   }

}
