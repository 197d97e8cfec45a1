/*
 * Scans the existing instance creation script line by line for a SETUP_TYPE assignment, translates
 * the found value into the wizard's setup type name and stores it on the shared PropertyHolder
 * bean.
 */
package com.ibm.db2e.syncserver;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 *
 * Reads the previous setup type from the instance creation script
 *
 */
public class UnixInstallInfoAction extends WizardAction {

    public void execute(WizardBeanEvent e) {
        String setup_type = null;
        PropertyHolder ph = (PropertyHolder)getWizardTree().getBean("PropertyHolder");
        BufferedReader bufRead = null;
        try {
            WizardServices ws = getServices();
            // The script path is built by resolving the installLocation product property, so it
            // follows wherever the product is installed.
            bufRead = new BufferedReader(new FileReader(new File(ws.resolveString("$P(installLocation)/instance/dsyicreate.sh") )));

            String line = bufRead.readLine();

            while (line != null) {
                // Empty lines and lines starting with '#' are skipped.
                if (line.length() == 0 || line.charAt(0) == '#') {
                    line = bufRead.readLine();
                } else {
                    if (line.startsWith("SETUP_TYPE=")) {
                        // 11 is the length of "SETUP_TYPE=", so "SETUP_TYPE=server" gives
                        // "server"; 18 below is the length of "export SETUP_TYPE=". Later matches
                        // overwrite earlier ones, so the last assignment wins.
                        setup_type = line.substring(11,line.length());
                    }
                    if (line.startsWith("export SETUP_TYPE=")) {
                        setup_type = line.substring(18,line.length());
                    }
                    line = bufRead.readLine();
                }
            }

            // translate to setup type names
            if (setup_type == null) {
                // No assignment found means "custom"; values other than "server" and "e_server"
                // are passed through unchanged.
                setup_type = "custom";
            } else if (setup_type.equals("server")) {
                setup_type = "single_server";
            } else if (setup_type.equals("e_server")) {
                setup_type = "multiple_server";
            }

            logEvent(this,"dbg","Setup Type : "+setup_type);
            ph.setPreviousSetupType(setup_type);

        } catch (Exception ex) { logEvent(this,"err",ex); }
        finally {
            if (bufRead != null) {
                try { bufRead.close(); } catch (java.io.IOException ioe) { }
            }
        }
    }

    public void build(WizardBuilderSupport support) {
        super.build(support);
    }
}
