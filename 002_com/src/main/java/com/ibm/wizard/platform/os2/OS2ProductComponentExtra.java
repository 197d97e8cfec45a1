package com.ibm.wizard.platform.os2;

/**
 * OS/2 extra of a product component, held under key "os2ppk" of its extended properties.
 * riplSetting is CLIENT_SHARED or CLIENT_SPECIFIC.
 */
public class OS2ProductComponentExtra {
    private String riplSetting = "";

    public String getRiplSetting() {
        return riplSetting;
    }

    public void setRiplSetting(String riplSetting) {
        this.riplSetting = riplSetting;
    }
}
