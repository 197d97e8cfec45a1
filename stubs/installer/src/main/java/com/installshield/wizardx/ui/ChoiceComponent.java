/*
 * Stand-in for the installer framework's choice list; setSelectedIndex tells the choice
 * listeners the chosen item.
 */
package com.installshield.wizardx.ui;

import java.awt.Component;
import java.util.Vector;

public class ChoiceComponent extends Component {
    private final Vector listeners = new Vector();
    private final String[] items;
    private int selected = -1;

    public ChoiceComponent(String[] items, boolean multiple, int rows) {
        this.items = items;
    }

    public void createComponentUI() {
    }

    public String[] getItems() { return items; }
    public int getSelectedIndex() { return selected; }

    public String getSelectedItem() {
        return selected < 0 ? null : items[selected];
    }

    public void setSelectedIndex(int index) {
        selected = index;
        ChoiceComponentEvent event = new ChoiceComponentEvent(this, items[index]);
        for (Object l : listeners.toArray())
            ((ChoiceComponentListener) l).choiceComponentStateChanged(event);
    }

    public void addChoiceComponentListener(ChoiceComponentListener l) {
        listeners.addElement(l);
    }
}
