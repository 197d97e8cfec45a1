package com.ibm.db2e.jsp.compiler;

/**
 * Comment is an abstract class which is inherited by JspComment and HtmlComment.
 * HtmlComment code is generated.
 *
 *
 */
abstract class Comment extends JspElement
{
    /**
     * Accumulated body text. It is null until processBody() first runs and is set back to null
     * after each generateCode().
     */
    protected String comment;

    /**
     * Comment constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected Comment(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);
        // syntaxTypeLong applies to JSP action elements.  Since comments
        // are not action elements, syntaxTypeLong do not apply here.
        syntaxTypeLong = false;
        // No comment body has been read yet
       comment = null;
    }

    /**
     * generateCode() generates JSP comments and HTML comments.
     *
     * @exception		Exception
     *
     */
    protected void generateCode() throws Exception
    {
        // Generate HTML comments because that is the only comment which is
        // sent back to the client.  Since we are in the page processing
        // stage, we have to begin page processing.
        if (this instanceof HtmlComment)
        {
            // The tags are placed inside a Java string literal. "<!--" and "-->" contain no quotes
            // or backslashes, so they need no escaping.
            codeGen.beginPageProcessing();
            codeGen.println(m1.position(),
                    new StringBuffer("    out.print(\"").append(beginTag)
                        .append("\");").toString());
            // The body is parsed rather than printed as is, so expressions nested in an HTML
            // comment still produce output. JSP comments skip this block and produce nothing.
            parser.parse(comment, m1, m2);
            codeGen.println(m2.position(),
                    new StringBuffer("    out.print(\"").append(endTag)
                        .append("\");").toString());
        }
        // Cleared for both comment types so the next comment starts empty.
        comment = null;
    }

    /**
     * invalidateJspElements disables all JSP elements
     *
     *
     */
    protected void invalidateJspElements()
    {
        // parser.inComment stays true until validateJspElements() clears it.
        super.invalidateJspElements();
        // flag that we are in a comment
        parser.inComment = true;
    }

    /**
     * processBody() process the body of an JSP element.
     *
     * @param		body of the comment
     *
     */
    protected void processBody(String comment)
    {
        // A body split over several calls is joined in order.
        if (this.comment == null)
            this.comment = comment;
        else
            this.comment = new StringBuffer(this.comment)
                .append(comment).toString();
    }

    /**
     * validateJspElements() validates JSP elements
     *
     *
     */
    protected void validateJspElements()
    {
        super.validateJspElements();
        // flag that we are not in a comment
        parser.inComment = false;
    }
}
