/*
 * A JMenu with double buffering turned off, whose popup is set to lightweight and unbuffered each
 * time it is fetched.
 */
package com.velvedex.wave.uicomponents;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class JLightWeightMenu extends JMenu {
    public JLightWeightMenu(String text) {
        super(text);
        setDoubleBuffered(false);
    }

    public JPopupMenu getPopupMenu() {
        JPopupMenu menu = super.getPopupMenu();
        menu.setLightWeightPopupEnabled(true);
        menu.setDoubleBuffered(false);
        return menu;
    }
}
