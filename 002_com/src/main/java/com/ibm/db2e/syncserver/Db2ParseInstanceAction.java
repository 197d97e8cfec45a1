/*
 * Reads instance.log from the user's home directory, one instance name per line, copies the lines
 * into a String array and stores that array in the PropertyHolder as the instance list. A missing
 * or unreadable file is logged but a list is still stored: empty, or holding only the lines read
 * before the failure.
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
import java.util.Arrays;
import java.util.Vector;

/**
 * Get a list of all the DB2 Instances
 */

public class Db2ParseInstanceAction
extends WizardAction {

  PropertyHolder ph;

  public void execute(WizardBeanEvent e) {
    ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
    WizardServices ws = getServices();
    // The resolved string names user.home, so the log is expected directly inside the home
    // directory.
    String pathtolog = ws.resolveString("$J(user.home)");
    Vector vInstance = new Vector();

    try {
      File db2log = new File(pathtolog,"instance.log");
      FileReader fr = new FileReader(db2log);
      BufferedReader br = new BufferedReader(fr);
      String input = null;
      try {
      while ((input=br.readLine())!= null) {
	vInstance.addElement(input);
      }
      } finally {
      // Closing in finally releases the file even when readLine throws; that exception then
      // reaches the outer catch and is logged.
      br.close();
      fr.close();
      }
    } catch (IOException ioe) {
      logEvent(this,"err",ioe);
    }
    // now, plop all results in a string array
    String[] sInstances = new String[vInstance.size()];
    // Every line, blank ones included, becomes one array entry in file order, so three lines give
    // a three-element array.
    for (int i = 0; i < vInstance.size(); i++) {
      sInstances[i]=(String)vInstance.elementAt(i);
    }
    logEvent(this,"dbg", "Found the following instances: "+Arrays.toString(sInstances));
    ph.setDb2InstanceList(sInstances);
  }

  public void build(WizardBuilderSupport support) {
    super.build(support);
  }
}
