/*
 * Stand-in for the installer framework's .reg file processor. It applies keys
 * ([HKEY_LOCAL_MACHINE\...]), values ("name"="value") and default values (@="value"); a value
 * with $ variables is resolved through the wizard services. Each change becomes one operation
 * that can be undone.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.platform.win32.registry.Win32RegistryOperation;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class Win32RegistryProcessor {
    private static final String HKLM = "HKEY_LOCAL_MACHINE\\";
    private final InputStream in;
    private final WizardServices services;
    private final Win32RegistryService registry;

    public Win32RegistryProcessor(InputStream in, WizardServices services, Win32RegistryService registry) {
        this.in = in;
        this.services = services;
        this.registry = registry;
    }

    public Vector process() throws Win32RegistryException {
        Vector operations = new Vector();
        String key = null;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("REGEDIT") || line.startsWith("Windows Registry Editor"))
                    continue;
                if (line.startsWith("[") && line.endsWith("]")) {
                    // Only HKEY_LOCAL_MACHINE keys are accepted in this stub, and any other hive a
                    // .reg file can name throws.
                    if (!line.regionMatches(true, 1, HKLM, 0, HKLM.length()))
                        throw new Win32RegistryException("unsupported hive in " + line);
                    key = line.substring(1 + HKLM.length(), line.length() - 1);
                    if (!registry.keyExists(4, key)) {
                        registry.createKey(4, key);
                        operations.addElement(new Win32RegistryOperation(4, key, null, null));
                    }
                    continue;
                }
                int eq = line.startsWith("@") ? 1 : line.indexOf("\"=");
                // A value line must end in a double quote, so dword, hex and other non-string
                // value forms of the .reg format throw here instead of being applied.
                if (key == null || eq < 0 || !line.endsWith("\""))
                    throw new Win32RegistryException("cannot read line: " + line);
                String name = line.startsWith("@") ? "" : unquote(line.substring(0, eq + 1));
                String value = unquote(line.substring(line.startsWith("@") ? 2 : eq + 2));
                if (value.indexOf('$') >= 0)
                    value = services.resolveString(value);
                String old = registry.valueExists(4, key, name) ? registry.getStringValue(4, key, name, false) : null;
                registry.setStringValue(4, key, name, value);
                operations.addElement(new Win32RegistryOperation(4, key, name, old));
            }
        } catch (IOException | ServiceException e) {
            throw new Win32RegistryException(e);
        }
        return operations;
    }

    private static String unquote(String s) {
        return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
    }
}
