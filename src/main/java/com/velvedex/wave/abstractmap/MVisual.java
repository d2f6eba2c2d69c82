package com.velvedex.wave.abstractmap;

import com.velvedex.ncw.i18n.NCWTranslator;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is an abstract object for things which can be drawn on the screen. It
 * has a name, visible label, x/y coordinates and a containing visual space.
 */
public class MVisual implements Cloneable {
	/** Not in the visual */
	public static final int NOT_IN = 0;

	/** State for dragging the visual */
	public static final int DRAG = 100;

	/** State for resizing the visual */
	public static final int RESIZE = 200;

	/** State for resizing the visual from the top left corner */
	public static final int TOP_LEFT = 201;

	/** State for resizing the visual from the top */
	public static final int TOP = 202;

	/** State for resizing the visual from the top right corner */
	public static final int TOP_RIGHT = 203;

	/** State for resizing the visual from the right */
	public static final int RIGHT = 204;

	/** State for resizing the visual from the bottom right corner */
	public static final int BOTTOM_RIGHT = 205;

	/** State for resizing the visual from the bottom */
	public static final int BOTTOM = 206;

	/** State for resizing the visual from the bottom left corner */
	public static final int BOTTOM_LEFT = 207;

	/** State for resizing the visual from the left */
	public static final int LEFT = 208;

	Vector visualListeners;
	String name = "";

	int x = 0, y = 0;
	String label = "";

	EntityState severity;
	ParsedElement pe;
	DisplayContext _displayContext;

	boolean selected = false;

	private static final String tag = "visual";

	protected boolean _flashNow = false;

	public static NCWTranslator translator = null;

	/**
	 * Row layout {name, type, requirement}; "r" marks the attribute as required by checkValidity.
	 */
	private static final String[][] properties = {
			{"name", "str", "r"}, {"x", "int", "r"}, {"y", "int", "r"},
			{"label", "str", "r"}
	};

	/**
	 * Missing attributes take defaults: the name becomes "anonymous", x and y become 0, and the
	 * label becomes empty.
	 */
	public MVisual(ParsedElement pe, DisplayContext dc) {
		this.pe = pe;
		_displayContext = dc;

		name = pe.getStringAttrib("name", "anonymous");

		x = pe.getIntAttrib("x", 0);
		y = pe.getIntAttrib("y", 0);

		label = pe.getStringAttrib("label", "");

		severity = new EntityState();
	}

	public Vector propertyList() {
		Vector v = new Vector();

		for (int i = 0; i < properties.length; i++) {
			v.addElement(properties[i]);
		}
		return v;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Walks the rows from the end; a row with fewer than three fields, or a required name missing
	 * from the attributes, makes the element invalid.
	 */
	public boolean checkValidity(Vector props, ParsedElement elem) {
		Hashtable hash = elem.getAttribs();
		String p[];

		for (int i = props.size() - 1; i >= 0; i--) {
			p = (String[]) props.elementAt(i);

			if (p.length < 3) {
				return false;
			} else if ( (p[2].equals("r")) && (hash.get(p[0]) == null)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if all the necessary attributes are set for this entity
	 */
	public boolean isValid() {
		if (name.equals("")) {
			return false;
		}
		return true;
	}

	public Object getProperty(String pname) {
		if (pname.equals(properties[0][0])) {
			return name;
		} else if (pname.equals(properties[1][0])) {
			return new Integer(x);
		} else if (pname.equals(properties[2][0])) {
			return new Integer(y);
		} else if (pname.equals(properties[3][0])) {
			return label;
		} else {
			return null;
		}
	}

	/**
	 * Each subclass calls this first and only handles its own names when this returns false.
	 */
	public boolean setProperty(String pname, Object value) {
		if (pname.equals(properties[0][0])) {
			name = value.toString();
			fireMVChange(this, 2, properties[0][0]);
			return true;
		} else if (pname.equals(properties[1][0])) {
			try {
				// Values that are not an Integer are rejected with false, and no event is fired.
				x = ( (Integer) value).intValue();
				fireMVChange(this, 3, properties[1][0]);
			} catch (ClassCastException cce) {
				return false;
			}
			return true;
		} else if (pname.equals(properties[2][0])) {
			try {
				y = ( (Integer) value).intValue();
				fireMVChange(this, 3, properties[2][0]);
			} catch (ClassCastException cce) {
				return false;
			}
			return true;
		} else if (pname.equals(properties[3][0])) {
			label = value.toString();
			fireMVChange(this, 2, properties[3][0]);
			return true;
		} else {
			return false;
		}
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public void setSelected(boolean state) {
		selected = state;
		fireMVChange(this, 3);
	}

	public boolean getSelected() {
		return selected;
	}

	///////////////////////////////// HANDLERS

	public void draw(Graphics g) {

	}

	public void isInHandler() {

	}

	public void notIsInHandler() {

	}

	///////// CALLBACK LISTENER

	public boolean clickAction(LiveMapInterface app) {
		return false;
	}

	///////// NON-CALLBACK LISTENER
	// mouse over the icon, just keeps track
	public String isIn(int ix, int iy) {
		notIsInHandler();
		return null;
	}

	public static String getTag() {
		return tag;
	}

	/////////////////////// EDITOR HOOKS

	public String isClicked(int ix, int iy) {
		return isIn(ix, iy);
	}

	public void outlineDraw(Graphics g, int atX, int atY) {

	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, 0, 0);
	}

	public void setBounds(Rectangle r) {
		// Negative coordinates are clamped to 0 here, just as in moveTo and moveBy, so a visual
		// never sits left of or above the origin; the width and height are ignored.
		x = r.x;
		y = r.y;

		if (y < 0) {
			y = 0;
		}
		if (x < 0) {
			x = 0;
		}

	}

	public void conditionalDraw(Graphics g, Rectangle area) {
		if (area.intersects(getBounds())) {
			draw(g);
		}
	}

	public void conditionalDraw(Graphics g, int x, int y, int x1, int y1) {
		// The second point is a corner, not a size: (10,10,30,40) becomes a 20x30 rectangle at
		// (10,10).
		conditionalDraw(g, new Rectangle(x, y, x1 - x, y1 - y));
	}

	public void moveTo(int xi, int yi) {
		x = xi;
		y = yi;

		if (y < 0) {
			y = 0;
		}
		if (x < 0) {
			x = 0;
		}

		fireMVChange(this, 3);
	}

	public void moveBy(int dx, int dy) {
		moveBy(dx, dy, false);
	}

	/**
	 * With silence set, only the position changes; callers must fire their own change event.
	 */
	public void moveBy(int dx, int dy, boolean silence) {
		x += dx;
		y += dy;

		if (y < 0) {
			y = 0;
		}
		if (x < 0) {
			x = 0;
		}

		if (!silence) {
			fireMVChange(this, 3, "x");
			fireMVChange(this, 3, "y");
		}
	}

	int _editState = 0;
	int _oldX;
	int _oldY;

	/**
	 * This is called when the mouse is clicked inside a visual. It is used so
	 * that the derived classes can set up the state.
	 *
	 * @param xi The x coordinate of the mouse.
	 * @param yi The y coordinate of the mouse.
	 *
	 * @return Any of the resize modes, DRAG, or NOT_IN if the point is outside
	 */
	public int editStart(int xi, int yi) {
		return NOT_IN;
	}

	public void editDrag(int xi, int yi) {

	}

	public void editStop(int xi, int yi) {

	}

	public int getEditState() {
		return _editState;
	}

	/**
	 * Set if this visual should be flashed the next time a draw is called.
	 *
	 * @param now A boolean where a true value indicates that this visual should be
	 * flashed.
	 */
	public void setFlashNow(boolean now) {
		_flashNow = now;
	}

	public boolean getFlashNow() {
		return _flashNow;
	}

	/**
	 * Returns true if this visual is flashing.
	 *
	 * @return boolean where true means that this visual is in a flashing state.
	 */
	public boolean isFlashing() {
		if (severity == null) {
			return false;
		}

		// Any flash level of 1 or more counts as flashing.
		return severity.getFlash() >= 1;
	}

	public void setEditState(int state) {
		_editState = state;
	}

	public void setSeverity(String severityState) {
		// If we reset the severity in these type of objects, we should redraw.
		severity.setState(severityState);
		fireMVChange(this, 1);
	}

	public void setSeverity(EntityState severityState) {
		// If we reset the severity in these type of objects, we should redraw.
		severity = severityState;
		fireMVChange(this, 1);
	}

	public EntityState getSeverity() {
		return severity;
	}

	public String entityText() {
		return "";
	}

	protected String propertyValues() {
		return ("name=\"" + name + "\"" + ",label=\"" + label + "\"" + ",x=" + x + ",y=" + y);
	}

	// event listener

	public void addMVChangeListener(MVisualChangeListener listener) {
		if (visualListeners == null) {
			visualListeners = new Vector();
		}
		visualListeners.addElement(listener);
	}

	public void removeMVChangeListener(MVisualChangeListener listener) {
		if (visualListeners != null) {
			visualListeners.removeElement(listener);
		}
	}

	/**
	 * The second argument is a change level, not an entity severity. Listeners are called from
	 * last to first, so a listener may remove itself during the callback without skipping the
	 * others.
	 */
	protected void fireMVChange(Object source, int severity, String prop) {
		if (visualListeners == null) {
			return;
		}

		MVisualChangeEvent e = new MVisualChangeEvent(source, severity, prop);

		for (int i = visualListeners.size() - 1; i >= 0; i--) {
			MVisualChangeListener listener = (MVisualChangeListener) visualListeners.elementAt(i);
			listener.MVStateChanged(e);
		}
	}

	protected void fireMVChange(Object source, int severity, String[] props) {
		if (visualListeners == null) {
			return;
		}

		MVisualChangeEvent e = new MVisualChangeEvent(source, severity, props);

		for (int i = visualListeners.size() - 1; i >= 0; i--) {
			MVisualChangeListener listener = (MVisualChangeListener) visualListeners.elementAt(i);
			listener.MVStateChanged(e);
		}
	}

	protected void fireMVChange(Object source, int severity) {
		fireMVChange(source, severity, (String) null);
	}

	/**
	 * Returns a label that will fit within the given box. If the box is too
	 * small to contain any part of the label then an empty string is returned.
	 *
	 * @param label The label string
	 */
 public String maybeClipLabel(Graphics g, Rectangle bounds, String label) {
   if (g == null || bounds == null || label == null) {
     return "";
   }

   FontMetrics fm = g.getFontMetrics(g.getFont());
   int labelWidth = fm.stringWidth(label);
   int labelHeight = fm.getMaxDescent() + fm.getMaxAscent();

   // If the font is taller than the box, the label is dropped entirely, not truncated.
   if (bounds.height < labelHeight) {
     return "";
   }

   // Truncate at the end.
   while (bounds.width < labelWidth) {
     int length = label.length();

     if (length > 4) {
       label = label.substring(0, label.length() - 4);
       label += "...";
     } else if (length == 4) {
       label = label.substring(0, label.length() - 3);
       label = label + "..";
     } else if (length == 3) {
       label = label.substring(0, label.length() - 2);
       label = label + ".";
     } else if (length == 2) {
       label = label.substring(0, label.length() - 1);
     } else {
       // This box could not fit anything remotely resembling the label.
       // Just return an empty label.
       return "";
     }

     labelWidth = fm.stringWidth(label);
   }

   return label;
 }

	/**
	 * Returns a constant representing the font style designated by the string
	 *
	 * @param s String conforming to the font-style spec found in visualname
	 * nodes
	 */
	public int getFontStyle(String s) {
		// Only "b", "i", "bi" and "pi" map to non-plain styles; any other string, including "p",
		// gives PLAIN.
		if (s.equals("b")) {
			return Font.BOLD;
		} else if (s.equals("i")) {
			return Font.ITALIC;
		} else if (s.equals("bi")) {
			return Font.BOLD | Font.ITALIC;
		} else if (s.equals("pi")) {
			return Font.ITALIC;
		} else {
			return Font.PLAIN;
		}
	}

 protected void drawAdjustedLabel(Graphics g, Rectangle bounds, String label,
                                  Font font) {
   if (label == null || label.length() == 0) {
     return;
   }

   if (font == null) {
     font = new Font("Helvetica", Font.PLAIN, 10);
   }

   FontMetrics fm = g.getFontMetrics(font);

   g.setFont(font);

   label = maybeClipLabel(g, bounds, label);

   if (label == null || label.length() == 0) {
     return;
   }

   int labelWidth = fm.stringWidth(label);
   int labelHeight = fm.getMaxDescent() + fm.getMaxAscent();

   // Put it in the center.
   int xloc = 0;
   int yloc = 0;
   // Always centred in the bounds; unlike MText this has no justification and keeps the caller's
   // color.
   xloc = bounds.x + (bounds.width / 2) - (labelWidth / 2);
   yloc = bounds.y + (bounds.height / 2) + (labelHeight / 2) -
       fm.getMaxDescent();
   g.drawString(label, xloc, yloc);
 }

}
