/*
 * Keeps one long count per distribution index plus an optional colour list, and leaves drawing to
 * subclasses, which read _values in paintComponent. setNumDistributions must come before
 * setValues, because setValues sizes the array from that count.
 */
package com.velvedex.wave.uicomponents.meter;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class DistributionMeter extends JPanel {
	public void setValues(Hashtable values) {
		getGraphics();
		// A new array is built on each call, so a null table or any index missing from the table
		// leaves that entry at zero.
		_values = new long[_numDistributions];

		if (values == null) {
			repaint();
			return;
		}

		long value = 0;
		try {
			for (int i = 0; i < _numDistributions; i++) {
				Integer index = new Integer(i);

				value = 0; // default value
				if (values != null) {
					// Keys must be Integer indexes and values Longs; a value of another type
					// throws ClassCastException, which stops the loop and leaves the remaining
					// entries at zero.
					Long l = (Long) values.get(index);
					if (l != null)
						value = l.longValue();
				}

				_values[i] = value;
			}
		} catch (ClassCastException e) {
			System.err.println("DistributionMeter.setValues() " + e.getMessage());
		}

		repaint();
	}

	public void setColors(Vector colors) {
		if (colors == null)
			return;
		_colors = colors;
		repaint();
	}

	public void setNumDistributions(int count) {
		_numDistributions = count;
	}

	/**
	 * Index 4 with a three-colour list, or any index with no list set, gives light gray.
	 */
	protected Color getValueColor(int value) {
		Color color = Color.lightGray;

		if (_colors == null)
			return color;

		if (value >= _colors.size())
			return color;

		color = (Color) _colors.get(value);

		return color;
	}

	public void update(Graphics graphics) {
		if (graphics != null)
			super.update(graphics);

	}

	protected int _numDistributions = 0;

	protected long _values[];

	private Vector _colors;
}
