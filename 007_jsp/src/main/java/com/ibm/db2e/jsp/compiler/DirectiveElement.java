package com.ibm.db2e.jsp.compiler;

/**
 * DirectiveElement is an abstract class inherited by all JSP directive
 * element classes.
 *
 *
 */
abstract class DirectiveElement extends JspElement
{
    /** directive is the name of the JSP directive. */
    protected String directive;

    /**
     * DirectiveElement class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected DirectiveElement(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);
        // Only the begin and end tags are shared here. Each subclass sets directive, which the tag
        // search below needs to be non-null.
        beginTag = "<%@";
        endTag = "%>";

        // Directives only have the short syntax type.
        syntaxTypeLong = false;
    }

    /**
     * generateCode() generates code for directives
     *
     * @exception		Exception
     *
     */

    protected void generateCode() throws Exception
    {
        codeGen.handleDirective(directive, m1, m2, attrs);
    }

    /**
     * indexOfBeginTagEnd overrides JspElement.indexOfBeginTagEnd so that
     * JSP directives can have an optional/implementation specific prefix.
     *
     * @param   String text
     *
     * @return  int beginning index of the end part of the begin tag
     *
     */
    protected int indexOfBeginTagEnd(String text)
    {
        int beginTagEndIdx = -1;
        // Whitespace is the only thing allowed between "<%@" and the directive name. Example: for
        // "<%@ include file=..." this returns 0 + 3 + 1 + 7 = 11, the index just after "include".
        int beginTagStartIdx = text.indexOf(beginTag);

        if (beginTagStartIdx != -1)
        {
            String rest = text.substring(beginTagStartIdx + beginTag.length());
            // This finds the first occurrence of the name. If other text comes before it, the tag
            // does not match and the result is -1.
            int directiveIdx = rest.indexOf(directive);
            if (directiveIdx != -1)
            {
                // Check for optional/implementation specific prefix.
                if (rest.substring(0, directiveIdx).trim().equals(""))
                    beginTagEndIdx = beginTagStartIdx + beginTag.length()
                        + directiveIdx + directive.length();
            }
        }
        // Returns -1 when this is not this directive's tag.
        return beginTagEndIdx;
    }

    /**
     * indexOfBeginTagStart overrides JspElement.indexOfBeginTagStart so that
     * JSP directives can have an optional/implementation specific prefix.
     *
     * @param   String text
     *
     * @return  int begin beginning index of the begin tag
     *
     */
    protected int indexOfBeginTagStart(String text)
    {
        // Returns -1 unless the first "<%@" is followed, after optional whitespace, by this
        // directive's name. That keeps one directive class from matching another's tag.
        int beginTagIdx = text.indexOf(beginTag);
        if (beginTagIdx != -1)
        {
            String rest = text.substring(beginTagIdx + beginTag.length());
            int directiveIdx = rest.indexOf(directive);
            if (directiveIdx != -1)
            {
                // Check for optional/implementation specific prefix.
                if (!rest.substring(0, directiveIdx).trim().equals(""))
                    beginTagIdx = -1;
            }
            else
                beginTagIdx = -1;
        }
        return beginTagIdx;
    }
}
