/*
 * Stand-in for the installer framework's text display component.
 */
package com.installshield.wizardx.ui;

import java.awt.Component;

public class TextDisplayComponent extends Component {
    private final String text;

    public TextDisplayComponent(String text, boolean html) {
        this.text = text;
    }

    public void createComponentUI() {
    }

    public String getText() {
        return text;
    }
}
