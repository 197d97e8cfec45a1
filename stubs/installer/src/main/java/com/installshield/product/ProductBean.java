/*
 * Stand-in for the installer framework's product bean: id, active flag, install location
 * (relative to its parent component when unset), extended properties, services and resources.
 */
package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;
import java.util.Hashtable;

public class ProductBean {
    private String beanId;
    private String displayName;
    private boolean active = true;
    private String installLocation;
    private ProductBean parentComponent;
    private final Hashtable extendedProperties = new Hashtable();
    private WizardServices services;

    public String getBeanId() { return beanId; }
    public void setBeanId(String id) { beanId = id; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public String getInstallLocation() { return installLocation; }
    public void setInstallLocation(String location) { installLocation = location; }
    public ProductBean getParentComponent() { return parentComponent; }
    public void setParentComponent(ProductBean parent) { parentComponent = parent; }
    public Hashtable getExtendedProperties() { return extendedProperties; }
    public void setServices(WizardServices services) { this.services = services; }

    public String getDisplayName() {
        return displayName != null ? displayName : beanId;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /** The resolved install location, or the parent component's when this bean has none. */
    public String getAbsoluteInstallLocation() {
        if (installLocation != null && installLocation.length() > 0)
            return resolveString(installLocation);
        return parentComponent == null ? null : parentComponent.getAbsoluteInstallLocation();
    }

    public WizardServices getServices() {
        return services;
    }

    public Object getService(String name) throws ServiceException {
        return services.getService(name);
    }

    public URL getResource(String name) {
        return services.getResource(name);
    }

    public String resolveString(String s) {
        return services == null ? s : services.resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        WizardServices.log(source, type, message);
    }
}
