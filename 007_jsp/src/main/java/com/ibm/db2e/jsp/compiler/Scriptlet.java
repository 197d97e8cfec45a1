/*
 * Emits the collected body as a scriptlet; its bare "<%" begin tag also matches inside any longer
 * "<%" tag.
 */
package com.ibm.db2e.jsp.compiler;

class Scriptlet extends ScriptingElement {
	
	protected Scriptlet(JspReader r, JspParser parser,
		JavaCodeGenerator code)
	{
		super(r, parser, code);
		elemName = "scriptlet";
		beginTag = "<%";
	}
	
	protected void generateCode() throws Exception {
		codeGen.handleScriptlet(m1, m2, body);
	}
	
}
