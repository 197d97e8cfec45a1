/*
 * Stand-in for the installer framework's service base: the services it runs in, its
 * resources and its log.
 */
package com.installshield.wizard.service;

import java.net.URL;

public abstract class AbstractService {
    private WizardServices services;

    void setServices(WizardServices services) {
        this.services = services;
    }

    public WizardServices getServices() {
        return services;
    }

    protected void initialized() {
    }

    public URL getResource(String name) {
        return services.getResource(name);
    }

    protected void log(Object source, String type, Object message) {
        WizardServices.log(source, type, message);
    }
}
