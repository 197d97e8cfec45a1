/*
 * Stand-in for the installer framework's Windows registry service. The registry is the text
 * file named by -Dinstaller.registry (empty if unset), one line a value or key:
 *   <hive>\<key>|<name>=<value>    or    <hive>\<key>|
 * Names compare without case, as in the registry. Writes are saved to the file.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class Win32RegistryService extends AbstractService {
    private final TreeMap<String, TreeMap<String, String>> keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final File file;

    public Win32RegistryService() {
        String name = System.getProperty("installer.registry");
        file = name == null || name.length() == 0 ? null : new File(name);
        if (file != null && file.isFile()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    int bar = line.indexOf('|');
                    if (bar < 0)
                        continue;
                    TreeMap<String, String> values = key(line.substring(0, bar));
                    String value = line.substring(bar + 1);
                    int eq = value.indexOf('=');
                    if (eq >= 0)
                        values.put(value.substring(0, eq), value.substring(eq + 1));
                }
            } catch (IOException e) {
                log(this, "err", e);
            }
        }
    }

    private TreeMap<String, String> key(String path) {
        TreeMap<String, String> values = keys.get(path);
        if (values == null) {
            values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            keys.put(path, values);
        }
        return values;
    }

    private static String path(int hive, String key) {
        return hive + "\\" + key;
    }

    public boolean keyExists(int hive, String key) throws ServiceException {
        String path = path(hive, key);
        for (String k : keys.keySet())
            if (within(k, path))
                return true;
        return false;
    }

    /** True if k is the key path or one of its sub-keys. */
    private static boolean within(String k, String path) {
        return k.equalsIgnoreCase(path) || k.regionMatches(true, 0, path + "\\", 0, path.length() + 1);
    }

    public boolean valueExists(int hive, String key, String name) throws ServiceException {
        TreeMap<String, String> values = keys.get(path(hive, key));
        return values != null && values.containsKey(name);
    }

    public String getStringValue(int hive, String key, String name, boolean expand) throws ServiceException {
        TreeMap<String, String> values = keys.get(path(hive, key));
        if (values == null || !values.containsKey(name))
            throw new ServiceException(501, "registry value " + key + "\\" + name + " does not exist");
        return values.get(name);
    }

    public void createKey(int hive, String key) throws ServiceException {
        key(path(hive, key));
        save();
    }

    public void deleteKey(int hive, String key) throws ServiceException {
        String path = path(hive, key);
        for (Iterator<String> it = keys.keySet().iterator(); it.hasNext();) {
            if (within(it.next(), path))
                it.remove();
        }
        save();
    }

    public void setStringValue(int hive, String key, String name, String value) throws ServiceException {
        key(path(hive, key)).put(name, value);
        save();
    }

    public void deleteValue(int hive, String key, String name) throws ServiceException {
        TreeMap<String, String> values = keys.get(path(hive, key));
        if (values != null)
            values.remove(name);
        save();
    }

    private void save() throws ServiceException {
        // With no registry file named, changes are kept only in this object and are gone when the
        // program ends, whereas the framework's service writes them to the Windows registry.
        if (file == null)
            return;
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (Map.Entry<String, TreeMap<String, String>> key : keys.entrySet()) {
                if (key.getValue().isEmpty())
                    out.println(key.getKey() + "|");
                for (Map.Entry<String, String> value : key.getValue().entrySet())
                    out.println(key.getKey() + "|" + value.getKey() + "=" + value.getValue());
            }
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }
}
