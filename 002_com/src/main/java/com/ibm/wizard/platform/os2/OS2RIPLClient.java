package com.ibm.wizard.platform.os2;

/**
 * A RIPL client workstation: its name and the drive it boots from, e.g. "Z:".
 */
public class OS2RIPLClient {
    public String ClientName;
    public String BootDrive;

    public OS2RIPLClient(String clientName, String bootDrive) {
        ClientName = clientName;
        BootDrive = bootDrive;
    }
}
