/*
 * Recognises tsx:dbconnect, which has a closing tag, with id, driver, url, userid, passwd and
 * jndiname attributes.
 */
package com.ibm.db2e.jsp.compiler;

class TsxDbConnect  extends TsxDbAccess {

	protected TsxDbConnect(JspReader r, JspParser parser, 
			   JavaCodeGenerator code) {
		super(r, parser, code);
		elemName = "tsx:dbconnect";
		beginTag = "<tsx:dbconnect";
		endTag = "</tsx:dbconnect>";
		validAttrs.put("id", new JspAttribute("id", true));
		validAttrs.put("driver", new JspAttribute("driver", true));
		validAttrs.put("url", new JspAttribute("url", true, true));
		validAttrs.put("userid", new JspAttribute("userid", false, true));
		validAttrs.put("passwd", new JspAttribute("passwd", false, true));
		validAttrs.put("jndiname", new JspAttribute("jndiname", false));
		syntaxTypeLong = true;
	}

	/**
	 * The start and end handlers run back to back, so no body code is generated between them,
	 * unlike dbquery and dbmodify.
	 */
	protected void generateCode() throws Exception {
		codeGen.handleDbConnect(m1, m2, attrs);
		codeGen.handleDbConnectEnd(m1, m2, attrs);
	}

}
