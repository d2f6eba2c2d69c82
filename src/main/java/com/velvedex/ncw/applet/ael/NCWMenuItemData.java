package com.velvedex.ncw.applet.ael;

/**
 * Menu specific custom data (e.g. a help context id) carried by an NCWMenuItem to its menu
 * event handler; each menu subclasses it with the data it needs.
 */
public class NCWMenuItemData {
}
