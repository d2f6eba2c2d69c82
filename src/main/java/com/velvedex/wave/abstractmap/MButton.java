/*
 * Models a shape on the display that is drawn as a filled rectangle, rounded rectangle or ellipse
 * with an optional text label, and that can be hovered, selected, moved and resized with the
 * mouse. Its attributes are read once from a ParsedElement, then read and written by name through
 * getProperty and setProperty, which try the base class first. Drawing, bounds and editing share
 * _button, which calcRect rebuilds from x, y, w and h, and the eight handle rectangles that
 * calcSelectionPoints places around it, so both must be refreshed before handles are drawn or
 * hit-tested. An edit runs editStart, then editDrag per mouse move, then editStop.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  <code>MButton</code> handles the buttons and rectangles on the display
 *
 */
/**
This class is used for both buttons and rectangles
*/
public class MButton extends MVisualLink implements MVConstants {
	/**
	 * Set by isInHandler and cleared by notIsInHandler as isIn finds the point inside or outside;
	 * while true the shape is drawn with a darker 2-pixel border.
	 */
	boolean over = false;
	/**
	 * Width and height exactly as stored; they can be negative during a drag, so drawing uses the
	 * normalised _button instead.
	 */
	int w = 0;
	int h = 0;
	/**
	 * Corner arc diameter passed to fillRoundRect; only the rounded type uses it.
	 */
	int _arc;

	boolean _transparent;
	/**
	 * Only DISPLAY_LABEL draws text; any other value except DISPLAY_NONE still reaches drawLabel
	 * and returns there.
	 */
	String _legendSelection;
	Rectangle _labelBounds;
	int _labelLocation;
	String _fontName;
	int _fontSize;

	String _type; // identifies this as a "rectangle/rounded/ellipse"

	/**
	 * Normalised box with non-negative width and height, rebuilt in place by calcRect.
	 */
	Rectangle _button = new Rectangle();
	VisualColor _color;
	VisualColor _textColor;
	/**
	 * Eight 4x4 resize handles named by position, created on first use by calcSelectionPoints and
	 * moved in place afterwards.
	 */
	Rectangle _tl;
	Rectangle _t;
	Rectangle _tr;
	Rectangle _r;
	Rectangle _br;
	Rectangle _b;
	Rectangle _bl;
	Rectangle _l;

	FontMetrics _fm = null;
	/**
	 * Cached label font, built lazily in drawLabel and set back to null whenever the font name,
	 * size or label changes so it is rebuilt.
	 */
	Font _fnt = null;

	protected static final String DISPLAY_NONE = "None";
	protected static final String DISPLAY_LABEL = "Label";

	/**
	constant representing a rounded rectangle
	*/
	public static final String ROUNDED = "rounded";
	/**
	constant representing a normal rectangle
	*/
	public static final String RECTANGLE = "rectangle";
	/**
	constant representing an ellipse
	*/
	public static final String ELIPSE = "ellipse";

	private static final String tag = "button";
	/**
	 * Each row gives a property name, its value kind, a flag and for some rows an editor hint or
	 * choice list; getProperty and setProperty look names up by row index, so reordering rows
	 * changes which field each index maps to.
	 */
	private static final String[][] properties ={ {
				"w", "int", "r"}, { "h", "int", "r"}, { "color", "color", "o"}, {
					"type", "str", "o", "button_type"}, {
						"arc diameter", "int", "o"}, { "transparent", "str", "r",
							"boolean"}, { "legend", "choice", "o", "None/Label",
								"propertiespanel.legend.value.none/propertiespanel.legend.value.label"}, {
									"font", "str", "o", "font"}, {
										"size", "int", "o", "fsize"}, {
											"font color", "color", "o"}};

	private static final int leeway = 3;

	/**
	 * Reads each attribute with a default, passes colour names through translator before building
	 * VisualColor, then computes _button and the handles so getBounds and isIn work before the
	 * first draw.
	 */
	public MButton(ParsedElement pe, DisplayContext dc) {
		super(pe, dc);
		w = pe.getIntAttrib("w", 0);
		h = pe.getIntAttrib("h", 0);

		_fontName = pe.getStringAttrib("font", "Helvetica");
		_fontSize = pe.getIntAttrib("size", 10);

		_transparent =
		pe.getStringAttrib("transparent", "false").equalsIgnoreCase("true");
		_arc = pe.getIntAttrib("arc diameter", 20);
		_type = pe.getStringAttrib("type", "rectangle");

		String color = pe.getStringAttrib("color", "gray");
		_color = new VisualColor(translator.str(color, color));

		_legendSelection = pe.getStringAttrib("legend", DISPLAY_NONE);
		_labelLocation = 0;

		String ftcolor = pe.getStringAttrib("font color", "black");
		_textColor = new VisualColor(translator.str(ftcolor, ftcolor));

		_labelBounds = new Rectangle();
		calcRect(); // initialize the _button
		calcSelectionPoints(); // fill out the selection points
	}

	public static String getTag() {
		return tag;
	}

	/**
	* Calculate the selection points around the button.
	*/
	private void calcSelectionPoints() {
		// Each handle is a 4-pixel square offset by 2 to centre it on its point; for a 100x40
		// button at (10,20) the top handle lands at (58,18).
		if(_tl == null)
		_tl = new Rectangle(_button.x -2, _button.y -2, 4,4);
		else
		_tl.move(_button.x -2, _button.y -2);

		if(_t == null)
		_t = new Rectangle(_button.x + _button.width/2 -2, _button.y -2, 4, 4);
		else
		_t.move(_button.x + _button.width/2 -2, _button.y -2);

		// The right-side handles start 3 pixels in, against 2 on the left.
		if(_tr == null)
		_tr = new Rectangle(_button.x + _button.width -3, _button.y -2, 4, 4);
		else
		_tr.move(_button.x + _button.width -3, _button.y -2);

		if(_r == null)
		_r =
		new Rectangle(
		_button.x + _button.width -3,
		_button.y + _button.height/2 -2,
		4,
		4);
		else
		_r.move(
		_button.x + _button.width -3,
		_button.y + _button.height/2 -2);

		// The bottom handles start 3 pixels up from the bottom edge, against 2 above the top edge.
		if(_br == null)
		_br =
		new Rectangle(
		_button.x + _button.width -2,
		_button.y + _button.height -3,
		4,
		4);
		else
		_br.move(
		_button.x + _button.width -2,
		_button.y + _button.height -3);

		if(_b == null)
		_b = new Rectangle(_button.x + _button.width/2 -2, _button.y + _button.height -2, 4, 4);
		else
		_b.move(_button.x + _button.width/2 -2, _button.y + _button.height -2);

		if(_bl == null)
		_bl = new Rectangle(_button.x -2, _button.y + _button.height -3, 4, 4);
		else
		_bl.move(_button.x -2, _button.y + _button.height -3);

		if(_l == null)
		_l = new Rectangle(_button.x -2, _button.y + _button.height/2 -2, 4, 4);
		else
		_l.move(_button.x -2, _button.y + _button.height/2 -2);
	}

	/**
	returns a list of properties and their names
	*/
	public Vector propertyList() {
		// Base class rows come first, then this class's rows in table order.
		Vector v = super.propertyList();
		for(int i = 0; i < properties.length; i++)
		v.addElement(properties[i]);
		return v;
	}

	/**
	 * Turns a negative width or height into a positive size by moving the origin; for example
	 * x=50, w=-30 gives _button.x=20 and width 30.
	 */
	private void calcRect() {
		int tx = x;
		int ty = y;
		int th = h;
		int tw = w;

		if(w < 0) {
			tw = w * -1;
			tx += w;
		}

		if(h < 0) {
			th = h * -1;
			ty = y + h;
		}

		_button.move(tx, ty);
		_button.resize(tw, th);
	}

	/**
	draws the objects.
	*/
	public void draw(Graphics g) {
		// Geometry is recomputed on every draw because editDrag and setProperty change x, y, w and
		// h without touching _button or the handles.
		calcRect();
		calcSelectionPoints();

		// Any type other than ellipse or rounded, including an unknown string, is drawn as a plain
		// rectangle.
		if(_type.equals(ELIPSE))
		drawElipse(g);
		else {
			if(_type.equals(ROUNDED))
			drawRoundRect(g);
			else
			drawRect(g);
		}

		if(_legendSelection.equals(DISPLAY_NONE) == false)
		drawLabel(g);

		// Handles are drawn last so they sit above the shape and its label.
		if(selected) {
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

	/**
	 *This method should only be called by draw. It draws the label for the button
	 */
	private void drawLabel(Graphics g) {
		if(_legendSelection.equals(DISPLAY_LABEL) == false) {
			return;
		}

		g.setColor(_textColor.getColor());
		if(_fnt == null)
		_fnt = new Font(_fontName, Font.PLAIN, _fontSize);

		// The label is fitted to the normalised box rather than the raw w and h.
		drawAdjustedLabel(g, _button, label, _fnt);
	}

	private void drawRect(Graphics g) {
		// A transparent rectangle fills nothing, so only its label and handles show.
		if(!_transparent) {
			g.setColor(_color.getColor());

			if(!over)
			g.fillRect(_button.x, _button.y, _button.width, _button.height);
			else {
				// While hovered, the whole shape is filled with a darker shade, then a copy inset
				// 2 pixels on every side is refilled with the normal colour; a shape 4 pixels wide
				// or high or less stays fully dark.
				int x = _button.x + 2;
				int y = _button.y + 2;
				int w = _button.width - 4;
				int h = _button.height - 4;

				g.setColor(g.getColor().darker());
				g.fillRect(_button.x, _button.y, _button.width, _button.height);

				g.setColor(_color.getColor());
				if(w > 0 && h > 0)
					g.fillRect(x, y, w, h);
			}
		}
	}

	private void drawRoundRect(Graphics g) {
		if(!_transparent) {
			g.setColor(_color.getColor());

			if(!over)
			g.fillRoundRect(_button.x, _button.y, _button.width, _button.height, _arc, _arc);
			else {
				int x = _button.x + 2;
				int y = _button.y + 2;
				int w = _button.width - 4;
				int h = _button.height - 4;

				g.setColor(g.getColor().darker());
				g.fillRoundRect(
				_button.x,
				_button.y,
				_button.width,
				_button.height,
				_arc,
				_arc);

				g.setColor(_color.getColor());
				if(w > 0 && h > 0)
					g.fillRoundRect(x, y, w, h, _arc, _arc);
			}
		}
	}
	private void drawElipse(Graphics g) {
		// The colour is set before the transparency check, but nothing is filled when transparent.
		g.setColor(_color.getColor());

		if(!_transparent) {
			if(!over)
			g.fillOval(_button.x, _button.y, _button.width, _button.height);
			else {
				int x = _button.x + 2;
				int y = _button.y + 2;
				int w = _button.width - 4;
				int h = _button.height - 4;

				g.setColor(g.getColor().darker());
				g.fillOval(_button.x, _button.y, _button.width, _button.height);

				g.setColor(_color.getColor());
				if(w > 0 && h > 0)
					g.fillOval(x, y, w, h);
			}
		}
	}

	public void isInHandler() {
		if(over == false) {
			over = true;
		}
	}

	public void notIsInHandler() {
		if(over == true) {
			over = false;
		}
	}

	/**
	This routinie is called to determine if the current selection point is insdie
	this object
	*/
	public String isIn(int ix, int iy) {
		// Uses the raw x, y, w and h with strict bounds, so edge points are outside, and a
		// negative w or h matches no point until editStop normalises it.
		if (ix > x && ix < x+w && iy > y && iy < y+h) { 
			isInHandler();
			return label;
		} else {
			// When selected, a point on any handle also counts as inside, so handles sticking out
			// past the box keep the hover state.
			if(selected && ( 
				_tl.contains(ix, iy) ||
				_t.contains(ix, iy) ||
				_tr.contains(ix, iy) ||
				_r.contains(ix, iy) ||
				_br.contains(ix, iy) ||
				_b.contains(ix, iy) ||
				_bl.contains(ix, iy) ||
				_l.contains(ix, iy))) {
				isInHandler();
				return label;
			} else {
				notIsInHandler();
				return null;
			}
		}
	}

	/**
	@return a string representation of this object
	*/

	public String entityText() {
		return tag + "(" + propertyValues() + ")";
	}

	/**
	forces the action to "Open URL" unless it is "go", then appends
	this object's properties to those of the base class
	*/
	protected String propertyValues() {

		// Any action other than go or Open URL is rewritten before the base class serialises it.
		String action = (String)getProperty("action");
		if (!"go".equals(action) && !"Open URL".equals(action)) {
			setProperty("action", "Open URL");
		}
		String upperProps = super.propertyValues();
		// Strings and colours are written in quotes, while legend and the numbers are written
		// bare.
		return upperProps + ",w=" + w + ",h=" + h + ",color=\"" +
		_color.colorString() + "\"" +
		",type=\"" + _type + "\",arc diameter=" + _arc +
		",transparent=" + (_transparent ? "true" : "false") +
		",legend=" + _legendSelection + ",font=\"" + _fontName + "\"" +
		",size=" + _fontSize + ",font color=\"" + _textColor.colorString() + "\"";
	}

	/**
	returns the value of a property
	*/
	public Object getProperty(String pname) {
		// Base class properties win, so a name known to both returns the base value.
		Object tmp = super.getProperty(pname);

		if(tmp != null)
		return tmp;

		if(pname.equals(properties[0][0]))
		return new Integer(w);
		if(pname.equals(properties[1][0]))
		return new Integer(h);
		if(pname.equals(properties[2][0]))
		return _color;
		if(pname.equals(properties[3][0]))
		return _type;
		if(pname.equals(properties[4][0]))
		return new Integer(_arc);
		if(pname.equals(properties[5][0]))
		return (_transparent ? "true" : "false");
		if(pname.equals(properties[6][0]))
		return _legendSelection;
		if(pname.equals(properties[7][0]))
		return _fontName;
		if(pname.equals(properties[8][0]))
		return new Integer(_fontSize);
		if(pname.equals(properties[9][0]))
		return _textColor;

		return null;
	}

	/**
	sets a property; value based on the property type
	string -> .toStirng()
	integer -> cast
	color -> cast
	return true if sucessful
	*/
	public boolean setProperty(String pname, Object p) {
		// Every action value, including go, is stored as Open URL; the value passed in is ignored.
		if (pname.equals("action")) {
			return super.setProperty(pname, "Open URL");
		}
		if(pname.equals("label"))
		_fnt = null;

		// A name the base class accepts stops here, so the fields below are reached only for this
		// class's own properties.
		if(super.setProperty(pname, p))
		return true;

		if(pname.equals(properties[0][0])) {
			try {
				// A non-Integer value fails the cast before the assignment, so w stays unchanged
				// and false is returned.
				w = ((Integer)p).intValue();
				fireMVChange(this, 3, properties[0][0]);
			} catch(ClassCastException cce) {
				return false;
			}

			return true;
		}

		if(pname.equals(properties[1][0])) {
			try {
				h = ((Integer)p).intValue();
				fireMVChange(this, 3, properties[1][0]);
			} catch(ClassCastException cce) {
				return false;
			}

			return true;
		}

		if(pname.equals(properties[2][0])) {
			// Colour and type are cast without a catch, so a value of the wrong type throws
			// ClassCastException to the caller instead of returning false.
			_color = (VisualColor)p;
			fireMVChange(this, 3, properties[2][0]);
			return true;
		}

		if(pname.equals(properties[3][0])) {
			_type = (String)p;
			fireMVChange(this, 3, properties[3][0]);
			return true;
		}

		if(pname.equals(properties[4][0])) {
			try {
				_arc = ((Integer)p).intValue();
				fireMVChange(this, 3, properties[4][0]);
			} catch(ClassCastException cce) {
				return false;
			}

			return true;
		}

		if(pname.equals(properties[5][0])) {
			// Any value whose text is not true, ignoring case, turns transparency off.
			_transparent = "true".equalsIgnoreCase(p.toString());
			fireMVChange(this, 3, properties[5][0]);
			return true;
		}

		if(pname.equals(properties[6][0])) {
			_legendSelection = p.toString();
			fireMVChange(this, 3, properties[6][0]);
			return true;
		}

		if(pname.equals(properties[7][0])) {
			_fontName = p.toString();
			_fnt = null;
			calcSelectionPoints();
			fireMVChange(this, 3, properties[7][0]);
			return true;
		}

		if(pname.equals(properties[8][0])) {
			try {
				_fontSize = ((Integer)p).intValue();
				_fnt = null;
				calcSelectionPoints();
				fireMVChange(this, 3, properties[8][0]);
			} catch(ClassCastException cce) {
				return false;
			}

			return true;
		}

		if(pname.equals(properties[9][0])) {
			_textColor = (VisualColor)p;
			fireMVChange(this, 3, properties[9][0]);
			return true;
		}

		return false;
	}

	/**
	get the bounding rectangle for this object
	*/
	public Rectangle getBounds() {
		// Refreshes _button first; when unselected the internal rectangle itself is returned, so a
		// change made by the caller alters the box until the next calcRect.
		calcRect();
		Rectangle result = _button;

		if(selected) {
			// When selected, the box grows 2 pixels on each side to take in the handles.
			result =
			new Rectangle(_button.x -2, _button.y -2, _button.width +4, _button.height +4);
		}

		return result;
	}

	public void setBounds(Rectangle r) {
		super.setBounds(r);
		// Only the size is copied into w and h; _button follows on the next calcRect.
		w = r.width;
		h = r.height;
	}

	/**
	start editing the button
	@param xi new x position
	@param yi new y position
	@see MVisual#editStart
	*/
	public int editStart(int xi, int yi) {
		Rectangle r = this.getBounds();
		_oldX = xi;
		_oldY = yi;

		// Handles are tested before the body so a press on a handle over the box resizes instead
		// of dragging; where handles overlap on a small box, the earlier test in this order wins.
		if (_tl.contains(xi,yi)) {
			_editState = TOP_LEFT;
			return(_editState);
		} else if (_t.contains(xi,yi)) {
			_editState = TOP;
			return(_editState);
		} else if (_tr.contains(xi,yi)) {
			_editState = TOP_RIGHT;
			return(_editState);
		} else if (_r.contains(xi,yi)) {
			_editState = RIGHT;
			return(_editState);
		} else if (_br.contains(xi,yi)) {
			_editState = BOTTOM_RIGHT;
			return(_editState);
		} else if (_b.contains(xi,yi)) {
			_editState = BOTTOM;
			return(_editState);
		} else if (_bl.contains(xi,yi)) {
			_editState = BOTTOM_LEFT;
			return(_editState);
		} else if (_l.contains(xi,yi)) {
			_editState = LEFT;
			return(_editState);
		} else if (r.inside(xi,yi)) {
			_editState = DRAG;
			return(_editState);
		} else {
			// NOT_IN leaves _editState as it was.
			return(NOT_IN);
		}
	}

	/**
	continue the button editing
	@param xi new x position
	@param yi new y position
	@see MVisual#editDrag
	*/
	public void editDrag(int xi, int yi) {
		// Deltas are measured from the previous mouse position, not the press point; moving from
		// 100 to 105 and then to 110 gives dx of 5 each time.
		int dx = (xi - _oldX);
		int dy = (yi - _oldY);

		_oldX = xi;
		_oldY = yi;

		// Each case moves only the edges that belong to its handle; for example TOP_LEFT moves the
		// top-left corner, so x and y shift by the delta while w and h shrink by the same amount.
		// Dragging past the opposite edge makes w or h negative until editStop.
		switch (_editState) {
			case RESIZE:
			case BOTTOM_RIGHT:
				w += dx;
				h += dy;
				break;
			case DRAG:
				moveBy(dx, dy, true);
				break;
			case TOP_LEFT:
				x +=dx;
				y +=dy;
				w -=dx;
				h -=dy;
				break;
			case TOP:
				y +=dy;
				h -=dy;
				break;
			case TOP_RIGHT:
				y +=dy;
				h -=dy;
				w +=dx;
				break;
			case RIGHT:
				w +=dx;
				break;
			case BOTTOM:
				h +=dy;
				break;
			case BOTTOM_LEFT:
				x +=dx;
				w -=dx;
				h +=dy;
				break;
			case LEFT:
				x +=dx;
				w -=dx;
				break;
		}
		// Each step sends a kind-2 change with no field names; editStop sends the names of the
		// changed fields.
		fireMVChange(this, 2);
	}

	/**
	finish the button editing
	@param xi final x position
	@param yi final y position
	@see MVisual#editStop
	*/
	public void editStop(int xi, int yi) {
		// The final mouse position is applied as one last drag step before sizes are normalised.
		this.editDrag(xi, yi);

		// Flips a negative size back by moving the origin, for example x=50, w=-30 becomes x=20,
		// w=30, the same box calcRect already drew.
		if(w < 0) {
			x += w;
			w = -w;
		}

		if(h < 0) {
			y += h;
			h = -h;
		}

		// Names the fields that the matching case in editDrag changes.
		switch (_editState) {
			case DRAG:
				fireMVChange(this, 2, new String[] { "x", "y"});
				break;
			case RESIZE:
			case BOTTOM_RIGHT:
				fireMVChange(this, 2, new String[] { "w", "h"});
				break;
			case TOP_LEFT:
				fireMVChange(this, 2, new String[] { "x", "y", "w", "h"});
				break;
			case TOP:
				fireMVChange(this, 2, new String[] { "y", "h"});
				break;
			case TOP_RIGHT:
				fireMVChange(this, 2, new String[] { "w", "h", "y"});
				break;
			case RIGHT:
				fireMVChange(this, 2, "w");
				break;
			case BOTTOM:
				fireMVChange(this, 2, "h");
				break;
			case BOTTOM_LEFT:
				fireMVChange(this, 2, new String[] { "x", "w", "h"});
				break;
			case LEFT:
				fireMVChange(this, 2, new String[] { "x", "w"});
				break;
		}

		_editState = 0;
	}
}
