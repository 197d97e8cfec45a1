/*
 * Turns page-level response calls into settings on the server connection.
 */
package com.ibm.db2e.jsp.server;

import java.util.Date;

public class MiniHttpResponse {

   private ServerHttpConnection connection;

   public MiniHttpResponse (ServerHttpConnection _connection) {
       connection = _connection;
   }

   /**
    * Writes the URL-encoded value back into the caller's cookie and sets a missing path to the
    * connection URL. The key passed on is path/name, prefixed by domain/ when a domain is set,
    * e.g. "/app/id". A null cookie is ignored.
    */
   public void addCookie(Cookie cookie) {
       if (cookie != null) {
           String name = cookie.getName();
           String value = MiniHttpUtil.encodeUrl(cookie.getValue());
           cookie.setValue(value);
           if (cookie.getPath() == null )
              cookie.setPath(connection.getURL());
           String domain = cookie.getPath() + "/" + name;
           if (cookie.getDomain() != null) 
              domain = cookie.getDomain() + "/" + domain;
           connection.setCookie(domain, cookie.toString());
       }
   }

   public String encodeURL(String s) {
       return MiniHttpUtil.encodeUrl(s);
   }

   public void sendError(int sc, String msg) {
       connection.setResponseCode(sc, msg);
   }

   public void setContentType(String type) { 
      connection.setResponseType(type);
   }

   /**
    * Formats the millisecond time with Date.toString().
    */
   public void setDateHeader(String name, long date) {
      setHeader(name, (new Date(date)).toString());
   }

   public void setHeader(String name, String value) {
      connection.setResponseProperty(name, value);
   }

}
