package com.velvedex.wave.editor;

/**
 * The label and mnemonic of one top-level menu.
 */
public class MenuItem {

	private String _label;
	private char _mnemonic;

	public MenuItem(String label, char mnemonic) {
		_label = label;
		// Kept as given; nothing checks that the mnemonic occurs in the label.
		_mnemonic = mnemonic;
	}

	public String getLabel() {
		return _label;
	}

	public char getMnemonic() {
		return _mnemonic;
	}
}
