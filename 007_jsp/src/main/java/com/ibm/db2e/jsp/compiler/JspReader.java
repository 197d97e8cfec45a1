/*
 * Reads a JSP file line by line, keeping each line's newline and supplying line-number markers.
 */
package com.ibm.db2e.jsp.compiler;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

class JspReader extends LineNumberReader {

  public JspReader(String filename) throws Exception {
		super(new FileReader(filename));
	}
	protected int read=0;

  public Marker getMarker() {
	return new Marker(getLineNumber());
  }

  /**
   * Reads on only while read is zero; any other value means a recursive parse is running, so an
   * element that needs more lines raises a syntax error naming it.
   */
  public String myReadLine(Marker m, JspElement elem) throws Exception {
	  if (read==0) 
		  return readLine();
	  {
		throw new DB2eJspSyntaxException(m,  
			"Nested JSP element missing end tag or end of attribute list " +
			"(" + elem.elemName + ")");
	  }
  }

  public String readLine() throws IOException {  
	String result = super.readLine();
	
	if (result != null) {
		result = result + "\n";
	}

	return result;
  }

}
