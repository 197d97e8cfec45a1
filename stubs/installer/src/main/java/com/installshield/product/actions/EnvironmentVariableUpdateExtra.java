/*
 * Stand-in for the installer framework's platform extra of the environment variable action.
 */
package com.installshield.product.actions;

public abstract class EnvironmentVariableUpdateExtra {
    protected abstract String getPlatformIdImpl();
}
