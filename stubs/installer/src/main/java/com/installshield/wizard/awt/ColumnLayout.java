/*
 * Stand-in for the installer framework's column layout: children stacked top to bottom, each
 * as wide as the container.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ColumnLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension d = new Dimension();
        for (Component c : parent.getComponents()) {
            Dimension p = c.getPreferredSize();
            d.width = Math.max(d.width, p.width);
            d.height += p.height;
        }
        return d;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        int y = 0;
        for (Component c : parent.getComponents()) {
            int h = c.getPreferredSize().height;
            c.setBounds(0, y, parent.getWidth(), h);
            y += h;
        }
    }
}
