/*
 * Wraps a server connection as a request. The constructor takes the raw query string and parses it
 * at once into a table of URL-decoded name/value pairs. Cookies, headers, content type and the
 * body stream are read from the connection on each call.
 */
package com.ibm.db2e.jsp.server;

import java.util.Hashtable;

public class MiniHttpRequest {

   private ServerHttpConnection connection;
   private Hashtable     param;
   private String            query;

   public MiniHttpRequest(ServerHttpConnection _connection) {
      this.param = new Hashtable();
      connection = _connection;
      query = connection.getQuery();
      processParameters();
   }

   public String getParameter(String key) {
       String s;
       if ((s = (String) param.get(key)) == null) {
           return (null);
       }
       return (s);
   }

   public String getQueryString() {
        return(query);
   }

   /**
    * Splits on '&' and the first '='; for example "a=1&b&c=" gives a→1, b→"" and c→"". Pairs with
    * an empty name such as "=x" are skipped, a repeated name keeps its last value, and a pair
    * whose decoding throws is dropped.
    */
   private void processParameters() {

       int pos, begin, end, nameEnd, valueBegin, valueEnd, tempPos;
       String key;
       String value;
       String queryString;

       queryString = this.query;

       if (queryString == null) {
        return;
       }
       begin = 0;
       end = queryString.length();
       do {
           // '&' before '=' means a key without a value
           boolean key_value = false;
           valueBegin = -1;
           valueEnd = -1;
           pos = begin;
           nameEnd = queryString.indexOf('=', pos);
           tempPos = queryString.indexOf('&', pos);
           // An '&' before the next '=' means this pair has no value, so the value range is empty
           // at the '&'.
           if (tempPos != -1 && (nameEnd == -1 || nameEnd > tempPos)) {
            nameEnd = tempPos;
            key_value = true;
            valueBegin = nameEnd;
            valueEnd = nameEnd;
           }
           // With no '=' or '&' left, the rest of the string is a name with an empty value.
           if (nameEnd == -1) {
            nameEnd = end;
            key_value = true;
            valueBegin = end;
            valueEnd = end;
           }
           if (!key_value) {
            valueBegin = nameEnd + 1;
            valueEnd = queryString.indexOf('&', valueBegin);
            if (valueEnd == -1) {
             valueEnd = (valueBegin < end) ? end : valueBegin;
            }
           }
           // The next pair starts just after the '&' that ended this one, and a position past the
           // end stops the loop.
           begin = valueEnd + 1;
           if (nameEnd > pos) {
            try {
                String name = queryString.substring(pos, nameEnd);
                String rawValue = queryString.substring(valueBegin, valueEnd);
                key = MiniHttpUtil.decodeUrl(name);
                value = MiniHttpUtil.decodeUrl(rawValue);
                param.put(key, value);
            } catch (Exception e) {
            }
           }
       } while (begin < end);
   }

   public String toString() {

      return (param.toString());
   }

   /**
    * Splits the Cookie header on ';' and keeps each part that has a non-empty name and an '='
    * before the ';'. Names and values are trimmed and values URL-decoded, so "a=1; b=2" gives a=1
    * and b=2. Returns null without the header and keeps at most 24 cookies.
    */
   public Cookie[] getCookies() {
       Cookie[] cookies;
       String cookieString;
       String name;
       String value;

       int nameLength;
       int valueLength;
       int begin;
      int pos;
      int count;

      cookieString = connection.getRequestProperty("Cookie");
      if (cookieString == null) 
           return(null);
           
      cookies = new Cookie[24];
      count = 0;
      pos = 0;
      while (pos < cookieString.length()) {
          int curPos = cookieString.indexOf(';', pos);
          valueLength = (curPos == -1) ? cookieString.length() : curPos;
          nameLength = cookieString.indexOf('=', pos);
          begin = nameLength + 1;
          if (nameLength > pos && nameLength <= valueLength) {
           name = cookieString.substring(pos, nameLength);
           value = cookieString.substring(begin, valueLength);
           cookies[count++] = new Cookie( name.trim(),
                                                            MiniHttpUtil.decodeUrl(value.trim()) );
          }
              pos = valueLength + 1;
              if (count == cookies.length)
                 break;
      }
      
      Cookie returnCookies[] = new Cookie[count];
      for (int i = 0; i < count; ++i) 
           returnCookies[i] = cookies[i];
      return returnCookies;
   }

   public String getContentType() {
      return connection.getRequestProperty("Content-Type");
   }

   /**
    * Each call wraps a new stream from the connection.
    */
   public HttpServerInputStream getInputStream() {
      return new HttpServerInputStream(connection.openDataInputStream());
   }

   public String getHeader(String name) {
      return connection.getRequestProperty(name);
   }

}
