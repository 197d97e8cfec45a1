/*
 * Recognises the self-closing jsp:setProperty tag with its name, property and value attributes,
 * and passes the parsed attributes and markers to the code generator.
 */
package com.ibm.db2e.jsp.compiler;

public class JspSetProperty extends StandardAction {

	public JspSetProperty(JspReader r, JspParser parser, 
		JavaCodeGenerator code) 
	{
		super(r, parser, code);

		elemName = "jsp:setProperty";
		beginTag = "<jsp:setProperty";
		endTag = "/>";
		validAttrs.put("name", new JspAttribute("name", true));
		validAttrs.put("property", new JspAttribute("property", true));
		validAttrs.put("value", new JspAttribute("value", true, true));
		syntaxTypeLong = false;
	}

	protected void generateCode() throws Exception {
		codeGen.handleJspSetProperty(m1, m2, attrs);
	}

}
