package com.velvedex.wave.uicomponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Places windows in the middle of the screen.
 */
public class CenterParc {

	private CenterParc() { }

	/**
	 * Centres the component, already sized, on the screen.
	 */
	public static void centerOnScreen(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the current size, so call it after pack. A 1920x1080 screen and an 800x600 window
		// give 560,240.
		c.setLocation((screen.width / 2) - (c.getWidth() / 2), (screen.height / 2) - (c.getHeight() / 2));
	}
}
