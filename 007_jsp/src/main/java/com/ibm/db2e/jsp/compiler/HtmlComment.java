package com.ibm.db2e.jsp.compiler;

/**
 * HtmlComment is a class inherited from Comment.  HtmlComment code is
 * generated.  Therefore, all comments specified in an HTML element is also
 * sent to the client.
 *
 *
 */
class HtmlComment extends Comment
{
    /**
     * HtmlComment class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected HtmlComment(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);
        elemName = "html comment";
        // With these tags, Comment.generateCode() prints the comment into the page, so the client
        // receives it.
        beginTag = "<!--";
        endTag = "-->";
    }
}
