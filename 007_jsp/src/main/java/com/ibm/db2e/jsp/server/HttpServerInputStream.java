/*
 * Wraps a DataInputStream to read request body bytes line by line, never reading past what is
 * already available.
 */
package com.ibm.db2e.jsp.server;

import java.io.DataInputStream;

public class HttpServerInputStream {

   private DataInputStream in;

   public HttpServerInputStream(DataInputStream _in) {
      in = _in;
   }

   /**
    * Reads up to min(len, available()) bytes and stops after a '\n', which is kept; with "ab\ncd"
    * available it returns 3. Gives -1 when nothing is available, and on a read error returns what
    * was read so far.
    */
   public int readLine(byte[] b, int off, int len) {
      int ch;
      int available;
      int count;

      count = 0;

      try {
          available = in.available();
          if (available <= 0) {
             return(-1);
          }

          while ((count < len) && (count < available)) {
              ch = in.readByte();
              b[off + count] = (byte) ch;
              count++;

              if (ch == '\n') {
                  break;
              }
          }
       } catch (Exception e) {}

       if (count > 0)
          return(count);
       else
          return(-1);
   }

   public void close() {
   // the underlying stream is intentionally left open
   }   
}
