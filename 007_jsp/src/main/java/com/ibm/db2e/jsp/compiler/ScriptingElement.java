/*
 * Base for elements between "<%" and "%>": each body line is quoted by the code generator and
 * appended to body, which init clears after the inherited reset.
 */
package com.ibm.db2e.jsp.compiler;

abstract class ScriptingElement extends JspElement {

	protected String body;

	protected ScriptingElement(JspReader r, JspParser parser,
		JavaCodeGenerator code)
	{
		super(r, parser, code);
		beginTag = "<%";
		endTag = "%>";
		syntaxTypeLong = false;
		body = null;
	}

	protected void init() {
		super.init();
		body = null;
	}

	protected void processBody(String line) {
		line = codeGen.quoteScriptingElement(line);
		if (body == null) {
			body = line;
		} else {
			body = body + line;
		}
	}

}
