package com.ibm.db2e.jsp.compiler;

import java.util.Enumeration;

/**
 * ActionElement is an abstract class inherited by all JSP action classes.
 *
 *
 */
abstract class ActionElement extends JspElement
{
    /**
     * ActionElement class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    public ActionElement(JspReader reader, JspParser parser, JavaCodeGenerator codeGen)
    {
        // The element starts with no attributes and no markers; process() fills them in while
        // reading the tag.
        super(reader, parser, codeGen);
    }

    /**
     * checkAttrs() check attributes
     *
     * @exception		Exception
     *
     */
    protected void checkAttrs() throws Exception
    {
        // Required attributes are checked first, so a missing one fails before any request time
        // expression is parsed.
        super.checkAttrs();
        // What this method always checks first is if there is a request time
        // attribute expression.  If there is, the attribute value is set to
        // that request time attribute expression.
        Enumeration e = validAttrs.elements();
        // Since we allow nested elements for attribute values, there can be
        // cases where a JSP action element is recursively nested within
        // another JSP element.  The outter element has the same attributes
        // as the inner element.  Therefore, we need to remove the outter
        // element and validate just the inner element so that we do not get
        // unexpected output.
        invalidateJspElements();
        while (e.hasMoreElements())
        {
            JspAttribute jspAttr = (JspAttribute)e.nextElement();
            // If it does not accept request time attribute expressions,
            // nothing has to be done.
            if (jspAttr.acceptsRequestTimeAttrExpr)
            {
                String attrName = jspAttr.name;
                // Check for a corresponding attribute
                String reqTimeAttrExpr = (String)attrs.remove(attrName);
                // Only attributes actually present in the tag are re-parsed; an absent optional
                // attribute stays absent.
                if (reqTimeAttrExpr != null)
                {
                    // Disable generateCode and parse attribute value
                    codeGen.requestTimeAttr = true;
                    // While requestTimeAttr is set, a nested expression hands its body back
                    // through requestTimeAttrValue instead of printing it. The flag is cleared
                    // straight after so later expressions print again.
                    parser.parse(reqTimeAttrExpr, m1, m2);
                    codeGen.requestTimeAttr = false;
                    String attrValue;
                    // Get the attribute value in which the request time attribute
                    // expression was set by JavaCodeGenerator.handleExpression().
                    if (codeGen.requestTimeAttrValue != null)
                    {
                        attrValue = codeGen.requestTimeAttrValue;
                        // Reset requestTimeAttrValue
                        codeGen.requestTimeAttrValue = null;
                    }
                    else
                    {
                        // No expression was found, so the raw text becomes a string literal, e.g.
                        // abc becomes "abc".
                        attrValue = new StringBuffer("\"")
                            .append(escapeQuotes(reqTimeAttrExpr)).append("\"").toString();
                    }

                    // Set attribute value
                    attrs.put(attrName, attrValue);
                }
            }
        }
        // Ends the restriction that invalidateJspElements() set up above.
        validateJspElements();
    }

    /**
     * Puts a backslash before each double quote. quoteAttribute() has already doubled the
     * backslashes, so the text can then sit inside a Java string literal.
     */
    private static String escapeQuotes(String s)
    {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '"')
                buf.append('\\');
            buf.append(c);
        }
        return buf.toString();
    }
}
