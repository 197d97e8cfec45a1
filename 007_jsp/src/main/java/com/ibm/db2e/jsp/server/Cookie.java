package com.ibm.db2e.jsp.server;

/**
 * A cookie read from the Cookie request header or sent with Set-Cookie. toString() gives the
 * Set-Cookie header value, e.g. "visit=a%20b; Path=/app/page.jsp"; the value is written as it is
 * held, so MiniHttpResponse.addCookie encodes it first.
 */
public class Cookie {

   private String name;
   private String value;
   private String path;

   public Cookie(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   /**
    * Cookies here carry no domain, so this is always null.
    */
   public String getDomain() {
      return null;
   }

   public String toString() {
      if (path == null)
         return name + "=" + value;
      return name + "=" + value + "; Path=" + path;
   }

}
