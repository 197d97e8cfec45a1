package com.ibm.db2e.jsp.compiler;

/**
 * IncludeDirective is a class inherited from DirectiveElement.  The include
 * directive tells JavaCodeGenerator to parse out the include directive with
 * the proper file attribute value.
 *
 *
 */
class IncludeDirective extends DirectiveElement
{
    /**
     * IncludeDirective class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected IncludeDirective(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);
        elemName = "include directive";
        // file is the only accepted attribute and is required. Any other name fails in
        // processAttrs().
        directive = "include";

        // Setting valid attributes for include directive
        validAttrs.put("file", new JspAttribute("file", true));
    }
}
