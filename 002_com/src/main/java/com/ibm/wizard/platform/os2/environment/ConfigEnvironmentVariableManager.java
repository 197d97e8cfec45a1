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
 * Keeps a script file as a list of lines held in memory. Each line has its runs of whitespace
 * collapsed to single spaces. Lookups and edits work on that list, and only makeUpdatePersistent
 * writes it back to the file.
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
	
public ConfigEnvironmentVariableManager(String f) {
	scriptFile = f;
}
protected void initializeImpl() throws IOException {
	loadFile();
}

/**
 * Reads every line of scriptFile, and also writes a copy of the normalized lines to the file named
 * by getBackupFileName. An empty file is not read, so no backup is written for it. Any exception
 * is only printed, which leaves the list partly filled or empty.
 */
protected void loadFile() throws IOException {
	RandomAccessFile testfileinput = null; 
	try {
		testfileinput = new RandomAccessFile(scriptFile,"r");
		if ((int) testfileinput.length() != 0 ){   // Only read the file if it is not empty
			String line = testfileinput.readLine().trim();
			if ( line != null) {
				do {
					String newline = null;
					String newkk = line.trim();
					// Rebuilds the line from its tokens joined by one space. For example, "set
					// PATH =x" becomes "set PATH =x". The matching in getVariable, deleteVariable
					// and setVariable depends on this, because it expects exactly one space after
					// "set".
					StringTokenizer strtok1 = new StringTokenizer(newkk);
					
					while (strtok1.hasMoreTokens()) {
						if ( newline == null) {
							temptoken = strtok1.nextToken();
							newline = temptoken.trim();
						}
						else {
							newline = newline.concat(spaceSeparator);
							temptoken = strtok1.nextToken();
							newline = newline.concat(temptoken.trim());
						}
					}
		
					// A blank or whitespace-only line has no tokens, so it is kept as an empty
					// string and line positions stay the same.
					if ( newline == null) {
						newline = newkk.trim();
					}
					Filecontents.addElement(newline);
				} while((line = testfileinput.readLine() )!= null) ;
			}
			
			// Once the filecontents vector is filled with all the lines, each line is written into the byteArrayOutputStream back up, 
			//so that it can  be written into the backup file.
			
			Enumeration listfilecontents = Filecontents.elements();
			while (listfilecontents.hasMoreElements()) {
				temptoken = (String)listfilecontents.nextElement();				
				temptoken = temptoken.concat(lineSeparator);
				backup.write(temptoken.getBytes());			
			}
			// The backup holds the normalized lines with the platform line separator, not the
			// original bytes of the file.
			FileOutputStream testout = new FileOutputStream(getBackupFileName(FileUtils.getParent(scriptFile),FileUtils.getName(scriptFile)));
			backup.flush();
			backup.close();
			backup.writeTo(testout);
			testout.flush();
			testout.close();
			} 
	}
	catch(Exception ae1) {
		ae1.printStackTrace();
	}

	finally   {
		if (testfileinput != null)
			testfileinput.close();
	}
}

	abstract protected String getBackupFileName(String dname, String fname);

/**
 * Overwrites scriptFile with the current list, with each line ending in the platform line
 * separator. Nothing is saved to disk until this is called.
 */
public void makeUpdatePersistent() throws IOException {

	ByteArrayOutputStream finalwrite = new ByteArrayOutputStream();
	Enumeration listfilecontents = Filecontents.elements();
	while (listfilecontents.hasMoreElements()) {
		temptoken = (String)listfilecontents.nextElement();
		temptoken = temptoken.concat(this.lineSeparator);
		finalwrite.write(temptoken.getBytes());
	}
	FileOutputStream foutput = new FileOutputStream(scriptFile);
	finalwrite.flush();
	finalwrite.close();
	finalwrite.writeTo(foutput);
	foutput.flush();
	foutput.close();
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
 * Returns the text after the first "=" of the first matching line, untrimmed, or null when no line
 * matches. A line matches, ignoring case, when it is "set NAME=", "set NAME =", "NAME=" or "NAME
 * =". For example, var "path" on "SET PATH=C:\OS2" gives "C:\OS2". "PATHX=" does not match "path"
 * because "=" must follow the name directly or after one space.
 */
public String getVariable(String var)
{
     int startpos = -99;
     String line = null;
     String bufferedReaderline = null;
     Enumeration listfilecontents = Filecontents.elements();
     while(listfilecontents.hasMoreElements()){
                             bufferedReaderline = (String)listfilecontents.nextElement();
                             if ((bufferedReaderline.regionMatches(true,0,"set ",0,4) && (bufferedReaderline.regionMatches(true,4,var+"=",0,var.length()+1) ||
                              bufferedReaderline.regionMatches(true,4,var+" ="	,0,var.length()+2)))     ||
                             (bufferedReaderline.regionMatches(true,0,var+"=",0,var.length()+1)         ||
                             bufferedReaderline.regionMatches(true,0,var+" =",0,var.length()+2))
                         ) {
                                                 line = bufferedReaderline;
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

                              bufferedReaderline = (String)listfilecontents.nextElement();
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
                              bufferedReaderline = (String)listfilecontents.nextElement();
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
		newkk =	(String)listfilecontents.nextElement();
		if ( (newkk.regionMatches(true,0,"set ",0,4) &&
			(newkk.regionMatches(true,4,variableName+"=",0,variableName.length()+1) ||
			newkk.regionMatches(true,4,variableName+" =",0,variableName.length()+2)
				)) ||
			(newkk.regionMatches(true,0,variableName+"=",0,variableName.length()+1) ||
			newkk.regionMatches(true,0,variableName+" =",0,variableName.length()+2))
		   ) {
			startpos = 1;
	                                        // A matched line always contains "=", so startpos ends
	                                        // up just past it.
	                                        startpos = newkk.indexOf("=");
                                        if ( startpos < 0) {
                                                startpos = newkk.indexOf("= ");
                                                startpos = startpos + 2;
                                        }
                                        else {
                                                startpos++;
                                        }

                                        String replace = newkk.substring(0,startpos);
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
