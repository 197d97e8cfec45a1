/*
 * Splits JSP source into template text and recognised elements, driving a shared code generator.
 * The constructor builds one prototype per element kind in a fixed order. parse takes the first
 * kind in that order whose begin tag appears anywhere in the data, and parses the text before the
 * tag recursively. The element then consumes its own tag and body, and whatever it returns is
 * parsed recursively too. Data with no element becomes quoted character data. Each repeat gets a
 * fresh instance, held on a stack while it runs.
 */
package com.ibm.db2e.jsp.compiler;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

class JspParser {
	protected JspReader      reader;
	protected JavaCodeGenerator codeGen;
	protected Vector         jspElements;
	protected Stack          tsxRepeats;
	/**
	 * When set, an element that is flagged not valid is skipped instead of raising a syntax error.
	 */
	protected boolean        inComment;

	/**
	 * Position of each prototype in jspElements, matching the order in which the constructor adds
	 * them.
	 */
	static final protected int INDEX_OF_HTML_COMMENT = 0;
	static final protected int INDEX_OF_JSP_COMMENT = 1;
	static final protected int INDEX_OF_PAGE_DIRECTIVE = 2;
	static final protected int INDEX_OF_INCLUDE_DIRECTIVE = 3;
	static final protected int INDEX_OF_TAGLIB_DIRECTIVE = 4;
	static final protected int INDEX_OF_JSP_USEBEAN = 5;
	static final protected int INDEX_OF_JSP_SETPROPERTY = 6;
	static final protected int INDEX_OF_TSX_DBCONNECT = 7;
	static final protected int INDEX_OF_TSX_DBQUERY = 8;
	static final protected int INDEX_OF_TSX_DBMODIFY = 9;
	static final protected int INDEX_OF_TSX_REPEAT = 10;
	static final protected int INDEX_OF_TSX_GETPROPERTY = 11;
	static final protected int INDEX_OF_DECLARATION = 12;
	static final protected int INDEX_OF_EXPRESSION = 13;
	static final protected int INDEX_OF_SCRIPTLET = 14;

	protected JspParser(JspReader r, JavaCodeGenerator code) {
		reader = r;
		codeGen = code;
		jspElements = new Vector();
		tsxRepeats = new Stack();
		inComment = false;

		//Ordering of these is critical.  HTML comment, then
		//JSP comment must be the first two, and Scriptlet should
		//be last.
		jspElements.addElement(new HtmlComment(reader, this, code));
		jspElements.addElement(new JspComment(reader, this, code));
		jspElements.addElement(new PageDirective(reader, this, code));
		jspElements.addElement(new IncludeDirective(reader, this, code));
		jspElements.addElement(new TaglibDirective(reader, this, code));
		jspElements.addElement(new JspUseBean(reader, this, code));
		jspElements.addElement(new JspSetProperty(reader, this, code));
		jspElements.addElement(new TsxDbConnect(reader, this, code));
		jspElements.addElement(new TsxDbQuery(reader, this, code));
		jspElements.addElement(new TsxDbModify(reader, this, code));
		jspElements.addElement(new TsxRepeat(reader, this, code));
		jspElements.addElement(new TsxGetProperty(reader, this, code));
		jspElements.addElement(new Declaration(reader, this, code));
		jspElements.addElement(new Expression(reader, this, code));
		jspElements.addElement(new Scriptlet(reader, this, code));
	}

	/**
	 * Matching follows list order, not position in data. For example, given "x<jsp:useBean id="b"
	 * class="C"/>y", the text "x" is parsed alone and becomes character data, and the remainder
	 * the element returns is then parsed with m2 as both markers.
	 */
	protected void parse(String data, Marker m1, Marker m2) throws Exception {
		Enumeration e = jspElements.elements();
		boolean foundJspElement = false;
		int index;

		while(e.hasMoreElements()){
			JspElement elem = (JspElement)e.nextElement();
			if((index = elem.indexOfBeginTagStart(data)) != -1){
				if (!elem.valid) {
					if (inComment) continue;
					if (m1 == null) m1 = reader.getMarker();
					// With no marker passed in, the error points at the reader's current line.
					throw new DB2eJspSyntaxException(m1,
							"Invalid JSP element in this context");
				}
				if(m1!=null)
					elem.m1=m1;
				if(m2!=null)
					elem.m2=m2;
				// A fresh instance per occurrence keeps a nested repeat from overwriting the body
				// collected by the outer one.
				if (elem instanceof TsxRepeat) {
					elem = new TsxRepeat(reader, this, codeGen);
					tsxRepeats.push(elem);
				}
				String pre = data.substring(0, index);
				if (!pre.trim().equals("")) {
					// Raising read makes myReadLine throw, so the text before the tag cannot pull
					// more lines from the file.
					reader.read++;
					parse(pre, m1, m1);
					reader.read--;
				}
				String remainder = elem.process(data.substring(elem.indexOfBeginTagEnd(data)));
				if (elem instanceof TsxRepeat)
					tsxRepeats.pop();
				parse(remainder, m2, m2);
				foundJspElement = true;
				break;
			}	    
		}
		if(!foundJspElement){
			if (!codeGen.requestTimeAttr) 
				codeGen.handleCharData(m1, m2, codeGen.quoteTemplateText(data));
		}
	}	    

}
