/*
 * Common base for the tsx elements; it only forwards constructor arguments.
 */
package com.ibm.db2e.jsp.compiler;

abstract class TsxDbAccess extends ActionElement {

	public TsxDbAccess(JspReader r, JspParser parser, 
			   JavaCodeGenerator code) {
		super(r, parser, code);
	}

}
