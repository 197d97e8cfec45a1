/*
 * Reads the log named by the fileToCheck property, resolved through the wizard services, and sets
 * both the installable-check and level-check results to "true" when any line starts with
 * "dsyctldb", otherwise to "false". fileToCheck must be set before execute runs.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Parses the log file named by fileToCheck to figure out if a user's
 * current DB2/CS is acceptable for any of the Sync Server setups
 */

public class ParseCheckLogAction
extends WizardAction {

  PropertyHolder ph;
  String fileToCheck;

  public void execute(WizardBeanEvent e) {
    ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    WizardServices ws = getServices();
    String pathtolog = ws.resolveString(getFileToCheck());
    // Stays false when the file is missing or unreadable, because the IOException is only logged,
    // so both results then become "false".
    boolean result = false;

    try {
      File db2log = new File(pathtolog);
      FileReader fr = new FileReader(db2log);
      BufferedReader br = new BufferedReader(fr);
      String input = null;

      try {
      while ((input=br.readLine())!= null) {
	// Scanning goes on after a match; a matching prefix on any one line is enough to make the
	// result true.
	if (input.startsWith("dsyctldb")) {
	  result = true;
	}
      }
      } finally {
      br.close();
      fr.close();
      }
    } catch (IOException ioe) {
      logEvent(this,"err",ioe);
    }

    String r = new Boolean(result).toString();
    System.out.println(result);
    ph.setInstallableCheckResult(r);
    ph.setLevelCheckResult(r);
  }

  public void build(WizardBuilderSupport support) {
    super.build(support);
  }

  /**
   * Holds the unresolved string; execute resolves it again on each run.
   */
  public String getFileToCheck() { return fileToCheck; }
  public void setFileToCheck(String file) { fileToCheck=file; }
}
