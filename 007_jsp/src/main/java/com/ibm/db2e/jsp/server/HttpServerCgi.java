/*
 * Runs an external command for a request and reports its error output. exec starts the process, a
 * StreamPumper thread copies the child's error stream into a byte buffer while the caller waits
 * for exit, and the collected text is then written through println. println writes to the
 * inherited out stream when one was given and otherwise adds lines to outputBuffer, which
 * getOutput exposes. With the no-argument constructor out stays null, so output goes only to the
 * buffer.
 */
package com.ibm.db2e.jsp.server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public class HttpServerCgi extends HttpServerExec {


    /**
     * Copies a child's stream to an output stream on its own thread until end of stream, so the
     * child does not stall on a full pipe while the caller waits.
     */
    static class StreamPumper extends Thread {

       private HttpServerCgi     cgi;
       private BufferedInputStream stream;
       private boolean           endOfStream;
       private boolean           stopSignal;
       private int               SLEEP_TIME;
       private OutputStream      out;

       public StreamPumper(HttpServerCgi  instance, BufferedInputStream _stream, OutputStream _out) {
          cgi = instance;
          endOfStream = false;
          stopSignal = false;
          SLEEP_TIME = 5;
          stream = _stream;
          out = _out;
       }

       /**
        * Moves at most one 1024-byte chunk per call; the read blocks until data or end of stream,
        * and -1 sets endOfStream so run stops.
        */
       public void pumpStream() throws IOException {
          int len;
          byte[] buffer = new byte[1024];

          if (endOfStream == false) {
              if ((len = stream.read(buffer, 0, buffer.length)) > 0) {
                 out.write(buffer, 0, len);
              } else if (len == -1) {
                 endOfStream = true;
              }
           }
       }

       /**
        * An exception ends the loop quietly, leaving whatever was copied so far.
        */
       public void run() {
          try {
            while (endOfStream == false) {
               pumpStream();
               sleep(SLEEP_TIME);
           }
          } catch (InterruptedException ioe) {
          }
          catch (IOException e) { }
      }

    }

    StringBuffer outputBuffer;

    public HttpServerCgi() {
       super();
       outputBuffer = new StringBuffer();
    }

    public HttpServerCgi(PrintStream            newOut,
                         BufferedReader         newIn,
                         MiniHttpRequest        newReq,
                         MiniHttpResponse       newResp,
                         DB2eJspConfig          newConfig)    {

       super(newOut, newIn, newReq, newResp, newConfig);
       outputBuffer = new StringBuffer();
    }

    public boolean exec(String[] command) {
           ByteArrayOutputStream errorBuffer;
           StreamPumper pumpErrorStream;
           BufferedInputStream errorStream;
           boolean retCode;
           int exitCode;

           Process proc = null;
           errorBuffer = new ByteArrayOutputStream(1024);
           retCode = true;

           try {
                proc = Runtime.getRuntime().exec(command);

                errorStream = new BufferedInputStream(proc.getErrorStream());

                pumpErrorStream = new StreamPumper(this, errorStream, errorBuffer);
                pumpErrorStream.start();
                // Joining after waitFor puts every error byte in errorBuffer before it is printed
                // and tested below.
                proc.waitFor();
                exitCode = proc.exitValue();
                pumpErrorStream.join();
                errorStream.close();
                proc.destroy();
                errorBuffer.close();
                // Printed even when empty, which gives a blank line or a lone newline in
                // outputBuffer.
                println(errorBuffer.toString());

                if (exitCode != 0)
                   retCode = false;
           } catch (IOException e) {
                   retCode = false;
           } catch (InterruptedException e) {
                   retCode = false;
           }

           // any output on the error stream counts as a failure
           if (errorBuffer.size() > 0)
              retCode = false;

           return (retCode);
    }

    public StringBuffer getOutput() {
        return outputBuffer;
    }

    void println(String s) {
       if (out != null) {
          out.println(s);
       } else {
          outputBuffer.append(s);
          outputBuffer.append("\n");
       }
       
    }

}
