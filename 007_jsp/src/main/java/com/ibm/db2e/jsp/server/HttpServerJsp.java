/*
 * Serves a JSP request by rebuilding or running its generated class. On a workstation only,
 * HandleJsp compares the JSP and class file times. When the source is newer, it parses the page,
 * compiles the generated Java, writes an HTML progress report to out and deletes the Java source,
 * and it does not run the page in that request. Otherwise RunJsp loads the class through a fresh
 * JspClassLoader and hands it the request objects.
 */
package com.ibm.db2e.jsp.server;

import com.ibm.db2e.jsp.compiler.DB2eJspCompiler;
import com.ibm.db2e.jsp.compiler.DB2eJspProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintStream;

public class HttpServerJsp extends HttpServerExec {

   public HttpServerJsp(PrintStream          newOut,
                        BufferedReader         newIn,
                        MiniHttpRequest        newReq,
                        MiniHttpResponse       newResp,
                        DB2eJspConfig        newConfig)    {
       super(newOut, newIn, newReq, newResp, newConfig);
   }

   /**
    * File.lastModified returns 0 for a missing file, so a missing class next to an existing JSP
    * means recompile, and a missing JSP means run. Equal times count as new: both 1000 give 0,
    * which is not below zero, so the page is rebuilt.
    */
   public boolean checkNewSource(Names names) {
      File jspFile;
      File classFile;
      long jspTime;
      long classTime;

      jspFile = new File(names.getFullName());
      classFile = new File(names.getFullClassName());

      try {
      jspTime = jspFile.lastModified();
      } catch (Exception e) {
          return (false);
      }
      try {
      classTime = classFile.lastModified();
      } catch (Exception e) {
          return (true);
      }
      if ((jspTime - classTime) < 0) {
          return(false);
      }

      return(true);
   }

   /**
    * Example: for a message "J:12: x", where J is the full Java name, the text before it is
    * printed and "J:12:" becomes fullName:jspLine: through compiler.lookupLine(12), followed by "
    * x". A line number that does not parse or is not positive drops the location with nothing in
    * its place.
    */
   public void HandleError(StringBuffer errorBuf, Names names, DB2eJspCompiler compiler) {

        /* compiler messages come as <java file>:<line>: <message>
        */

        int     startPos, endPos, javaPos;
        String  key;
        String  javaStr;

        // Encoded because the text goes into an HTML page; the key below is matched against this
        // encoded text.
        javaStr = MiniHttpUtil.encodeHTML(errorBuf.toString());

        startPos = 0;
        endPos = 0;

        key =  names.getFullJavaName()+ ":";

        while ( (javaPos = javaStr.indexOf(key, endPos)) != -1) {
             out.println(javaStr.substring(endPos, javaPos));
             endPos = javaPos + names.getFullJavaName().length()+  1;  // bypass :
             startPos = javaStr.indexOf(":", endPos);
             if (startPos < 0) {
                 break;
             }
             if (startPos > endPos) {
                 try {
                     int lineNoInJava = Integer.parseInt(javaStr.substring(endPos, startPos));
                     if (lineNoInJava>0) {
                        String jspLine = compiler.lookupLine(lineNoInJava);
                        out.print(names.getFullName()+":"+ jspLine +":");
                     }
                 } catch (Exception e) {}  // cause could be number format exception
              }
              // Skips the colon after the line number so the next search starts inside the
              // message.
              ++startPos;
              endPos = startPos;
        }
        out.println(javaStr.substring(endPos)); 
   }

   public void HandleJsp(Names names) {
       boolean needCompile = false;
       StringBuffer errorBuf;

       if (MiniHttpUtil.isWorkstationEnvironment()) {
          needCompile = checkNewSource(names);
       }

       if (needCompile) {
          DB2eJspCompiler compiler = new DB2eJspCompiler();
          out.println("<PRE>");
          out.println("<h4>DB2 Everyplace JSP Processor </h4>");
          out.println("JSP page: "+MiniHttpUtil.encodeHTML(names.getFullName()));

          out.println("<hr>Parsing ...");
          if (compiler.compile(out, names) != 0)
          {
             out.println("<hr>Parsing errors");
          } else {
             out.println("<hr>Compiling ...");
             errorBuf = DB2eJspProcessor.compileJavaClass(names.getCompileDir(), names.getFullJavaName());
             // A null error buffer means the Java compile succeeded.
             if (errorBuf == null) {
               String queryStr;

               // success, link to the page with the query string if any
               if (request.getQueryString() != null)
                  queryStr = "?" + request.getQueryString() ;
               else
                  queryStr = "";

               out.println("<hr>Done: <a href=\"/"+ MiniHttpUtil.encodeHTML(MiniHttpUtil.encodeUrl(names.getUrlName())
                            +queryStr)+ "\">"+MiniHttpUtil.encodeHTML(names.getUrlName())+"</a>");
               out.println("</PRE>");
             } else {
                  HandleError(errorBuf, names, compiler);
                  out.println("<hr>Compiling errors");
             }
          }
   
          // Always get rid of the temp Java Source file
          DB2eJspProcessor.deleteJavaSource(names.getFullJavaName());
       } else {
          RunJsp(names);
       }
   }

   public void RunJsp(Names names) {
       DB2eJspExec exec = null;

       try {

         // A new loader per request lets a recompiled class be defined again, since one loader
         // cannot define the same class twice.
         JspClassLoader jcl = new JspClassLoader();
         Class      cls = jcl.loadClass(names.getSubDir()+names.getInternalName());
         exec =     (DB2eJspExec) cls.newInstance();
         exec.init(out, in, request, response, config);
         exec.service();
        } catch (Exception e) {
           out.println(e.toString());
        } finally {
            System.gc();
            System.runFinalization();
        }
   }

}
