/*
 * Scans checkconnect.log in the Server/logs folder under the install location and sets the
 * create-control-db property to "false" if any line ends with SQLSTATE=08004, otherwise to "true".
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
 * Parses checkconnect.log; the control database is only to be created
 * if no line ends with SQLSTATE=08004.
 */

public class ParseConnectLogAction
extends WizardAction {

  public void execute(WizardBeanEvent e) {
    PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    WizardServices ws = getServices();
    String pathtolog = ws.resolveString("$P(installLocation)/Server/logs/checkconnect.log");
    // Also stays false when the log is missing or unreadable, so in that case createControldb is
    // set to "true".
    boolean result = false;

    try {
      BufferedReader br = new BufferedReader(new FileReader(new File(pathtolog)));
      String input = null;
      
      try {
      while ((input=br.readLine())!= null) {
	// Only the end of each line is tested, so the state text must be the last thing on the line to
	// count.
	if (input.endsWith("SQLSTATE=08004")) {
	  result = true;
	}
      }
      } finally {
      br.close();
      }
    } catch (IOException ioe) {
      logEvent(this,"err",ioe);
    }

    // Inverted on purpose: finding the SQLSTATE line (result true) stores "false", and finding
    // none stores "true".
    String r = new Boolean(!result).toString();
    logEvent(this,"dbg", "Result is:"+r);
    ph.setCreateControldb(r);
  }

  public void build(WizardBuilderSupport support) {
    super.build(support);
  }
}
