/*
 * Stand-in for the installer framework's choice event; the item is the chosen text.
 */
package com.installshield.wizardx.ui;

import java.util.EventObject;

public class ChoiceComponentEvent extends EventObject {
    private final String item;

    public ChoiceComponentEvent(Object source, String item) {
        super(source);
        this.item = item;
    }

    public String getItem() {
        return item;
    }
}
