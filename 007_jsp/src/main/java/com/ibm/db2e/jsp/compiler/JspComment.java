package com.ibm.db2e.jsp.compiler;

/**
 * JspComment is a class inherited from Comment.  JspComment code is not
 * generated.  Therefore, all comments specified in a JSP element is not
 * sent to the client.
 *
 *
 */
class JspComment extends Comment
{
    /**
     * JspComment class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected JspComment(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);
        elemName = "jsp comment";
        // With these tags, Comment.generateCode() prints nothing, so the body never reaches the
        // client.
        beginTag = "<%--";
        endTag = "--%>";
    }
}
