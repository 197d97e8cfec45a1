package com.ibm.db2e.jsp.compiler;

/**
 * JspAttribute class keeps track of a valid attribute or an attribute
 * which can be included in a JSP action element.
 *
 *
 */
class JspAttribute
{
    /** The name of the attribute */
    protected String name;
    /** true if the attribute is required for the JSP action element */
    protected boolean required;
    /** true if the attribute accept request time attribute expression */
    protected boolean acceptsRequestTimeAttrExpr = false;

    /**
     * JspAttribute class constructor
     *
     * @param		name
     * @param		required
     *
     */
    protected JspAttribute(String name, boolean required)
    {
        // This form leaves acceptsRequestTimeAttrExpr false, so ActionElement.checkAttrs() never
        // re-parses the attribute.
        this.name = name;
        this.required = required;
    }

    /**
     * JspAttribute class constructor
     *
     * @param		name
     * @param		required
     * @param		request time attribute expression is accepted
     *
     */
    protected JspAttribute(String name, boolean required,
            boolean acceptsReqTimeAttrExpr)
    {
        this.name = name;
        this.required = required;
        this.acceptsRequestTimeAttrExpr = acceptsReqTimeAttrExpr;
    }

    /**
    * toString() returns the name and status of the attribute.
     *
     * @return  String
     *
    */
   public String toString()
   {
        // Example: a required attribute named file gives "file:required".
        String str = new StringBuffer(name).append(":").toString();
        if (required)
            str = new StringBuffer(str).append("required").toString();
        else
            str = new StringBuffer(str).append("optional").toString();
        return str;
   }
}
