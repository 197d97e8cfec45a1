/*
 * Records INI writes and object creations as strings in calls, so tests can compare the whole
 * sequence, and answers queries with fixed or echoed values. clearRipl resets the static RIPL
 * state of OS2RIPLService between tests.
 */
package com.ibm.wizard.platform.os2;

import java.util.ArrayList;
import java.util.List;

/** Platform pack service that records its calls instead of calling OS/2. */
class RecordingPlatformPack implements OS2PlatformPackService {
    final List<String> calls = new ArrayList<>();
    private final List<String> open = new ArrayList<>();

    /**
     * Every open gets a new handle, the index of its path, so one file opened twice gets two
     * handles; closePrf releases nothing.
     */
    public int openPrf(String iniFile) {
        open.add(iniFile);
        return open.size() - 1;
    }

    public void writePrfString(int handle, String app, String key, String value) {
        calls.add(open.get(handle) + " [" + app + "] " + key + "=" + value);
    }

    public void closePrf(int handle) {
    }

    public String getBootPartition() {
        return "C:";
    }

    public String createObject(String className, String title, String setup, String location, int flags) {
        calls.add("create " + className + " " + title + " " + setup + " " + location + " " + flags);
        // The returned handle is the title in angle brackets.
        return "<" + title + ">";
    }

    public String queryObjectPath(String objectHandle) {
        return objectHandle;
    }

    public String readLongNameEA(String path) {
        return path;
    }

    /** Puts the RIPL statics back to a plain install. */
    static void clearRipl() {
        OS2RIPLService.isRIPLselected = false;
        OS2RIPLService.topClientShared = null;
        OS2RIPLService.topClientSpecific = null;
        OS2RIPLService.currClient = null;
    }
}
