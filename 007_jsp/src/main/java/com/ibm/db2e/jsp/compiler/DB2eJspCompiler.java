package com.ibm.db2e.jsp.compiler;

import com.ibm.db2e.jsp.server.Names;

import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * JSP compiler
 * Can be run in command line by:
 * java com.ibm.db2e.jsp.compiler.DB2eJspCompiler <your_page>.jsp
 *
 *
 */
public class DB2eJspCompiler
{
    protected static final int READ_AHEAD = 1000;

    /**
     * Set only after a compile gets through every step; lookupLine() returns null until then.
     */
    private Hashtable line_mapping;
    
    /**
     * DB2e JSP page compilation.
     *
     * @param		errStream displays error messages
     * @param		names names of the page to process
     *
     * @return  int compilation status
     *
     */
    public int compile(PrintStream errStream, Names names)
    {
        // 0 on success, -1 on a syntax error or any other exception.
        int compStatus = 0;
        JspReader reader = null;
        PrintWriter writer = null;
        
        try
        {
            reader = new JspReader(names.getFullName());
          // Autoflush is on, so each println reaches the file at once.
          writer = new PrintWriter(new FileWriter(names.getFullJavaName()),true);
            JavaCodeGenerator codeGen
                = new JavaCodeGenerator(writer, errStream, names);
            JspParser parser = new JspParser(reader, codeGen);
            String line;
            while ((line = reader.readLine()) != null)
                parser.parse(line, null, null);
            // Finish the page once all lines have been parsed.
            codeGen.endPageProcessing();
            codeGen.finalPageProcessing();
            line_mapping = codeGen.getMappingHash();
        }
        catch(DB2eJspSyntaxException ex)
        {
            // We got a syntax error
            errStream.println(names.getFullName() + ex.getMessage());

            // The exception message begins with ":", so the output reads as the page name followed
            // by ":position: error."
            compStatus =  -1;
        }
        catch(Exception ex)
        {
            // This is a serious problem.  Send to error stream.
            errStream.println(ex.toString());
          compStatus = -1;
        }
        finally
        {
            // Close reader and writer.
            try
            {
                // Close failures are ignored and never change compStatus.
                if (reader != null)
                    reader.close();
                if (writer != null)
                    writer.close();
            }
            catch(Exception ex)
            {
            }
        }
        return compStatus;
    }
    
    /**
     * Maps a generated line number to a page line. It walks back to the nearest mapped line and
     * adds the distance walked. Example: only 10 is mapped, to "4"; lookupLine(12) returns "6".
     * The result is "0" if nothing at or above 1 is mapped. A value that is not a number counts as
     * 0.
     */
    public String lookupLine(int lineno) {
    	if (line_mapping == null) return null;
    	int currentlineno = 0;
    	String returnlineno;

    	// Walk back to the nearest mapped line and add the distance to it.
    	while (true) {
    		if ((returnlineno = (String)line_mapping.get(new Integer(lineno))) != null) {
    			int ln = currentlineno;
    			try {
    				ln += Integer.parseInt(returnlineno);
    			} catch (Exception nfe) {
    			}
    			return Integer.toString(ln);
    		}
    		lineno--;
    		currentlineno++;
    		if (lineno <= 0) 
    			return "0";
    	}

    }

    /**
     * Main method
     *
     * @param		args command line arguments
     *
     */
    public static void main(String args[])
    {
        if (args.length == 1)
        {
            String jspExtension = ".jsp";
            String jswExtension = ".jsw";

            // Only all-lower or all-upper extensions match, so "page.Jsp" is rejected.
            if (args[0].endsWith(jspExtension)
                    || args[0].endsWith(jspExtension.toUpperCase())
                 || args[0].endsWith(jswExtension)
                 || args[0].endsWith(jswExtension.toUpperCase()))
                new DB2eJspCompiler().compile(System.out, new Names(args[0]));
            else
            {
                throw new IllegalArgumentException(
                    new StringBuffer("Not a .jsp or .jsw file: \"")
                        .append(args[0]).append("\".").toString());
            }
        }
        else
        {
            System.out.println("Usage: java DB2eJspCompiler <your_page>.jsp");
        }
    }
}
