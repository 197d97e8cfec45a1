/*
 * Collects the text between tsx:dbmodify tags and generates the modify code around a re-parse of
 * that text, so nested elements emit code in between.
 */
package com.ibm.db2e.jsp.compiler;

class TsxDbModify extends TsxDbAccess {

	protected String query;

	protected TsxDbModify(JspReader r, JspParser parser, 
			      JavaCodeGenerator code) {
		super(r, parser, code);
		elemName = "tsx:dbmodify";
		beginTag = "<tsx:dbmodify";
		endTag = "</tsx:dbmodify>";
		validAttrs.put("connection", new JspAttribute("connection", true));
		syntaxTypeLong = true;
		query = null;
	}

	protected void generateCode() throws Exception {
		codeGen.handleDbModify(m1, m2, attrs);
		parser.parse(query, m1, m2);
		codeGen.handleDbModifyEnd(m1, m2, attrs);
		// Clearing query lets the shared instance start empty at its next tag.
		query = null;
	}

	protected void processBody(String line) {
		if (query == null) {
			query = line;
		} else {
			query = query + line;
		}
	}

}
