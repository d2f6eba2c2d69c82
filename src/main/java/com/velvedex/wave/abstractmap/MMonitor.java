/*
 * Builds a visual from a monitor(...) line of map text, taking its meter type and two colours from
 * the parsed element. getProperty and setProperty let the editor read and change these three
 * values, and each change fires a level 3 event. Every draw creates a fresh meter from the current
 * type, data source, bounds, colours and the inherited severity state's distribution. Selection
 * handles are then painted over the meter.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A monitor shows the distribution of its entity's state as a meter: a lava lamp (one strip split
 * in proportion to the values) or a histogram (one bar per value).
 */
public class MMonitor extends MAbstractButton {
	public static final String LAVALAMP = "lavalamp";
	public static final String HISTOGRAM = "histogram";

	private static final String tag = "monitor";

	/**
	 * getProperty and setProperty find the type and colour names by row index 2 to 4, so
	 * reordering rows changes which field a name reaches.
	 */
	private static final String[][] properties = {
			{"w", "int", "r"},
			{"h", "int", "r"},
			{"type", "choice", "o", "lavalamp/histogram", "propertiespanel.type.value.lavalamp/propertiespanel.type.value.histogram"},
			{"foreground color", "color", "o"},
			{"background color", "color", "o"}
	};

	String _type;
	VisualColor _foreground;
	VisualColor _background;

	public MMonitor(ParsedElement pe, DisplayContext dc) {
		super(pe, dc);
		// Any value other than "histogram" draws a lava lamp, because getMeter only tests for
		// histogram.
		_type = pe.getStringAttrib("type", LAVALAMP);

		String fg = pe.getStringAttrib("foreground color", "black");
		// The text is first looked up as a translation key, falling back to itself, and
		// VisualColor then matches English names, translated names or "#rrggbb". Unknown text
		// gives light gray.
		_foreground = new VisualColor(translator.str(fg, fg));
		String bg = pe.getStringAttrib("background color", "lightGray");
		_background = new VisualColor(translator.str(bg, bg));
	}

	public static String getTag() {
		return tag;
	}

	public Vector propertyList() {
		Vector v = super.propertyList();

		for (int i = 0; i < properties.length; i++) {
			v.addElement(properties[i]);
		}
		return v;
	}

	public String entityText() {
		return "monitor(" + propertyValues() + ")";
	}

	/**
	 * colorString writes named colours as their English name and any other colour as #rrggbb, so
	 * the parsed text reads back to the same colour.
	 */
	protected String propertyValues() {
		return super.propertyValues() + ",type=\"" + _type + "\""
			+ ",foreground color=\"" + _foreground.colorString() + "\""
			+ ",background color=\"" + _background.colorString() + "\"";
	}

	public Object getProperty(String pname) {
		Object tmp = super.getProperty(pname);

		// Properties the superclass answers take precedence, so a name handled there never reaches
		// the checks below.
		if (tmp != null) {
			return tmp;
		} else if (pname.equals(properties[2][0])) {
			return _type;
		} else if (pname.equals(properties[3][0])) {
			return _foreground;
		} else if (pname.equals(properties[4][0])) {
			return _background;
		} else {
			return null;
		}
	}

	public boolean setProperty(String pname, Object value) {
		if (super.setProperty(pname, value)) {
			return true;
		} else if (pname.equals(properties[2][0])) {
			// The type is stored as given, unchecked. The colour properties must receive a
			// VisualColor, or the cast fails.
			_type = value.toString();
		} else if (pname.equals(properties[3][0])) {
			_foreground = (VisualColor) value;
		} else if (pname.equals(properties[4][0])) {
			_background = (VisualColor) value;
		} else {
			return false;
		}
		fireMVChange(this, 3, pname);
		return true;
	}

	/**
	 * A meter for the current type and data source; draw sets all its other inputs.
	 */
	protected AWTDistributionMeter getMeter() {
		if (_type.equals(HISTOGRAM)) {
			return new AWTHistogram(_datasource);
		}
		return new AWTLavaLamp(_datasource);
	}

	public void draw(Graphics g) {
		// These run first so that _button and the handle rectangles match the current position.
		// setBounds copies _button.
		calcRect();
		calcSelectionPoints();

		AWTDistributionMeter meter = getMeter();
		meter.setDisplayContext(_displayContext);
		meter.setBounds(_button);
		meter.setForeground(_foreground.getColor());
		meter.setBackground(_background.getColor());
		meter.setValues(severity.getDistribution());
		meter.draw(g);

		// Painted after the meter so the eight black handles stay on top of it.
		if (selected) {
			g.setColor(Color.black);
			g.fillRect(_tl.x, _tl.y, _tl.width, _tl.height);
			g.fillRect(_tr.x, _tr.y, _tr.width, _tr.height);
			g.fillRect(_br.x, _br.y, _br.width, _br.height);
			g.fillRect(_bl.x, _bl.y, _bl.width, _bl.height);
			g.fillRect(_t.x, _t.y, _t.width, _t.height);
			g.fillRect(_l.x, _l.y, _l.width, _l.height);
			g.fillRect(_r.x, _r.y, _r.width, _r.height);
			g.fillRect(_b.x, _b.y, _b.width, _b.height);
		}
	}
}
