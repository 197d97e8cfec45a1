package com.ibm.db2e.jsp.compiler;

/**
 * Expression class parses out the expression and calls JavaCodeGenerator
 * to generate the code.
 *
 *
 */
class Expression extends ScriptingElement
{
    /**
     * Expression class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected Expression(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);

        // Change according to JSP expression
        elemName = "expression";
        beginTag = "<%=";
    }

    /**
     * generateCode() generates code for JSP expressions
     *
     * @exception		Exception
     *
     */
    protected void generateCode() throws Exception
    {
        // When parsing a request time attribute, the body is handed back through
        // requestTimeAttrValue instead of printed. ActionElement.checkAttrs() reads and clears it.
        if (!codeGen.requestTimeAttr)
            codeGen.handleExpression(m1, m2, body);
        else
            codeGen.requestTimeAttrValue = body;
    }
}
