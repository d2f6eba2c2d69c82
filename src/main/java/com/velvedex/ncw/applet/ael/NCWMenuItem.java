package com.velvedex.ncw.applet.ael;

import javax.swing.JMenuItem;

/**
 * A JMenuItem subclass to handle passing of menu specific custom data (e.g.
 * help context id's) to the menu item's menu event handler.
 */
public class NCWMenuItem extends JMenuItem {
    private NCWMenuItemData _data;

    public NCWMenuItem(String text) {
        super(text);
    }

    public NCWMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }

    public void putMenuItemData(NCWMenuItemData data) {
        assert(data != null) : "data must not be null!";
        _data = data;
    }

    /**
     * Callers must set the data first. With assertions disabled, this returns null if
     * putMenuItemData was never called.
     */
    public NCWMenuItemData getMenuItemData() {
        assert(_data != null) : "_data has not been set!";
        return _data;
    }
}
