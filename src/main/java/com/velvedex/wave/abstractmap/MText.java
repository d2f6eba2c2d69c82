/*
 * Draws one text label on the map, with the font, size, style, justification and colour read from
 * the parsed element, and supports selection handles, property editing and dragging. The first
 * draw builds the font and caches its sizes in w, h, ascent and descent, and any setProperty call
 * clears that cache. Those cached sizes then drive getBounds, the isIn and editStart hit tests,
 * and where the handles go. When an entity name is set and a severity exists, the entity's
 * severity colour replaces the configured colour.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class MText extends MVisualEntity {

	/**
	 * Set and cleared by isIn through isInHandler and notIsInHandler as the pointer enters or
	 * leaves the text box.
	 */
	boolean over = false;
	/**
	 * "right" aligns the text to the right edge of the bounds and "center" centres it; any other
	 * value leaves the text starting at x.
	 */
	String just = "";

	FontMetrics _fm;
	Font _fnt;

	String _fontName = "";
	String _fontStyle = "p";
	int _fontSize = 0;

	VisualColor _color;

	/**
	 * Cleared by every setProperty call, so the next draw measures the font and label again.
	 */
	boolean fontCalcsDone = false;

	/**
	 * These stay zero until the first draw, so before then isIn and editStart never hit and
	 * getBounds is only 4 by 4.
	 */
	int w, h;
	int ascent;
	int descent;

	/**
	 * Four 4x4 corner handles, created on the first calcSelectionPoints call and only moved after
	 * that.
	 */
	Rectangle tl;
	Rectangle bl;
	Rectangle br;
	Rectangle tr;

	private static final String tag = "text";

	/**
	 * Every row has the "o" flag, so MVisual.checkValidity, which rejects only missing "r" rows,
	 * treats all of these as optional.
	 */
	private static final String[][] properties = {
			{"font", "str", "o", "font"},
			{"size", "int", "o", "fsize"},
			{"justify", "str", "o", "fjustify"},
			{"style", "str", "o", "fstyle"},
			{"color", "color", "o"}
	};

	public MText(ParsedElement pe, DisplayContext dc) {
		super(pe, dc);

		_fontName = pe.getStringAttrib("font", "Helvetica");
		_fontSize = pe.getIntAttrib("size", 10);
		just = pe.getStringAttrib("justify", "center");
		_fontStyle = pe.getStringAttrib("style", "p");

		String color = pe.getStringAttrib("color", "black");
		// The colour name goes through the shared translator, with the raw name as the fallback,
		// before it becomes a VisualColor.
		_color = new VisualColor(translator.str(color, color));

		w = 0;
		h = 0;
	}

	public static String getTag() {
		return tag;
	}

	private void calcSelectionPoints() {
		// y is the text baseline, so the top edge is y minus ascent. For example, y=50 and
		// ascent=12 give top 38, and the top-left handle sits at (x-2, 36).
		int top = y - ascent;

		if (tl == null) {
			tl = new Rectangle(x - 2, top - 2, 4, 4);
		} else {
			tl.move(x - 2, top - 2);
		}

		if (bl == null) {
			bl = new Rectangle(x - 2, top + h - 3, 4, 4);
		} else {
			bl.move(x - 2, top + h - 3);
		}

		if (br == null) {
			br = new Rectangle(x + w - 3, top + h - 3, 4, 4);
		} else {
			br.move(x + w - 3, top + h - 3);
		}

		if (tr == null) {
			tr = new Rectangle(x + w - 3, top - 2, 4, 4);
		} else {
			tr.move(x + w - 3, top - 2);
		}
	}

	public Vector propertyList() {
		Vector v = super.propertyList();

		for (int i = 0; i < properties.length; i++) {
			v.addElement(properties[i]);
		}
		return v;
	}

	public void draw(Graphics g) {
		if (!fontCalcsDone) {
			_fnt = getFont(g);
			_fm = g.getFontMetrics(_fnt);

			h = _fm.getHeight();
			w = _fm.stringWidth(label);

			ascent = _fm.getMaxAscent();
			descent = _fm.getMaxDescent();

			fontCalcsDone = true;
		}

		drawLabel(g);

		if (selected) {
			calcSelectionPoints();

			g.setColor(Color.white);
			g.fillRect(tl.x, tl.y, tl.width, tl.height);
			g.fillRect(bl.x, bl.y, bl.width, bl.height);
			g.fillRect(br.x, br.y, br.width, br.height);
			g.fillRect(tr.x, tr.y, tr.width, tr.height);

			g.setColor(Color.black);
			g.drawRect(tl.x, tl.y, tl.width, tl.height);
			g.drawRect(bl.x, bl.y, bl.width, bl.height);
			g.drawRect(br.x, br.y, br.width, br.height);
			g.drawRect(tr.x, tr.y, tr.width, tr.height);
		}
	}

 protected void drawLabel(Graphics g) {
   if (label == null || label.length() == 0) {
     return;
   }

   Font fnt = getFont(g);
   // This reads the cached _fnt, which the getFont call just above has filled in if it was null.
   FontMetrics fm = g.getFontMetrics(_fnt);

   g.setFont(fnt);

   // We need the vis size...
   Rectangle bounds = getBounds();

   // The clipped text is stored back into the label field, so later draws and hit tests use the
   // shortened string.
   label = maybeClipLabel(g, bounds, label);
   if (label == null || label.length() == 0) {
     return ;
   }

   int labelWidth = fm.stringWidth(label);
   int labelHeight = fm.getMaxDescent() + fm.getMaxAscent();

   int xloc = x;
   // With y=50, ascent=12, h=16 and maximum descent 3, bounds.y is 36 and bounds.height is 20.
   // That gives labelHeight 15 and yloc 36+10+7-3 = 50, which is the baseline again.
   int yloc = bounds.y + (bounds.height / 2) + (labelHeight / 2) - fm.getMaxDescent();
   // For w=40 and labelWidth 40, the bounds run from x-2 with width 44. "center" gives x-2+22-20 =
   // x, and "right" gives x+2.
   if (just.equals("right")) {
     xloc = (bounds.x + (bounds.width - labelWidth));
   } else if (just.equals("center")) {
     xloc = bounds.x + ( (bounds.width / 2) - (labelWidth / 2));
   }

   Color color = _color.getColor();

   if (entity != null && !"".equals(entity) && severity.getMaxSeverity() != -1) {
     // Override the color if we have a severity.
     color = getHighestSeverityColor();
   }

   // The caller's colour is put back so that later drawing is not affected.
   Color originalColor = g.getColor();
   g.setColor(color);
   g.drawString(label, xloc, yloc);
   g.setColor(originalColor);

 }

	/**
	 * Setting _fnt to null in setProperty is what makes this rebuild the font from the current
	 * name, style and size.
	 */
	protected Font getFont(Graphics g) {
		if (_fnt == null) {
			_fnt = new Font(_fontName, getFontStyle(_fontStyle), _fontSize);
			_fm = g.getFontMetrics(_fnt);
		}
		return _fnt;
	}

	public void isInHandler() {
		if (!over) {
			over = true;
		}
	}

	public void notIsInHandler() {
		if (over) {
			over = false;

		}
	}

	/**
	 * The box spans from the baseline up h pixels, and every edge is excluded.
	 */
	public String isIn(int ix, int iy) {
		if (ix > x && ix < x + w && iy > (y - h) && iy < y) {
			isInHandler();
			return label;
		} else {
			notIsInHandler();
			return null;
		}
	}

	public String entityText() {
		return "text(" + propertyValues() + ")";
	}

	protected String propertyValues() {
		String upperProps = super.propertyValues();
		return (upperProps + ",font=\"" + _fontName + "\",size=" + _fontSize + ",justify=\"" + just + "\",style=\"" + _fontStyle + "\",color=\"" + _color.colorString() + "\"");
	}

	/**
	 * A non-null value from the superclass chain wins, so names handled there never reach this
	 * class's own properties.
	 */
	public Object getProperty(String pname) {
		Object tmp = super.getProperty(pname);

		if (tmp != null) {
			return tmp;
		} else if (pname.equals(properties[0][0])) {
			return _fontName;
		} else if (pname.equals(properties[1][0])) {
			return new Integer(_fontSize);
		} else if (pname.equals(properties[2][0])) {
			return just;
		} else if (pname.equals(properties[3][0])) {
			return _fontStyle;
		} else if (pname.equals(properties[4][0])) {
			return _color;
		} else {
			return null;
		}
	}

	public boolean setProperty(String pname, Object value) {
		// This is cleared before dispatch, even for names that no class handles.
		fontCalcsDone = false;

		//--- PASS FIRST
		if (super.setProperty(pname, value)) {
			calcSelectionPoints();

			// A label change also fires code 3 here, in addition to the code 2 event MVisual
			// sends.
			if (pname.equals("label")) {
				fireMVChange(this, 3);
			}
			return true;
		} else if (pname.equals(properties[0][0])) {
			_fontName = value.toString();
			_fnt = null;

			calcSelectionPoints();

			fireMVChange(this, 3, properties[0][0]);
			return true;
		} else if (pname.equals(properties[1][0])) {
			try {

				// The cast happens before the assignment, so a value that is not an Integer
				// returns false and leaves the size unchanged.
				_fontSize = ( (Integer) value).intValue();
				_fnt = null;

				calcSelectionPoints();

				fireMVChange(this, 3, properties[1][0]);
			} catch (ClassCastException cce) {
				return false;
			}
			return true;
		} else if (pname.equals(properties[2][0])) {
			this.just = value.toString();

			calcSelectionPoints();

			fireMVChange(this, 3, properties[2][0]);
			return true;
		} else if (pname.equals(properties[3][0])) {
			_fontStyle = value.toString();
			_fnt = null;

			calcSelectionPoints();

			fireMVChange(this, 3, properties[3][0]);
			return true;
		} else if (pname.equals(properties[4][0])) {
			// Colour does not affect the font, so _fnt is kept.
			_color = (VisualColor) value;
			fireMVChange(this, 3, properties[4][0]);
			return true;
		} else {
			return false;
		}
	}

	public Rectangle getBounds() {
		// Adds a 2-pixel margin around the measured text. For example, x=10, y=50, ascent=12, w=40
		// and h=16 give (8, 36, 44, 20).
		return new Rectangle(x - 2, y - ascent -2, w + 4, h + 4);
	}

	public void setBounds(Rectangle r) {
		super.setBounds(r);
	}

	/**
	 * Uses the same box as isIn and records the press point for the later drag deltas.
	 */
	public int editStart(int xi, int yi) {
		if (xi > x && xi < x + w && yi > (y - h) && yi < y) {
			_oldX = xi;
			_oldY = yi;
			return DRAG;
		} else {
			return NOT_IN;
		}
	}

	public void editDrag(int xi, int yi) {
		// Moves silently by the delta since the last event and then sends a single code 2 event.
		// editStop moves by the remaining delta and sends x and y change events.
		moveBy(xi - _oldX, yi - _oldY, true);
		_oldX = xi;
		_oldY = yi;
		fireMVChange(this, 2);
	}

	public void editStop(int xi, int yi) {
		moveBy(xi - _oldX, yi - _oldY, false);
	}
}
