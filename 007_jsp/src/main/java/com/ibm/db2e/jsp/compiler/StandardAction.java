/*
 * Base for the jsp: actions; it only forwards constructor arguments to ActionElement.
 */
package com.ibm.db2e.jsp.compiler;

public abstract class StandardAction extends ActionElement {

	public StandardAction(JspReader r, JspParser parser, 
		JavaCodeGenerator code) 
	{
		super(r, parser, code);
	}

}
