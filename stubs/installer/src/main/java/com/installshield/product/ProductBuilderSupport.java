/*
 * Stand-in for the installer framework's build support of product beans: a file put as a
 * resource is copied into the build-archive folder.
 */
package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ProductBuilderSupport extends WizardBuilderSupport {
    public ProductBuilderSupport(WizardServices services) {
        super(services);
    }

    public void putResource(String fileName, String resourceName) throws IOException {
        Files.copy(new File(fileName).toPath(), archiveFile(resourceName).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
