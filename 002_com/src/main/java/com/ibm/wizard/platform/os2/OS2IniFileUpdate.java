/*
 * A product action that sets one application/key string in an OS/2 profile file: it writes the
 * resolved value at install and passes null as the value at uninstall. Both go through write,
 * which gets the os2PlatformPackService, opens the resolved file name, writes the string and
 * closes the handle. Any exception, including a failed cast of the service, becomes
 * ProductException 601 carrying the exception text.
 */
package com.ibm.wizard.platform.os2;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductException;

/**
 * Writes one value (application, key) into an OS/2 profile file on install and removes it on
 * uninstall. The file name and value may hold $ variables.
 */
public class OS2IniFileUpdate extends ProductAction {
    private String OS2IniFile;
    private String application;
    private String key;
    private String value;

    public String getOS2IniFile() { return OS2IniFile; }
    public void setOS2IniFile(String file) { OS2IniFile = file; }
    public String getApplication() { return application; }
    public void setApplication(String application) { this.application = application; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public void install(ProductActionSupport support) throws ProductException {
        // The value is resolved here so its $ variables are expanded; application and key are
        // passed exactly as set.
        write(resolveString(value));
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
        write(null);
    }

    private void write(String v) throws ProductException {
        try {
            OS2PlatformPackService os2 = (OS2PlatformPackService) getService("os2PlatformPackService");
            // The file name is resolved on each call, so install and uninstall both expand its $
            // variables.
            int handle = os2.openPrf(resolveString(OS2IniFile));
            os2.writePrfString(handle, application, key, v);
            os2.closePrf(handle);
        } catch (Exception e) {
            throw new ProductException(601, e.toString());
        }
    }
}
