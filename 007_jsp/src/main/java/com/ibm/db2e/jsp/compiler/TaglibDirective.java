/*
 * Describes the taglib directive, accepting uri and prefix, both registered with true unlike every
 * page attribute.
 */
package com.ibm.db2e.jsp.compiler;

class TaglibDirective extends DirectiveElement {
    protected TaglibDirective(JspReader r, JspParser parser,
			      JavaCodeGenerator code) {
	super(r, parser, code);

	elemName = "taglib directive";
	directive = "taglib";
	validAttrs.put("uri", new JspAttribute("uri", true));
	validAttrs.put("prefix", new JspAttribute("prefix", true));
    }

}
