/*
 * Stand-in for the installer framework's uninstaller archive: its names and install location.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductTree;

public class UninstallerArchive {
    private final ProductTree productTree;
    private String archiveName;
    private String resourcesFileName;
    private String installLocation;

    public UninstallerArchive(ProductTree tree) {
        productTree = tree;
    }

    public ProductTree getProductTree() { return productTree; }
    public String getArchiveName() { return archiveName; }
    public void setArchiveName(String s) { archiveName = s; }
    public String getResourcesFileName() { return resourcesFileName; }
    public void setResourcesFileName(String s) { resourcesFileName = s; }
    public String getInstallLocation() { return installLocation; }
    public void setInstallLocation(String s) { installLocation = s; }
}
