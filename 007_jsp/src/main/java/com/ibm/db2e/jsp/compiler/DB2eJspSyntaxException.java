/*
 * Reports JSP syntax errors as exceptions whose message gives the marker position and an error
 * text, with the constants below holding the standard texts.
 */
package com.ibm.db2e.jsp.compiler;

/**
 * DB2eJspSyntaxException class handles JSP syntax errors.
 *
 *
 */
class DB2eJspSyntaxException extends Exception
{
    //Errors
    protected static final String EX_001 = "Should not have body";
    protected static final String EX_002 = "Missing end tag";
    protected static final String EX_003 = "Invalid JSP element in this context";
    protected static final String EX_004 = "Invalid attribute list (check syntax)";
    /**
     * JspElement.processAttrs appends a space and the quoted attribute name to this text and to
     * EX_012, e.g. Invalid attribute "foo".
     */
    protected static final String EX_005 = "Invalid attribute";
    protected static final String EX_006 = "Missing required attribute";
    protected static final String EX_008 = "Missing end of attribute list";
    protected static final String EX_011
        = "Nested JSP element missing end tag or end of attribute list";
    protected static final String EX_012 = "Duplicate attribute";
    protected static final String EX_013
        = "Page directive language attribute value can only be \"java\"";
    protected static final String EX_016
        = "Include directive file attribute context-relative path unsupported";
    protected static final String EX_017
        = "Include directive recursively includes file";

    /**
     * DB2eJspSyntaxException class constructor
     *
     * @param		marker
     * @param		errorNum
     *
     */
    public DB2eJspSyntaxException(Marker marker, String errorNum)
    {
        // The leading colon lets DB2eJspCompiler print the page name directly in front; if the
        // position reads 12, EX_002 yields ":12: Missing end tag.".
        super(new StringBuffer(":")
            .append(marker.position()).append(": ")
            .append(errorNum).append(".").toString());
    }
}
