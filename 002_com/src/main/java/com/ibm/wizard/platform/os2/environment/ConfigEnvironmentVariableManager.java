package com.ibm.wizard.platform.os2.environment;

import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.common.environment.GenericEnvironmentVariableManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps a script file as a list of lines held in memory, as read. Lookups match each line with
 * its runs of whitespace collapsed to single spaces. Edits work on that list, and only
 * makeUpdatePersistent writes it back to the file; lines not edited keep their bytes.
 */
abstract public class ConfigEnvironmentVariableManager extends GenericEnvironmentVariableManager {
	
	private static final String copyright = "(C) Copyright Sample Vendor 2001.";
	public static final String lineSeparator = System.getProperty(
			"line.separator");
	public static final String spaceSeparator = new String(
			new byte[] {(byte)0x20 });
	private String scriptFile;
	private Vector Filecontents = new Vector();
	private String temptoken;
	private String myfile = "e:\\ashw";
	private ByteArrayOutputStream backup = new ByteArrayOutputStream();
	private String eol = lineSeparator;
	
public ConfigEnvironmentVariableManager(String f) {
	scriptFile = f;
}
protected void initializeImpl() throws IOException {
	loadFile();
}

/**
 * Reads every line of scriptFile, and also writes a copy of the file to the file named by
 * getBackupFileName. An empty file is not read, so no backup is written for it. Any exception
 * is printed and thrown on to the caller, so a list left partly filled or empty is not used.
 */
protected void loadFile() throws IOException {
	RandomAccessFile testfileinput = null; 
	try {
		testfileinput = new RandomAccessFile(scriptFile,"r");
		if ((int) testfileinput.length() != 0 ){   // Only read the file if it is not empty
			byte[] original = new byte[(int) testfileinput.length()];
			testfileinput.readFully(original);
			backup.write(original);
			// Lines are written back with the file's own line ends.
			if (new String(original, "ISO-8859-1").indexOf("\r\n") >= 0)
				eol = "\r\n";
			testfileinput.seek(0);
			String line;
			while ((line = testfileinput.readLine()) != null)
				Filecontents.addElement(line);

			// The backup holds the original bytes of the file.
			FileOutputStream testout = new FileOutputStream(getBackupFileName(FileUtils.getParent(scriptFile),FileUtils.getName(scriptFile)));
			try {
				backup.flush();
				backup.close();
				backup.writeTo(testout);
				testout.flush();
			}
			finally {
				testout.close();
			}
			} 
	}
	catch(Exception ae1) {
		ae1.printStackTrace();
		throw ae1;
	}

	finally   {
		if (testfileinput != null)
			testfileinput.close();
	}
}

	abstract protected String getBackupFileName(String dname, String fname);

/**
 * Returns the line rebuilt from its tokens joined by one space, e.g. "set   PATH =x" gives "set
 * PATH =x". The matching in getVariable, deleteVariable and setVariable depends on this,
 * because it expects exactly one space after "set". A blank line gives "".
 */
private String collapse(String line) {
	String newline = "";
	StringTokenizer strtok1 = new StringTokenizer(line);
	while (strtok1.hasMoreTokens()) {
		temptoken = strtok1.nextToken();
		newline = newline.length() == 0 ? temptoken : newline.concat(spaceSeparator).concat(temptoken);
	}
	return newline;
}

/**
 * Overwrites scriptFile with the current list, with each line ending in the file's own line
 * separator (CR LF if it had one, else the platform's). Nothing is saved to disk until this is
 * called.
 */
public void makeUpdatePersistent() throws IOException {

	ByteArrayOutputStream finalwrite = new ByteArrayOutputStream();
	Enumeration listfilecontents = Filecontents.elements();
	while (listfilecontents.hasMoreElements()) {
		temptoken = (String)listfilecontents.nextElement();
		temptoken = temptoken.concat(eol);
		finalwrite.write(temptoken.getBytes("ISO-8859-1"));
	}
	FileOutputStream foutput = new FileOutputStream(scriptFile);
	try {
		finalwrite.flush();
		finalwrite.close();
		finalwrite.writeTo(foutput);
		foutput.flush();
	}
	finally {
		foutput.close();
	}
}

public void appendVariable(String variableName,
			String appendValue,
			String separator) {
	super.appendVariable(variableName, appendValue, separator);
}

public void unAppendVariable(String variableName,
			String appendValue,
			String separator) {
	super.unAppendVariable(variableName, appendValue, separator);
}

public void prependVariable(String variableName,
			String prependValue,
			String separator) {
	super.prependVariable(variableName, prependValue, separator);
}

public void unPrependVariable(String variableName,
			String prependValue,
			String separator) {
	super.unPrependVariable(variableName, prependValue, separator);
}

/**
 * Returns the text after the first "=" of the first matching line as written, untrimmed, or null
 * when no line matches. A line matches, ignoring case and with its runs of whitespace collapsed,
 * when it is "set NAME=", "set NAME =", "NAME=" or "NAME =". For example, var "path" on "SET
 * PATH=C:\OS2" gives "C:\OS2". "PATHX=" does not match "path" because "=" must follow the name
 * directly or after one space.
 */
public String getVariable(String var)
{
     int startpos = -99;
     String line = null;
     String bufferedReaderline = null;
     Enumeration listfilecontents = Filecontents.elements();
     while(listfilecontents.hasMoreElements()){
                             String raw = (String)listfilecontents.nextElement();
                             bufferedReaderline = collapse(raw);
                             if ((bufferedReaderline.regionMatches(true,0,"set ",0,4) && (bufferedReaderline.regionMatches(true,4,var+"=",0,var.length()+1) ||
                              bufferedReaderline.regionMatches(true,4,var+" ="	,0,var.length()+2)))     ||
                             (bufferedReaderline.regionMatches(true,0,var+"=",0,var.length()+1)         ||
                             bufferedReaderline.regionMatches(true,0,var+" =",0,var.length()+2))
                         ) {
                                                line = raw;
                                                startpos = line.indexOf("=");
                                                line = line.substring(startpos+1);
                                                break;
                       }
      }
     return line;

}
/**
 * Removes only the first matching line, using the same rules as getVariable. linenumber counts
 * lines up to the match so that the right index is removed. The loop stops right after removing,
 * before the enumeration could see the shifted list.
 */
public void deleteVariable(String var) {
     int linenumber = 0;
     String line = null;
     String bufferedReaderline ;
     Enumeration listfilecontents = Filecontents.elements();
     while (listfilecontents.hasMoreElements()) {

                              bufferedReaderline = collapse((String)listfilecontents.nextElement());
                              if ((bufferedReaderline.regionMatches(true,0,"set ",0,4) && (bufferedReaderline.regionMatches(true,4,var+"=",0,var.length()+1) ||
                               bufferedReaderline.regionMatches(true,4,var+" ="	,0,var.length()+2)))     ||
                              (bufferedReaderline.regionMatches(true,0,var+"=",0,var.length()+1)         ||
                              bufferedReaderline.regionMatches(true,0,var+" =",0,var.length()+2))
                          ) {
                                                Filecontents.removeElementAt(linenumber);
                                                break;
                      }
                      linenumber++;
    }
}

public boolean variableExists(String var) {
     int startpos = -99;
     String line = null;
     String bufferedReaderline;
     Enumeration listfilecontents = Filecontents.elements();
	 boolean foundIt = false;
     while (listfilecontents.hasMoreElements()) {
                              bufferedReaderline = collapse((String)listfilecontents.nextElement());
                              if ((bufferedReaderline.regionMatches(true,0,"set ",0,4) && (bufferedReaderline.regionMatches(true,4,var+"=",0,var.length()+1) ||
	                              bufferedReaderline.regionMatches(true,4,var+" ="	,0,var.length()+2)))     ||
                              (bufferedReaderline.regionMatches(true,0,var+"=",0,var.length()+1)         ||
                              bufferedReaderline.regionMatches(true,0,var+" =",0,var.length()+2))
                          ) {
                                                 line = bufferedReaderline;
                                                startpos = line.indexOf("=");
	            	foundIt = true;
						break;	
                      }
      }
	
     return foundIt;
}


/**
 * Replaces the value of the first matching line and keeps its prefix as written. For example, "set
 * PATH =a" with value "b" becomes "set PATH =b". startpos stays -99 only when no line matched.
 */
public void setVariable(String variableName, String variableValue) {
    String line = null;
    String newkk = null;
    String newline = new String();
    int startpos = -99;
    int linenumber = 0;
	Enumeration listfilecontents = Filecontents.elements();
	while (listfilecontents.hasMoreElements()) {
		line = (String)listfilecontents.nextElement();
		newkk = collapse(line);
		if ( (newkk.regionMatches(true,0,"set ",0,4) &&
			(newkk.regionMatches(true,4,variableName+"=",0,variableName.length()+1) ||
			newkk.regionMatches(true,4,variableName+" =",0,variableName.length()+2)
				)) ||
			(newkk.regionMatches(true,0,variableName+"=",0,variableName.length()+1) ||
			newkk.regionMatches(true,0,variableName+" =",0,variableName.length()+2))
		   ) {
			startpos = 1;
	                                        // A matched line always contains "=", so startpos ends
	                                        // up just past it, in the line as written.
	                                        startpos = line.indexOf("=");
                                        if ( startpos < 0) {
                                                startpos = line.indexOf("= ");
                                                startpos = startpos + 2;
                                        }
                                        else {
                                                startpos++;
                                        }

                                        String replace = line.substring(0,startpos);
                                        replace = replace.concat(variableValue);
                                        Filecontents.setElementAt(replace,linenumber);
                                        break;
		}
		linenumber++;
	}

	newline = "";
	// When no line matched, a new line "SET name=value" is appended at the end.
	if (startpos < 0)      {
                newline = "SET ";
                newline = newline.concat(variableName);
                newline = newline.concat("=");
                newline = newline.concat(variableValue);
				Filecontents.addElement(newline);
	}
              //    The environment variable may not exist in the file yet, so it is set at the end
}



}
