/*
 * Stand-in for the installer framework's service registry: services by name, string
 * resolution ($J system property, $P root product-bean property, $E environment, $L bundle
 * text) and resources (build-archive folder, then class path).
 */
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WizardServices {
    private static final Pattern VAR = Pattern.compile("\\$([JPEL])\\(([^()]*)\\)");
    private final Hashtable services = new Hashtable();
    private final File archiveDir;

    public WizardServices(File archiveDir) {
        this.archiveDir = archiveDir;
    }

    public File getArchiveDir() {
        return archiveDir;
    }

    /** Registers a service; a framework service is handed these services, then initialized. */
    public void putService(String name, Object service) {
        services.put(name, service);
        if (service instanceof AbstractService) {
            ((AbstractService) service).setServices(this);
            ((AbstractService) service).initialized();
        }
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null)
            throw new ServiceException(ServiceException.UNKNOWN_SERVICE, "service " + name + " does not exist");
        return service;
    }

    public String resolveString(String s) {
        if (s == null)
            return null;
        Matcher m = VAR.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = resolve(m.group(1).charAt(0), m.group(2).trim());
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String resolve(char kind, String arg) {
        try {
            switch (kind) {
            case 'J':
                return System.getProperty(arg, "");
            case 'E':
                String env = System.getenv(arg);
                return env == null ? "" : env;
            case 'P':
                Object v = ((ProductService) getService("productService")).getProductBeanProperty(null, null, arg);
                return v == null ? "" : v.toString();
            default:
                int comma = arg.indexOf(',');
                return ResourceBundle.getBundle(arg.substring(0, comma).trim()).getString(arg.substring(comma + 1).trim());
            }
        } catch (Exception e) {
            log(this, "err", "cannot resolve $" + kind + "(" + arg + "): " + e);
            return null;
        }
    }

    public URL getResource(String name) {
        if (archiveDir != null) {
            File f = new File(archiveDir, name);
            if (f.isFile()) {
                try {
                    return f.toURI().toURL();
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        }
        return getClass().getClassLoader().getResource(name);
    }

    /** The framework's event log, written to stderr. */
    public static void log(Object source, String type, Object message) {
        String from = source == null ? "" : source.getClass().getSimpleName();
        System.err.println("[" + type + "] " + from + ": " + message);
    }
}
