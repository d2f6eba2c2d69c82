package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A meter that draws a distribution of values into a map's graphics within its bounds (the AWT
 * twin of uicomponents.meter.DistributionMeter). Value i is coloured with the display context's
 * colour for severity i of the meter's data source.
 */
public abstract class AWTDistributionMeter {
	/**
	 * Null until setValues; held by reference, not copied.
	 */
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

	public void setValues(long[] values) {
		_values = values;
	}

	protected Color getValueColor(int value) {
		// Needs setDisplayContext first, else NullPointerException; the value index is passed as
		// the severity.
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
		// Copied so the caller's rectangle can change freely; getBounds hands out this internal
		// copy.
		_bounds = new Rectangle(r);
	}

	public void setBackground(Color c) {
		_background = c;
	}

	public void setForeground(Color c) {
		_foreground = c;
	}
}
