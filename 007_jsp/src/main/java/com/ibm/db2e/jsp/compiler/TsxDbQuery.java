/*
 * Collects the raw text between tsx:dbquery tags into query. generateCode opens the query with the
 * id, connection and limit attributes, re-parses that text so nested elements emit code inside it,
 * then closes it.
 */
package com.ibm.db2e.jsp.compiler;

class TsxDbQuery extends TsxDbAccess {

	protected String query;

	protected TsxDbQuery(JspReader r, JspParser parser, 
			     JavaCodeGenerator code) {
		super(r, parser, code);
		elemName = "tsx:dbquery";
		beginTag = "<tsx:dbquery";
		endTag = "</tsx:dbquery>";
		validAttrs.put("id", new JspAttribute("id", true));
		validAttrs.put("connection", new JspAttribute("connection", true));
		validAttrs.put("limit", new JspAttribute("limit", false));
		syntaxTypeLong = true;
		query = null;
	}

	protected void generateCode() throws Exception {
		codeGen.handleDbQuery(m1, m2, attrs);
		parser.parse(query, m1, m2);
		codeGen.handleDbQueryEnd(m1, m2, attrs);
		query = null;
	}

	/**
	 * Lines are appended unquoted, unlike scripting bodies, because the re-parse decides what
	 * becomes template text.
	 */
	protected void processBody(String line) throws Exception {
		if (query == null) {
			query = line;
		} else {
			query = query + line;
		}	
	}

}
