package com.ibm.wizard.platform.os2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * RIPL install state: whether RIPL clients are selected, the shared and client-specific trees
 * on the server, and the client being installed. The selected clients are listed in
 * ripl_cli.lst under the shared tree, one "ClientName BootDrive" a line.
 */
public class OS2RIPLService {
    public static boolean isRIPLselected;
    public static String topClientShared;
    public static String topClientSpecific;
    public static OS2RIPLClient currClient;

    public OS2RIPLService() {
    }

    /**
     * Returns the clients listed in ripl_cli.lst; no file gives none.
     */
    OS2RIPLClient[] findSelectedClients() {
        Vector clients = new Vector();
        try {
            BufferedReader in = new BufferedReader(new FileReader(topClientShared + "\\ripl_cli.lst"));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    StringTokenizer tok = new StringTokenizer(line);
                    if (tok.countTokens() >= 2)
                        clients.addElement(new OS2RIPLClient(tok.nextToken(), tok.nextToken()));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        OS2RIPLClient[] list = new OS2RIPLClient[clients.size()];
        clients.copyInto(list);
        return list;
    }
}
