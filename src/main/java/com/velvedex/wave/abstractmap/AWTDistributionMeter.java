package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A meter that draws a distribution of values into a map's graphics within its bounds (the AWT
 * twin of uicomponents.meter.DistributionMeter). Value i is coloured with the display context's
 * colour for severity i of the meter's data source.
 */
public abstract class AWTDistributionMeter {
	protected int _numDistributions = 0;

	protected long _values[];

	protected Color _background = Color.lightGray;

	protected Color _foreground = Color.black;

	protected Rectangle _bounds = new Rectangle();

	String _dataSourceName;

	DisplayContext _displayContext;

	public AWTDistributionMeter(String dataSourceName) {
		_dataSourceName = dataSourceName;
	}

	public abstract void draw(Graphics g);

	/**
	 * Rebuilds the value array at the current distribution count; a null table leaves every slot
	 * at zero. Keys must be Integer and values Long, and a wrong type stops filling at that slot.
	 */
	public void setValues(Hashtable values) {
		_values = new long[_numDistributions];

		if (values == null) {
			return;
		}

		try {
			for (int i = 0; i < _numDistributions; i++) {
				Long l = (Long) values.get(new Integer(i));
				_values[i] = (l == null) ? 0 : l.longValue();
			}
		} catch (ClassCastException e) {
			System.err.println("AWTDistributionMeter.setValues() " + e.getMessage());
		}
	}

	/**
	 * Takes effect only at the next setValues call, which sizes the array from this count.
	 */
	public void setNumDistributions(int count) {
		_numDistributions = count;
	}

	protected Color getValueColor(int value) {
		if (_displayContext == null) {
			return Color.lightGray;
		}
		return _displayContext.getColor(value, _dataSourceName);
	}

	public DisplayContext getDisplayContext() {
		return _displayContext;
	}

	public void setDisplayContext(DisplayContext dc) {
		_displayContext = dc;
	}

	public Rectangle getBounds() {
		return _bounds;
	}

	public void setBounds(Rectangle r) {
		_bounds = new Rectangle(r);
	}

	public void setBackground(Color c) {
		_background = c;
	}

	public void setForeground(Color c) {
		_foreground = c;
	}
}
