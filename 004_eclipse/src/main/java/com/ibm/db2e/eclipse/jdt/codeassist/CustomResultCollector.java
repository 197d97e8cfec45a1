/*
 * Filters Java method completion proposals for DB2e. A method declared on a java.sql type named in
 * DB2eSupport.jdbcInterfaces reaches the JDT collector only if its signature key is in
 * DB2eSupport's supported list, and every other method passes through unchanged.
 */
package com.ibm.db2e.eclipse.jdt.codeassist;

import java.util.List;
import java.util.Vector;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.jdt.internal.ui.text.java.ResultCollector;
import org.eclipse.jface.text.ITextViewer;

public class CustomResultCollector extends ResultCollector {

  private final static char[] METHOD_WITH_ARGUMENTS_TRIGGERS= new char[] { '(', '-', ' ' };
  private final static char[] METHOD_TRIGGERS= new char[] { ';', ',', '.', '\t', '[', ' ' };
  private ITextViewer fViewer;
  private List fMethodProposals  = new Vector();
  private IJavaProject fJavaProject = null;
  private int fContextOffset;
  public static final String NON_FILL_PREFIX= "[NF] ";

  public CustomResultCollector(){
    super();
  }
  
  /**
   * Clears the method proposals kept from the previous request and records the context offset and
   * project before a new completion run.
   */
  public void reset(int codeAssistOffset, int contextOffset, IJavaProject jproject, 
      ICompilationUnit cu) {
    super.reset(codeAssistOffset,contextOffset,jproject,cu);
    fMethodProposals.clear();
    fContextOffset= contextOffset;
    fJavaProject= jproject;
  }

  public void acceptMethod(char[] declaringTypePackageName, char[] declaringTypeName, char[] name,
    char[][] parameterPackageNames, char[][] parameterTypeNames, char[][] parameterNames,
    char[] returnTypePackageName, char[] returnTypeName, char[] completionName, int modifiers,
    int start, int end, int relevance)
    {

      // java.sql types that are not listed, such as DriverManager, skip the check, and while
      // jdbcInterfaces is empty nothing is filtered.
      if(new String(declaringTypePackageName).equals("java.sql") && isInterface(new String(declaringTypeName))) {
        StringBuffer sb = new StringBuffer();
        // Appends package, a dot and type name for each parameter with no separator between them;
        // setInt(int, int) has empty packages and gives "PreparedStatement.setInt(.int.int". Both
        // arrays must have the same length.
        for(int i = 0; i < parameterTypeNames.length; i++) {
          sb.append(new String(parameterPackageNames[i]) + ".");
          sb.append(new String(parameterTypeNames[i]));
        }
        if(DB2eSupport.isSupportedMethod(new String(declaringTypeName) + "." + new String(name) +"(" + new String(sb))){
          super.acceptMethod(declaringTypePackageName,declaringTypeName,name,
                      parameterPackageNames,parameterTypeNames,parameterNames,
                      returnTypePackageName,returnTypeName,completionName,modifiers,start,end,relevance);
        }
      }
      else {
        super.acceptMethod(declaringTypePackageName,declaringTypeName,name,
                    parameterPackageNames,parameterTypeNames,parameterNames,
                    returnTypePackageName,returnTypeName,completionName,modifiers,start,end,relevance);
      }
    }

    boolean isInterface(String name){
      return DB2eSupport.jdbcInterfaces.contains(name);
    }

    /**
     * Returns the superclass results unchanged; filtering has already happened in acceptMethod.
     */
    public JavaCompletionProposal[] getResults() {
        JavaCompletionProposal[] originalResults = super.getResults();
        return originalResults;
    }
}
