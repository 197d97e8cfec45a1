/*
 * Stand-in for the installer framework's build support: records what beans put into the
 * installer archive; resources are copied into the archive folder of the wizard services.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

public class WizardBuilderSupport {
    private final Vector classes = new Vector();
    private final Vector packages = new Vector();
    private final Vector bundles = new Vector();
    private final Vector requiredServices = new Vector();
    protected final WizardServices services;

    public WizardBuilderSupport(WizardServices services) {
        this.services = services;
    }

    /**
     * This stub only records the class name, while the framework's build support puts the class
     * into the installer archive it builds.
     */
    public void putClass(String className) throws IOException {
        classes.addElement(className);
    }

    public void putPackage(String packageName) throws IOException {
        packages.addElement(packageName);
    }

    /**
     * The optional flag is ignored in this stub, so an optional package is recorded the same way
     * as a required one.
     */
    public void putPackage(String packageName, boolean optional) throws IOException {
        packages.addElement(packageName);
    }

    /**
     * The locales are ignored here, and only the bundle name is recorded.
     */
    public void putResourceBundles(String bundleName, Locale[] locales) throws IOException {
        bundles.addElement(bundleName);
    }

    public void putRequiredService(String serviceName) {
        requiredServices.addElement(serviceName);
    }

    /**
     * This stub always returns just the default locale of the running JVM, not locales chosen for
     * the build.
     */
    public Locale[] getSelectedLocales() {
        return new Locale[] { Locale.getDefault() };
    }

    public void logEvent(Object source, String type, Object message) {
        WizardServices.log(source, type, message);
    }

    protected File archiveFile(String name) throws IOException {
        File dir = services.getArchiveDir();
        if (dir == null)
            throw new IOException("no archive folder");
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        return f;
    }

    public Vector getClasses() { return classes; }
    public Vector getPackages() { return packages; }
    public Vector getResourceBundles() { return bundles; }
    public Vector getRequiredServices() { return requiredServices; }
}
