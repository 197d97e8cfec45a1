/*
 * Describes the page directive to the shared directive handling: its keyword, its display name for
 * messages, and the eleven attribute names it accepts.
 */
package com.ibm.db2e.jsp.compiler;

class PageDirective extends DirectiveElement {
    protected PageDirective(JspReader r, JspParser parser,
			    JavaCodeGenerator code){
	super(r, parser, code);

	elemName = "page directive";
	directive = "page";
	// Every page attribute is registered with false as its second argument; validAttrs is keyed by
	// name, so accepting another attribute takes one more put here.
	validAttrs.put("language", new JspAttribute("language", false));
	validAttrs.put("extends", new JspAttribute("extends", false));
	validAttrs.put("import", new JspAttribute("import", false));
	validAttrs.put("session", new JspAttribute("session", false));
	validAttrs.put("buffer", new JspAttribute("buffer", false));
	validAttrs.put("autoFlush", new JspAttribute("autoFlush", false));
	validAttrs.put("isThreadSafe", new JspAttribute("isThreadSafe", false));
	validAttrs.put("info", new JspAttribute("info", false));
	validAttrs.put("errorPage", new JspAttribute("errorPage", false));
	validAttrs.put("isErrorPage", new JspAttribute("isErrorPage", false));
	validAttrs.put("contentType", new JspAttribute("contentType", false));
    }

}
