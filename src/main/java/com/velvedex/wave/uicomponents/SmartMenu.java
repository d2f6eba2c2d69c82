package com.velvedex.wave.uicomponents;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds menu items in one call.
 */
public class SmartMenu {

	private static final int CHECKBOX = 1;

	private SmartMenu() { }

	/**
	 * @param kind      0 for a plain item, or CHECKBOX for one that starts checked when selected is true
	 * @param keyCode   the accelerator's key, or -1 for none
	 * @param modifiers the accelerator's modifier mask; -1 means none
	 */
	public static JMenuItem createMenuItem(String label, char mnemonic, Icon icon,
			String actionCommand, ActionListener listener, int kind, boolean selected,
			int keyCode, int modifiers) {
		JMenuItem item;
		// Any kind other than CHECKBOX gives a plain item, and selected is then ignored.
		if (kind == CHECKBOX) {
			item = new JCheckBoxMenuItem(label, icon, selected);
		} else {
			item = new JMenuItem(label, icon);
		}
		item.setMnemonic(mnemonic);
		item.setActionCommand(actionCommand);
		if (keyCode != -1) {
			// Modifiers of -1 become 0, a bare key with no modifier.
			item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers == -1 ? 0 : modifiers));
		}
		item.addActionListener(listener);
		return item;
	}
}
