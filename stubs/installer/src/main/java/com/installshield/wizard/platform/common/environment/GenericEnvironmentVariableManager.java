/*
 * Stand-in for the installer framework's environment variable manager base: loading through
 * initializeImpl, and append/prepend (and their undo) built on getVariable and setVariable.
 */
package com.installshield.wizard.platform.common.environment;

import java.io.IOException;

public abstract class GenericEnvironmentVariableManager {
    public void initialize() throws IOException {
        initializeImpl();
    }

    protected abstract void initializeImpl() throws IOException;

    public abstract String getVariable(String variableName);

    public abstract void setVariable(String variableName, String variableValue);

    public void appendVariable(String variableName, String appendValue, String separator) {
        String value = getVariable(variableName);
        setVariable(variableName, value == null || value.length() == 0 ? appendValue : value + separator + appendValue);
    }

    public void prependVariable(String variableName, String prependValue, String separator) {
        String value = getVariable(variableName);
        setVariable(variableName, value == null || value.length() == 0 ? prependValue : prependValue + separator + value);
    }

    public void unAppendVariable(String variableName, String appendValue, String separator) {
        String value = getVariable(variableName);
        if (value == null)
            return;
        if (value.endsWith(separator + appendValue))
            setVariable(variableName, value.substring(0, value.length() - separator.length() - appendValue.length()));
        else if (value.equals(appendValue))
            setVariable(variableName, "");
    }

    public void unPrependVariable(String variableName, String prependValue, String separator) {
        String value = getVariable(variableName);
        if (value == null)
            return;
        if (value.startsWith(prependValue + separator))
            setVariable(variableName, value.substring(prependValue.length() + separator.length()));
        else if (value.equals(prependValue))
            setVariable(variableName, "");
    }
}
