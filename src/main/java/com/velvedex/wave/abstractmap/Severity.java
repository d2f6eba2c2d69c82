package com.velvedex.wave.abstractmap;

import java.awt.Color;

/**
 * The six alarm severities, 0 (clear) to 5 (critical), with their names and conventional colours.
 */
public class Severity {
	private static final String[] names = {
		"clear", "indeterminate", "warning", "minor", "major", "critical"
	};

	/**
	 * Indexed like names, so both arrays must keep the same order.
	 */
	private static final Color[] colors = {
		Color.green, new Color(128, 0, 128), Color.cyan, Color.yellow, Color.orange, Color.red
	};

	private Severity() {
	}

	/** The key-safe name of a severity. */
	public static String toString(int severity) {
		// Outside 0 to 5 this throws ArrayIndexOutOfBoundsException; EntityState's -1 for no state
		// must be checked first.
		return names[severity];
	}

	/** The colour of a severity. */
	public static Color toColor(int severity) {
		return colors[severity];
	}
}
