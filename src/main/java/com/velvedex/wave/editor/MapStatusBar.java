package com.velvedex.wave.editor;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The status line along the bottom of the editor.
 */
public class MapStatusBar {

	private static JLabel _statusBar;

	private MapStatusBar() { }

	public static Component getStatusBar() {
		// Created on the first call; every caller gets the same label.
		if (_statusBar == null) {
			// A single space gives the label a line's height while there is no status text.
			_statusBar = new JLabel(" ");
			_statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return _statusBar;
	}
}
