package com.ibm.db2e.jsp.compiler;

import com.ibm.db2e.jsp.server.HttpServerCgi;
import com.ibm.db2e.jsp.server.HttpServerConfig;
import com.ibm.db2e.jsp.server.Names;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * JSP processor: compile Java file and generate web.xml
 *
 *
 */
public class DB2eJspProcessor
{
    /**
     * DB2e JSP java class compilation
     *
     * @param		classpath output directory for the compiled class
     * @param		jspClassName name of the java source
     *
     * @return  StringBuffer compiler output/error message
     *
     */
    public static StringBuffer compileJavaClass(
            String classpath,
        String jspClassName)
    {
        // Command line: the compiler, -d, the quoted output directory, then the source file.
        String[] args = new String[4];
        HttpServerConfig config = HttpServerConfig.getConfig();
        // Falls back to javac when the JavaCompiler property is unset.
        args[0] = config.getProperty("JavaCompiler", "javac");
        args[1] = "-d"; // set root of the class
        args[2] = new StringBuffer("\"").append(classpath).append("\"")
            .toString();
        args[3] = jspClassName;

        HttpServerCgi jspCgi = new HttpServerCgi();
        // The source file is deleted whether or not compilation succeeded. Only the returned
        // output shows what failed.
        boolean result = jspCgi.exec(args);

        // Delete the java source file once it has been compiled
        deleteJavaSource(jspClassName);

        // null means success; otherwise the compiler output is returned for reporting.
        if(result)
            return null;
        else
            return jspCgi.getOutput();
    }

    /**
     * Delete the java source
     *
     * @param		fileName name of the file to be deleted
     *
     */
    public static void deleteJavaSource(String fileName)
    {
        // A failed delete is ignored. File.delete() signals failure by returning false, and that
        // result is dropped.
        try
        {
            // Delete the java source file
            (new File(fileName)).delete();
        }
        catch(Exception ex)
        {}
    }

    /**
     * isMoreRecent() returns true if file is more recent than otherFile
     *
     * @param		file
     * @param		otherFile
     *
     * @return  boolean
     *
     */
    public static boolean isMoreRecent(File file, File otherFile)
    {
        long fileLastMod = 0;
        long otherFileLastMod = 1;

        try
        {
            // File.lastModified() returns 0 for a missing file, so a missing file counts as older
            // than any existing one.
            fileLastMod = file.lastModified();
        }
        catch(SecurityException ex)
        {
            // If a timestamp cannot be read, the file is treated as more recent.
            return true;
        }

        try
        {
            otherFileLastMod = otherFile.lastModified();
        }
        catch(SecurityException ex)
        {
            return true;
        }

        // Equal timestamps count as more recent.
        if ((fileLastMod - otherFileLastMod) < 0)
            return false;
        else
            return true;
  }

    /**
     * parseWebXml() generate web.xml file.
     *
     * @param		names
     *
     * @return  boolean
     *
     */
    public static boolean parseWebXml(Names names)
    {
        // true only if every step below finishes. Any exception is printed and gives false.
        boolean retVal  = false;
        try
        {
            WebAppConfigGenerator configGenerator
                = new WebAppConfigGenerator(names);

            // Order matters: begin generation, parse, processDoc, then end generation.
            configGenerator.beginConfigGeneration();

            WebXmlParser webXmlParser = new WebXmlParser(configGenerator);

            // Parse the specified web.xml file
            webXmlParser.parse(names);
            webXmlParser.processDoc();

            configGenerator.endConfigGeneration();
            retVal = true;

        }
        catch(ParserConfigurationException ex)
        {
            ex.printStackTrace();
        }
        catch(SAXException se)
        {
            // Report the wrapped exception if there is one
            Throwable ex = se;
            // A SAXException may wrap the real cause; that cause is printed instead.
            if(se.getException() != null)
                ex = se.getException();
            ex.printStackTrace();
        }
        catch(IOException ie)
        {
            ie.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return retVal;
    }
}
