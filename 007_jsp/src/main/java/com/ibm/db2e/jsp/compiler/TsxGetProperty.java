/*
 * Recognises the self-closing tsx:getProperty tag with name and property attributes, and passes
 * them with its markers to the generator in one call.
 */
package com.ibm.db2e.jsp.compiler;

class TsxGetProperty extends TsxDbAccess {

	protected TsxGetProperty(JspReader r, JspParser parser, 
			     JavaCodeGenerator code) {
		super(r, parser, code);
		elemName = "tsx:getProperty";
		beginTag = "<tsx:getProperty";
		endTag = "/>";
		validAttrs.put("name", new JspAttribute("name", true));
		validAttrs.put("property", new JspAttribute("property", true));
		syntaxTypeLong = false;
	}

	protected void generateCode() throws Exception {
		codeGen.handleDbGetProperty(m1, m2, attrs);
	}

}
