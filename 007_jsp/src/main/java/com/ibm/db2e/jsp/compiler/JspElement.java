package com.ibm.db2e.jsp.compiler;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * JspElement is an abstract class which is inherited by all JSP element classes.
 *
 *
 */
abstract class JspElement
{
    /** The name of the JSP element */
    protected String elemName;
    /** The begin tag of the JSP element */
    protected String beginTag;
    /** The end tag of the JSP element */
    protected String endTag;
    /** List of valid attributes */
    protected Hashtable validAttrs;
    /** The attributes of the JSP Element */
    protected Hashtable attrs;
    /**
     * syntaxTypeLong is true if the long syntax type is used for the JSP
     * action element.  The long syntax types are as follows:
     *      <element_name attribute="value">element body</element_name>
     *      <element_name attribute="value" />
     * If the long syntax type is not used, it is the short syntax type.
     * Declarations, directives, expressions, comments, and scripts have
     * only one syntax type.
     */
    protected boolean syntaxTypeLong;
    /* This is the middle tag of the long syntax type. */
    protected static final String MIDDLE_TAG = ">";
    /**
     * flag is a state machine which keeps track of the state the parser is at.
     */
    protected int flag;
    /* beginning state of flag */
    protected static final int JSPELEMENT_BEFORE_START = 0;
    /* state of variable flag when the attribute name is read */
    protected static final int JSPELEMENT_READ_ATTR_NAME = 1;
    /* state of variable flag when the delimeter is read */
    protected static final int JSPELEMENT_READ_DELIMETER = 2;
    /* state of variable flag when the attribute value is read */
    protected static final int JSPELEMENT_READ_ATTR_VALUE = 3;
    /* The delimeter for attribute value pairs */
    protected static final char JSPELEMENT_DELIMETER = '=';
    /**
     * valid is true if the JSP element is allowed in the context or the
     * JSP element was valid in the previous context.
     */
    protected boolean valid;
    /*
     * validateFlag is true if invalidateElements has an effect on the
     * validity of the previous elememt
     */
    protected boolean validateFlag;
    /** the compiler's location in the JSP element's first line **/
    protected Marker m1;
    /** the compiler's location in the JSP element's last line **/
    protected Marker m2;
    /**
     * Shared with the parser and generator. Elements read extra lines through reader and switch
     * validity of the parser's element list.
     */
    protected JspReader reader;
    protected JspParser parser;
    protected JavaCodeGenerator codeGen;
    /** keeps in intermediate local buffer the contents between begin marker and end marker */
    protected String tagContents;

    /**
     * Constructor
     *
     */
    protected JspElement(JspReader reader, JspParser parser,
            JavaCodeGenerator codeGen)
    {
        // init() runs before validAttrs exists. On this first call attrs is null, so even a
        // PageDirective starts with an empty table. Subclasses add their valid attributes only
        // after super() returns.
        this.reader = reader;
        this.parser = parser;
        this.codeGen = codeGen;
        // We can get away with calling init() since attributes still need
        // to be validated and some instance variables still need to be
        // initialized.
        init();
        // Subclasses register their valid attributes here.
         validAttrs = new Hashtable();
        // Initially, the JSP element is valid
        valid = true;
        // No other element has been invalidated yet, so validateJspElements() has nothing to
        // restore.
        validateFlag = false;
    }

    /**
     * checkAttrs() checks to see if there are any missing attributes.
     *
     * @exception		Exception
     *
     */
    protected void checkAttrs() throws Exception
    {
        // Check required attributes.
        Enumeration e = validAttrs.elements();
        // Throws on the first required attribute that has no value. Hashtable order is
        // unspecified, so with several missing, only one is reported and which one can vary.
        while (e.hasMoreElements())
        {
            JspAttribute jspAttr = (JspAttribute)e.nextElement();
            if (jspAttr.required && attrs.get(jspAttr.name) == null)
                throw new DB2eJspSyntaxException(m1,
                  new StringBuffer("Missing required attribute \"")
                    .append(jspAttr.name).append("\"").toString());
        }
    }

    /**
     * generateCode() generates code for all JspElements
     *
     * @exception		Exception
     *
     */
    protected abstract void generateCode() throws Exception;

    /**
     * indexOfAttrListEnd() returns the index where the list of attributes
     * ends for long syntax elements.
     *
     * @param		string to be parsed
     *
     * @return  int last index of the attribute list
     *
     */
    protected int indexOfAttrListEnd(String str)
    {
        // Long syntax ends the attribute list at the first unescaped ">". Short syntax ends at
        // endTag. A ">" directly preceded by "%\" is skipped. Example: in a="x%\>y">body the ">"
        // at 6 is skipped and 9 is returned.
        if (syntaxTypeLong)
        {
            // Verify that the MIDDLE_TAG is not contained in the attribute.
            boolean firstTime = true;
            int idx = str.indexOf(MIDDLE_TAG);
            int idx2 = 0;
            // idx > 2 keeps charAt(idx - 2) in range. A ">" at index 2 or less is taken as the end
            // without the escape check, and -1 is returned as is.
            while (idx > 2 && (firstTime || idx2 != -1))
            {
                if (str.charAt(idx - 2) == '%')
                    if (str.charAt(idx - 1) == '\\')
                    {
                        idx2 = idx;
                        idx = str.indexOf(MIDDLE_TAG, ++idx2);
                    }
                    else
                        idx2 = -1;
                else
                    idx2 = -1;
                firstTime = false;
            }
            return idx;
        }
        else
            return str.indexOf(endTag);
    }

    /**
     * indexOfBeginTagEnd() returns the index where the begin tag ends.
     *
     * @param		String str
     *
     * @return  int beginning index of the end part of the begin tag
     *
     */
    protected int indexOfBeginTagEnd(String str)
    {
        // Uses the possibly overridden start search, so directives get their prefix rule here too.
        int idx = indexOfBeginTagStart(str);
        if (idx != -1)
            idx = idx + beginTag.length();
        return idx;
    }

    /**
     * indexOfBeginTagStart() returns the index where the begin tag begins.
     *
     * @param		String str
     *
     * @return  int beginning index of the begin tag
     *
     */
    protected int indexOfBeginTagStart(String str)
    {
        return str.indexOf(beginTag);
    }

    /**
     * init() initializes JspElement member variables.
     *
     *
     */
   protected void init()
   {
        // Since we will need to set the correct markers, initialize them
        // in case they were set previously due to some error.
        m1 = null;
        // Markers are cleared so process() records fresh ones for the next occurrence.
        m2 = null;
        // Page directive attributes need to be saved so that once the first
        // page directive is parsed perfectly, the other page directives will
        // not contain a conflicting attribute.
        if (attrs != null && this instanceof PageDirective)
        {
            // This is the only attribute which can occur in multiple
            // page directives.
            Object languageAttrValue = attrs.get("language");
            // A PageDirective keeps only language across resets. Its other attributes are checked
            // for repeats through codeGen.pageDirectiveAttrs instead.
            attrs = new Hashtable();
            if (languageAttrValue != null)
                attrs.put("language", languageAttrValue);
        }
        else
            attrs = new Hashtable();
        // The attribute state machine restarts, and tagContents empties so no text leaks into the
        // next element.
        flag = JSPELEMENT_BEFORE_START;
        tagContents = "";
    }

    /**
     * invalidateJspElements() invalidates JSP elements
     *
     *
     */
    protected void invalidateJspElements()
    {
        // Need to check if the nested element is either not an action
        // element or an action element which allows nested elements for
        // attributes.
        if (this instanceof HtmlComment
                || this instanceof TsxDbQuery
                || this instanceof TsxDbModify
                || this instanceof JspSetProperty
                || this instanceof TsxDbConnect)
        // For these cases, only expressions should be validated even if
        // nested elements are allowed as attributes values.
        {
            // Only expressions stay usable while these elements are processed. validateFlag tells
            // validateJspElements() to undo this.
            Enumeration e = parser.jspElements.elements();
            while (e.hasMoreElements())
            {
                JspElement jspElement = (JspElement)e.nextElement();
                if (!(jspElement instanceof Expression))
                    jspElement.valid = false;
            }
            validateFlag = true;
        }
        else if (this instanceof TsxRepeat)
        // Within TsxRepeat only repeat, getProperty, scriptlets,
        // expressions and comments stay valid.
        {
            // Inside a repeat, only repeats, getProperty, scriptlets, expressions and comments
            // stay valid.
            Enumeration e = parser.jspElements.elements();
            while (e.hasMoreElements())
            {
                JspElement jspElement = (JspElement)e.nextElement();
                if (!(jspElement instanceof TsxRepeat
                        || jspElement instanceof TsxGetProperty
                        || jspElement instanceof Scriptlet
                        || jspElement instanceof Expression
                        || jspElement instanceof Comment))
                    jspElement.valid = false;
            }
            validateFlag = true;
        }
        else
        {
            // This is not needed most of the time.
            validateFlag = false;
        }
    }

   /**
    * process() process the string between beginTag and MIDDLE_TAG or endTag.
     *
     * @param		String str
     *
     * @return  String the rest of the JSP element
     *
     * @exception		Exception
     *
     */
   protected String process(String str) throws Exception
   {
       // Valid elements are ones where the beginning tag has been detected
       // by JspParser.

       // Set begin marker if it is not set.  It would be mark at the point of
       // beginning of the tag (i.e., storMarker at the "<" of the
       // proper beginTag).
       if (m1 == null)
            m1 = reader.getMarker();

       // Find the marker which indicates the end of the begin tag of the
       // JSP element.  If the value is not set initially, then it is a sign
       // that the entire contents of the tag have not been read yet.
       int idx = -1;  // index of the end tag in a line

       // Keeps track of if there are nested TSX elements
       int elementCount = 1;

       // Get rest of the attribute list or attributes
       boolean firstLine = true;
       // false means the current text was already added to tagContents while a nested end tag was
       // consumed, so it must not be added again.
       boolean getAnotherLine = true;
       while (str != null)
       {
           // Each begin tag found raises elementCount, so nested repeats must all close before
           // this repeat's own end tag is accepted.
           if (this instanceof TsxRepeat)
           {
               // Check for nested TSX elements
               String line = str;
               while (line != null)
               {
                   if ((idx = line.indexOf(beginTag)) != -1)
                   {
                       ++elementCount;
                       // Moves one character past the found "<" so the same tag is not counted
                       // twice.
                       line = line.substring(idx + 1);
                   }
                   else
                       line = null;
               }
           }
           // Marker points to the beginning of the end tag.
           if((idx = str.indexOf(endTag)) != -1)
           {
               // An end tag that closes a nested repeat lowers the count. The line is added once,
               // then scanning continues after that end tag on the same line.
               if(this instanceof TsxRepeat && elementCount != 1)
               // ending tag is of a nested TSX element.
               // For TsxRepeat, do not include the end tag.
               {
                   --elementCount;
                   if(firstLine)
                   // For TsxRepeat, do not include the begin tag.
                   {
                       tagContents = new StringBuffer(tagContents)
                           .append(str).toString();
                       firstLine = false;
                   }
                   str = str.substring(idx + endTag.length());
                   getAnotherLine = false;
               }
               else
                   break;
           }
           else
           {
               if (getAnotherLine)
                   tagContents = new StringBuffer(tagContents).append(str)
                       .toString();
               // Returns null at end of input, which leaves the loop and raises EX_002.
               str = reader.myReadLine(m1, this);
               firstLine = true;
               getAnotherLine = true;
           }
       }

       // The steps below keep a fixed order: parse contents, check attributes, mark the end,
       // invalidate, generate, revalidate, reset. generateCode() may parse nested text, so
       // elements are restricted before it and restored only after.
       String restOfLine;
       // Get attributes and the scripting part.
       if (str != null)
           idx = str.indexOf(endTag);
       else
           throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_002);

       // Found a tag, signifying the end of this element.
       if (getAnotherLine)
           tagContents = new StringBuffer(tagContents)
                .append(str.substring(0, idx)).toString();
       else
           // The whole line is already in tagContents; drop the end tag and what follows it.
           tagContents = tagContents.substring(0,
                tagContents.length() - (str.length() - idx));
           // Text after the end tag is returned so the caller keeps parsing the same line.
           restOfLine = str.substring(idx + endTag.length());

       // Process attributes.
       processTagContents(tagContents);
       // Check attributes now.  This is necessary for checking if there are
       // any attributes that have request time attribute expressions.
       checkAttrs();

       // Set after attributes are processed, at the reader position where the end tag was found.
       if (m2 == null)
           // Save the position of where the end tag is marked at.
           // This will be used for generating code.
           m2 = reader.getMarker();

       // Must make appropriate changes such as invalidating JspElements now.
       invalidateJspElements();
       // Increment read since the reader already took care of
       // incrementing read for lines that were read in.
       ++reader.read;
       // generate code for this element
       generateCode();
       // Decrease read
       --reader.read;
       // We need to do this in this class since we can't do this at the
       // end of this method in subclasses.
       validateJspElements();
       // Get ready for next JSP element.
       init();

       // init() has already cleared this element's state, so it is ready for its next occurrence.
       return restOfLine;
   }

    /**
     * processAttr() sets valid attributes.  Attributes that do not appear
     * in the list of valid attributes are rejected.
     *
     * @param		String attrStr
     *
     * @exception		Exception
     *
     */
    protected void processAttrs(String attrStr) throws Exception
    {
        String attr = null;   // name of the attribute being read
        String vl = null;  // value of the attribute being read

        // Default StreamTokenizer rules apply. A bare number comes back as TT_NUMBER and falls to
        // the default case, so attribute values must be quoted.
        StreamTokenizer st = new StreamTokenizer(new StringReader(attrStr));
        // strings quoted by double and single quotes are returned as
        // quote tokens; '=' is returned as an ordinary character.
        st.ordinaryChar(JSPELEMENT_DELIMETER);
        while (true)
        {
            int tt = st.nextToken();      //'word' or double or single quote
            if (tt == StreamTokenizer.TT_EOF)
                break;
            switch (tt)
            {
                case StreamTokenizer.TT_WORD:
                    // Order must be name, "=", quoted value, repeated. Anything else gives EX_004.
                    // Example: file="a.jsp" passes, file=a fails. flag persists between calls
                    // until init().
                    if (flag == JSPELEMENT_BEFORE_START
                            || flag == JSPELEMENT_READ_ATTR_VALUE)
                    {
                        flag = JSPELEMENT_READ_ATTR_NAME;
                        attr = st.sval.toString();
                        if (validAttrs.get(attr) != null)
                        {
                            // A name may appear only once per tag. For a PageDirective, a name may
                            // also appear only once across all page directives, via
                            // codeGen.pageDirectiveAttrs.
                            if (attrs.get(attr) != null
                                    || (this instanceof PageDirective
                                     && codeGen.pageDirectiveAttrs.get(attr)
                                     != null))
                                throw new DB2eJspSyntaxException(m1,
                                   new StringBuffer(DB2eJspSyntaxException.EX_012).append(" \"")
                                    .append(attr).append("\"")
                                        .toString());
                        }
                        else
                            throw new DB2eJspSyntaxException(m1,
                                new StringBuffer(DB2eJspSyntaxException.EX_005).append(" \"")
                                    .append(attr).append("\"").toString());
                        break;
                    }
                    else
                        throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_004);
                case '"':
                    // fall through
                case '\'':
                    if (flag == JSPELEMENT_READ_DELIMETER)
                    {
                        flag = JSPELEMENT_READ_ATTR_VALUE;
                        // Values are stored in the form quoteAttribute() returns, not as read.
                        vl = codeGen.quoteAttribute(st.sval.toString());
                        attrs.put(attr, vl);
                        // import is not recorded globally, so it may repeat across page directives
                        // but not within one tag.
                        if(this instanceof PageDirective
                                && !attr.equals("import"))
                        // Import is exempt from the global colliding page
                        // directive attributes.
                            codeGen.pageDirectiveAttrs.put(attr, vl);
                        break;
                    }
                    else
                        throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_004);
                // After ordinaryChar(), "=" comes back as its own character code.
                case JSPELEMENT_DELIMETER:
                    if (flag == JSPELEMENT_READ_ATTR_NAME)
                    {
                        flag = JSPELEMENT_READ_DELIMETER;
                        break;
                    }
                    else
                        throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_004);
                default:
                    throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_004);
            }
        }
    }

    /**
     * processBody() process the body of an JSP element.
     *
     * @param		body of the JspElement
     *
     * @exception		Exception
     *
     */
    protected void processBody(String body) throws Exception
    {
        // Subclasses that take a body override this. Here any non-whitespace body raises EX_001.
        if (!body.trim().equals(""))
            // The JspElement should not have a body.
            throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_001);
    }

    /**
     * processTagContents() process the string between beginTag and MIDDLE_TAG
     * or endTag.
     * A check for duplicate attributes is done as each attribute is entered.
     * On exit:
     *      attrs contains all the attributes and their values
     *
     * @param		the string to be parsed
     *
     * @exception		Exception
     *
     */
    protected void processTagContents(String str) throws Exception
    {
        if (syntaxTypeLong)
        {
            // Handling the long syntax type elements.
            int idx;   // index of the MIDDLE_TAG
            // Text before the first unescaped ">" holds the attributes; the rest is the body.
            if ((idx = indexOfAttrListEnd(str)) != -1)
            {
                // Process attributes.
                processAttrs(str.substring(0, idx));
                processBody(str.substring(idx + MIDDLE_TAG.length()));
            }
            else
                throw new DB2eJspSyntaxException(m1, DB2eJspSyntaxException.EX_008);
        }
        else if (this instanceof ScriptingElement || this instanceof Comment)
        {
            // Scripting elements and comments have no attributes; their whole content is the body.
            processBody(str);
        }
        else
        // processing the short syntax type elements except for ScriptingElement
        // and Comment (HTML and JSP).  Also, page directive, taglib
        // directive, and include directive must be included in this category.
        {
            // Directives and short-syntax actions have attributes only.
            processAttrs(str);
        }
    }

    /**
     * validateJspElements() validates JSP elements
     *
     *
     */
    protected void validateJspElements()
    {
        // Validate JSP elements that were invalidated
        if (validateFlag)
        {
                // Marks every element in the parser's list valid again.
                Enumeration e = parser.jspElements.elements();
            while (e.hasMoreElements())
            {
                JspElement jspElement = (JspElement)e.nextElement();
                jspElement.valid = true;
            }
        }
        // Must reset validateFlag so that subsequent nested elements,
        // such as expressions can still be validated properly.
        validateFlag = false;
    }
}
