/*
 * Stand-in for the installer framework's text file update action (the file it updates).
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;

public class AsciiFileUpdateProductAction extends ProductAction {
    private String asciiFile;

    public String getAsciiFile() { return asciiFile; }
    public void setAsciiFile(String s) { asciiFile = s; }
}
