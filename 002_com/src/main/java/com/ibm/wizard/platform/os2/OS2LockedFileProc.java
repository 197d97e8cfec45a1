package com.ibm.wizard.platform.os2;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Queues operations on locked files ("DELETE file", "MOVE from to") in a list on the boot
 * partition, which is processed at the next boot.
 */
public class OS2LockedFileProc {
    private final String listFile;
    private PrintWriter list;

    public OS2LockedFileProc(String bootPartition) {
        listFile = bootPartition + "\\OS2\\INSTALL\\LOCKED.LST";
    }

    public void createList() throws IOException {
        list = new PrintWriter(new FileWriter(listFile, true));
    }

    public void addToList(String operation) {
        list.print(operation + "\r\n");
    }

    public void closeList() {
        list.close();
    }
}
