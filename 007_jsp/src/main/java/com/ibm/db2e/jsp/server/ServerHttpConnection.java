package com.ibm.db2e.jsp.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * One HTTP exchange on a socket. The constructor reads the request line and the headers. What the
 * page writes is kept until close(), because status, type and headers may still be set after the
 * body; close() then sends the status line, Content-Type (text/html unless set), Content-Length,
 * the headers, one Set-Cookie per cookie, and the body.
 */
public class ServerHttpConnection {

   private InputStream in;
   private OutputStream out;
   private String url;
   private String query;
   private Hashtable requestProperties = new Hashtable();
   private ByteArrayOutputStream body = new ByteArrayOutputStream();
   private int responseCode = 200;
   private String responseMessage = "OK";
   private String responseType = "text/html";
   private Hashtable responseProperties = new Hashtable();
   private Hashtable cookies = new Hashtable();

   /**
    * Reads "METHOD /path?query VERSION" and the header lines up to the blank line. Header names are
    * kept in lower case. A connection that sends no request line throws IOException.
    */
   public ServerHttpConnection(InputStream _in, OutputStream _out) throws IOException {
      in = new BufferedInputStream(_in);
      out = _out;
      String line = readLine();
      if (line == null || line.trim().equals(""))
         throw new IOException("no request line");
      StringTokenizer parts = new StringTokenizer(line.trim(), " ");
      parts.nextToken();
      String target = parts.hasMoreTokens() ? parts.nextToken() : "/";
      int pos = target.indexOf('?');
      if (pos >= 0) {
         query = target.substring(pos + 1);
         target = target.substring(0, pos);
      }
      url = target.startsWith("/") ? target : "/" + target;
      while ((line = readLine()) != null && !line.equals("")) {
         pos = line.indexOf(':');
         if (pos > 0)
            requestProperties.put(line.substring(0, pos).trim().toLowerCase(), line.substring(pos + 1).trim());
      }
   }

   /**
    * Reads one line as ISO-8859-1 without its line break; null at the end of the stream.
    */
   private String readLine() throws IOException {
      StringBuffer line = new StringBuffer();
      int ch;
      while ((ch = in.read()) != -1 && ch != '\n') {
         if (ch != '\r')
            line.append((char) ch);
      }
      if (ch == -1 && line.length() == 0)
         return null;
      return line.toString();
   }

   /**
    * The request path, still URL-encoded, with its leading '/'.
    */
   public String getURL() {
      return url;
   }

   /**
    * The text after '?', or null when the request has none.
    */
   public String getQuery() {
      return query;
   }

   public String getRequestProperty(String name) {
      return (String) requestProperties.get(name.toLowerCase());
   }

   /**
    * The request body on the socket. When Content-Length is given, the body is first read into
    * the buffer, so available() counts all of it.
    */
   public DataInputStream openDataInputStream() {
      String length = getRequestProperty("Content-Length");
      if (length != null) {
         try {
            int n = Integer.parseInt(length.trim());
            in.mark(n);
            int got = 0;
            while (got < n && in.read() != -1)
               got++;
            in.reset();
         } catch (Exception e) {
         }
      }
      return new DataInputStream(in);
   }

   public OutputStream openOutputStream() {
      return body;
   }

   public void setResponseCode(int code, String message) {
      responseCode = code;
      responseMessage = message;
   }

   public void setResponseType(String type) {
      responseType = type;
   }

   /**
    * A Content-Type header sets the response type; any other header is sent as given.
    */
   public void setResponseProperty(String name, String value) {
      if (name.equalsIgnoreCase("Content-Type"))
         setResponseType(value);
      else
         responseProperties.put(name, value);
   }

   /**
    * One Set-Cookie header per name; a later cookie of the same name replaces the earlier one.
    */
   public void setCookie(String name, String headerValue) {
      cookies.put(name, headerValue);
   }

   public void close() throws IOException {
      StringBuffer head = new StringBuffer();
      head.append("HTTP/1.0 ").append(responseCode).append(' ').append(responseMessage).append("\r\n");
      head.append("Content-Type: ").append(responseType).append("\r\n");
      head.append("Content-Length: ").append(body.size()).append("\r\n");
      for (Enumeration e = responseProperties.keys(); e.hasMoreElements(); ) {
         String name = (String) e.nextElement();
         head.append(name).append(": ").append(responseProperties.get(name)).append("\r\n");
      }
      for (Enumeration e = cookies.elements(); e.hasMoreElements(); )
         head.append("Set-Cookie: ").append(e.nextElement()).append("\r\n");
      head.append("\r\n");
      out.write(head.toString().getBytes("ISO-8859-1"));
      body.writeTo(out);
      out.flush();
      out.close();
   }

}
