/*
 * Contract for loaded page classes: HttpServerJsp.RunJsp creates an instance, calls init with the
 * request's streams, request, response and config, then calls service.
 */
package com.ibm.db2e.jsp.server;

import java.io.BufferedReader;
import java.io.PrintStream;

public interface DB2eJspExec {

   public void init(PrintStream            out,
                    BufferedReader         in,
                    MiniHttpRequest        req,
                    MiniHttpResponse       resp,
                    DB2eJspConfig          config);
   public void service();

}
