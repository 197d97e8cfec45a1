/*
 * Collects the lines between tsx:repeat tags. generateCode opens the repeat using only the start
 * marker, re-parses the body inside it, then closes it.
 */
package com.ibm.db2e.jsp.compiler;

class TsxRepeat extends TsxDbAccess {

	/**
	 * Kept per instance, because the parser creates a new repeat for each occurrence and nested
	 * repeats need separate bodies.
	 */
	String body;

	protected TsxRepeat(JspReader r, JspParser parser, 
			    JavaCodeGenerator code) {
		super(r, parser, code);
		elemName = "tsx:repeat";
		beginTag = "<tsx:repeat";
		endTag = "</tsx:repeat>";
		validAttrs.put("index", new JspAttribute("index", false));
		validAttrs.put("start", new JspAttribute("start", false));
		validAttrs.put("stop", new JspAttribute("stop", false));
		validAttrs.put("end", new JspAttribute("end", false));
		syntaxTypeLong = true;
		body = null;
	}

	protected void generateCode() throws Exception {
		codeGen.handleDbRepeat(m1, attrs);
		parser.parse(body, m1, m2);
		codeGen.handleDbRepeatEnd(m1, m2, attrs);
		body = null;
	}

	protected void processBody(String line) throws Exception {
		if (body == null) {
			body = line;
		} else {
			body = body + line;
		}
	}

}
