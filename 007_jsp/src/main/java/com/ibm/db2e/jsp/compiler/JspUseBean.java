/*
 * Recognises the self-closing jsp:useBean tag with its id, scope and class attributes, and passes
 * the parsed attributes and markers to the code generator.
 */
package com.ibm.db2e.jsp.compiler;

public class JspUseBean extends StandardAction {

	public JspUseBean(JspReader r, JspParser parser, 
		JavaCodeGenerator code) 
	{
		super(r, parser, code);

		elemName = "jsp:useBean";
		beginTag = "<jsp:useBean";
		endTag = "/>";
		validAttrs.put("id", new JspAttribute("id", true));
		validAttrs.put("scope", new JspAttribute("scope", false));
		validAttrs.put("class", new JspAttribute("class", true));
		syntaxTypeLong = false;
	}

	protected void generateCode() throws Exception {
		codeGen.handleJspUseBean(m1, m2, attrs);
	}

}
