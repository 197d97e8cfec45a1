/*
 * Stand-in for the installer framework's build support of services: resources given by URL
 * are copied into the archive folder.
 */
package com.installshield.wizard.service;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ServiceBuilderSupport extends WizardBuilderSupport {
    public ServiceBuilderSupport(WizardServices services) {
        super(services);
    }

    public void putResource(URL resource, String name) throws IOException {
        if (resource == null)
            throw new IOException("resource " + name + " not found");
        try (InputStream in = resource.openStream(); OutputStream out = new FileOutputStream(archiveFile(name))) {
            FileUtils.copy(in, out);
        }
    }
}
