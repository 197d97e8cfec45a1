/*
 * Stand-in for the installer framework's product action event.
 */
package com.installshield.product;

import java.util.EventObject;

public class ProductActionEvent extends EventObject {
    private final String command;
    private final Object data;

    public ProductActionEvent(Object source, String command, Object data) {
        super(source);
        this.command = command;
        this.data = data;
    }

    public String getCommand() { return command; }
    public Object getData() { return data; }
}
