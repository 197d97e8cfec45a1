/*
 * Installs a MicroEmulator whose only working part is a new MemoryRecordStoreManager, so each call
 * leaves behind the record stores of the previous one.
 */
package com.ibm.mobileservices.isync.midp;

import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/** Host of the tests: a MicroEmulator whose record stores live in memory, fresh each call. */
final class MidpHost {

    private MidpHost() {
    }

    static void install() {
        final MemoryRecordStoreManager manager = new MemoryRecordStoreManager();
        // Every other callback returns null, 0 or false, or does nothing.
        MicroEmulator emu = new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return manager; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 0; }
            public boolean platformRequest(String url) { return false; }
        };
        // The manager is bound to the emulator before the emulator is registered globally with
        // MIDletBridge for later record store calls.
        manager.init(emu);
        MIDletBridge.setMicroEmulator(emu);
    }
}
