package com.velvedex.wave.abstractmap;

import java.awt.Color;

/**
 * A colour as it is written in map text: one of the named colours (in English, or translated by
 * MVisual.translator) or "#rrggbb". Unknown text gives light gray.
 */
public class VisualColor {
	private static final String[] names = {
		"white", "lightGray", "gray", "darkGray", "black", "red", "pink", "orange",
		"yellow", "green", "magenta", "cyan", "blue"
	};

	private static final Color[] colors = {
		Color.white, Color.lightGray, Color.gray, Color.darkGray, Color.black, Color.red,
		Color.pink, Color.orange, Color.yellow, Color.green, Color.magenta, Color.cyan, Color.blue
	};

	Color _color;

	public VisualColor(String s) {
		// Set first so null, unknown or undecodable text all end as light gray.
		_color = Color.lightGray;
		if (s == null) {
			return;
		}
		s = s.trim();
		for (int i = 0; i < names.length; i++) {
			// English names ignore case, translated ones must match exactly; the first colour in
			// table order wins.
			if (s.equalsIgnoreCase(names[i])
					|| (MVisual.translator != null && s.equals(MVisual.translator.str(names[i], names[i])))) {
				_color = colors[i];
				return;
			}
		}
		if (s.startsWith("#")) {
			try {
				// e.g. "#010203" gives Color(1,2,3); "#zz" throws and keeps light gray.
				_color = Color.decode(s);
			} catch (NumberFormatException nfe) {
			}
		}
	}

	public VisualColor(Color c) {
		_color = c;
	}

	public Color getColor() {
		return _color;
	}

	/**
	 * The English name of a named colour, otherwise "#rrggbb".
	 */
	public String colorString() {
		for (int i = 0; i < colors.length; i++) {
			if (colors[i].equals(_color)) {
				return names[i];
			}
		}
		// Alpha is masked off; Color(192,192,192) equals Color.lightGray and prints "lightGray".
		return String.format("#%06x", _color.getRGB() & 0xffffff);
	}
}
