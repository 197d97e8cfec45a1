/*
 * Base for request handlers, holding the request, response, output and input streams and page
 * config that subclasses such as HttpServerCgi and HttpServerJsp use. The five-argument
 * constructor fills them through init. The no-argument constructor leaves them all null until init
 * is called.
 */
package com.ibm.db2e.jsp.server;

import java.io.BufferedReader;
import java.io.PrintStream;

public class HttpServerExec  {

   protected MiniHttpRequest           request;
   protected MiniHttpResponse          response;
   protected PrintStream               out;
   protected BufferedReader            in;
   protected DB2eJspConfig             config;

   public HttpServerExec() {
   }

   public HttpServerExec(PrintStream            newOut,
                         BufferedReader         newIn,
                         MiniHttpRequest        newReq,
                         MiniHttpResponse       newResp,
                         DB2eJspConfig          newConfig)    {

        init(newOut, newIn, newReq, newResp, newConfig);

   }

   /**
    * Stores the references as given, with no null checks.
    */
   public void init(PrintStream            newOut,
                    BufferedReader         newIn,
                    MiniHttpRequest        newReq,
                    MiniHttpResponse       newResp,
                    DB2eJspConfig          newConfig)    {

     request  = newReq;
     response = newResp;
     out      = newOut;
     in       = newIn;
     config   = newConfig;
   }

}
