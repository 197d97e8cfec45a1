package com.ibm.db2e.jsp.compiler;

/**
 * Declaration class handles JSP syntax outside of a method
 *
 *
 */
class Declaration extends ScriptingElement
{
    /**
     * Declaration class constructor
     *
     * @param		reader
     * @param		parser
     * @param		codeGen
     *
     */
    protected Declaration(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        super(reader, parser, codeGen);

        // Change according to declaration
        elemName = "declaration";
        beginTag = "<%!";
    }

    /**
     * generateCode() generates code for declaration
     *
     * @exception		Exception
     *
     */

    protected void generateCode() throws Exception
    {
        // The raw body and both markers go to the generator. Unlike Expression, this ignores
        // requestTimeAttr.
        codeGen.handleDeclaration(m1, m2, body);
    }
}
