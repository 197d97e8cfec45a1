/*
 * Stand-in for the installer framework's text input component; setText tells the text
 * listeners, with the component as source.
 */
package com.installshield.wizardx.ui;

import java.awt.Component;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

public class TextInputComponent extends Component {
    private final Vector listeners = new Vector();
    private String text = "";
    private String caption = "";
    private boolean password;

    public TextInputComponent(int rows, int columns, boolean html) {
    }

    public void createComponentUI() {
    }

    public String getText() { return text; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public boolean isPassword() { return password; }
    public void setPassword(boolean password) { this.password = password; }

    public void setText(String text) {
        this.text = text;
        TextEvent event = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
        for (Object l : listeners.toArray())
            ((TextListener) l).textValueChanged(event);
    }

    public void addTextListener(TextListener l) {
        listeners.addElement(l);
    }
}
