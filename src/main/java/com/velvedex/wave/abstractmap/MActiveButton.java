/*
 * Draws a map entity as a filled rectangle, rounded rectangle or ellipse whose fill color reflects
 * severity, with an optional legend and eight resize handles. The constructor reads attributes
 * into fields. Each draw recomputes the normalized _button rectangle and the handle squares, then
 * paints the shape, the legend and, when selected, the handles. Editing is a sequence: editStart
 * picks an edit state from the hit point, editDrag applies mouse deltas to x, y, w and h, and
 * editStop normalizes negative sizes and reports what changed. The font is cached in _fnt and
 * rebuilt lazily by getFont after setProperty clears it.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class MActiveButton extends MVisualEntity
{
	/**
	 * Hover flag set through isIn; when true the draw methods add a 2-pixel black border.
	 */
	boolean over = false;
	/**
	 * w and h may be negative, both during a resize and when read from attributes; calcRect folds
	 * the sign into _button.
	 */
	int w = 0;
	int h = 0;
	int _arc;
	String _type;
	/**
	 * Normalized drawing rectangle, reused and mutated in place by calcRect; getBounds hands out
	 * this same instance when unselected.
	 */
	Rectangle _button = new Rectangle();
	Font _fnt;
	FontMetrics _fm; // Not valid until getFont(Graphics) is called.
	int _labelLocation;
	String _fontName;
	int _fontSize; 
	String _legendSelection;
	String _legend;
	Rectangle _labelBounds;
	VisualColor _textColor;
	String _fontStyle = "p";
	
	private static final String tag = "activebutton";
	/**
	 * getProperty and setProperty address rows by index, so reordering rows changes which field a
	 * property name maps to.
	 */
	private static final String properties[][] =
	{
		{ "w", "int", "r" } , 
		{ "h", "int", "r" } ,
		{ "type", "str", "o", "button_type" } ,
		{ "arc diameter", "int", "o" } ,
		{ "legend", "choice", "o", "None/Label/Count/Metric", "propertiespanel.legend.value.none/propertiespanel.legend.value.label/propertiespanel.legend.value.count/propertiespanel.legend.value.metric" } ,
		{ "font", "str", "o", "font"} ,
		{ "size", "int", "o", "fsize" } ,
		{ "font color", "color", "o" } ,
		{ "style", "str", "o", "fstyle" } ,
	};

	/**
	 * Handle squares, each leeway*2 = 4 pixels wide, around the corners and edge midpoints of
	 * _button.
	 */
	Rectangle _tl, _t, _tr, _r, _br, _b, _bl, _l;
	private static final int leeway = 2;

  /**
   * Missing attributes fall back to defaults, e.g. no type gives "rectangle" and no arc diameter
   * gives 20; the font color name passes through translator before becoming a VisualColor.
   */
  public MActiveButton(ParsedElement pe, DisplayContext dc)
  {
  	super(pe, dc);
  	w = pe.getIntAttrib("w", 0);
  	h = pe.getIntAttrib("h", 0);
  	_arc = pe.getIntAttrib("arc diameter", 20);
  	_type = pe.getStringAttrib("type", "rectangle");
  	_fontName = pe.getStringAttrib("font", "Helvetica");
  	_fontSize = pe.getIntAttrib("size", 10);
  	_fontStyle = pe.getStringAttrib("style", "p");
  	_legendSelection = pe.getStringAttrib("legend", "None");
  	_labelLocation = 0;
  	_labelBounds = new Rectangle();
	String ftcolor = pe.getStringAttrib("font color", "black");
	_textColor = new VisualColor(translator.str(ftcolor, ftcolor));
	// calcRect must run first because every handle position is derived from _button.
	calcRect();
	calcSelectionPoints();
  }
  
  /**
   * Creates each handle on first use and afterwards only moves it, keeping the size. Right-side
   * handles use leeway+1, e.g. _button.x=10 and width=20 put _tr at x=27, spanning 27..30.
   */
  protected void calcSelectionPoints()
  {
			if (_tl == null)
				_tl = new Rectangle(_button.x - leeway, _button.y - leeway, leeway * 2, leeway * 2);
			else
				_tl.move(_button.x - leeway, _button.y - leeway);
				
			if (_t == null)
				_t = new Rectangle(_button.x + _button.width / 2 - leeway, _button.y - leeway, leeway * 2, leeway * 2);
			else
				_t.move(_button.x + _button.width / 2 - leeway, _button.y - leeway);
	
			if (_tr == null)
				_tr = new Rectangle(_button.x + _button.width - (leeway + 1), _button.y - leeway, leeway * 2, leeway * 2);
			else
				_tr.move(_button.x + _button.width - (leeway + 1), _button.y - leeway);
	
			if (_r == null)
			{
				_r = new Rectangle(_button.x + _button.width - (leeway + 1),
						_button.y + _button.height / 2 - leeway, leeway * 2, leeway * 2);
			}
			else
			{
				_r.move(_button.x + _button.width - (leeway + 1),
						_button.y + _button.height / 2 - leeway);
			}
	
			if (_br == null)
				_br = new Rectangle(_button.x + _button.width - leeway, _button.y + _button.height - (leeway + 1), leeway * 2, leeway * 2);
			else
				_br.move(_button.x + _button.width - leeway, _button.y + _button.height - (leeway + 1));
	
			if (_b == null)
				_b = new Rectangle(_button.x + _button.width / 2 - leeway, _button.y + _button.height - leeway, leeway * 2, leeway * 2);
			else
				_b.move(_button.x + _button.width / 2 - leeway, _button.y + _button.height - leeway);
	
			if (_bl == null)
				_bl = new Rectangle(_button.x - leeway, _button.y + _button.height - (leeway + 1), leeway * 2, leeway * 2);
			else
				_bl.move(_button.x - leeway, _button.y + _button.height - (leeway + 1));
	
			if (_l == null)
				_l = new Rectangle(_button.x - leeway, _button.y + _button.height / 2 - leeway, leeway * 2, leeway * 2);
			else
				_l.move(_button.x - leeway, _button.y + _button.height / 2 - leeway);
  }
  
  	public static String getTag()
	{
		return tag;
	}

  /**
   * Adds this type's rows after the superclass rows in the vector the superclass returns.
   */
  public Vector propertyList()
  {
	  Vector v = super.propertyList();

	  for (int i = 0; i < properties.length; i++)
		v.addElement(properties[i]);

	  return v;
  }

  /**
   * Builds a positive-size rectangle from a possibly negative extent, e.g. x=100, w=-30 gives
   * tx=70, tw=30; w and h themselves stay unchanged.
   */
  protected void calcRect()
  {
  	int tx = x,
  		ty = y,
  		th = h,
  		tw = w;
		if (w < 0)
		{
			tw = w * -1;
			tx += w;
		}
		if (h < 0)
		{
			th = h * -1;
			ty = y + h;
		}
		_button.move(tx, ty);
		_button.resize(tw, th);
  }
  
  /**
   * Fill is white when there is no severity (-1), yellow when entity is empty, otherwise the
   * highest severity color. Any type other than "ellipse" or "rounded" draws a plain rectangle.
   * Handles are painted last so they sit on top.
   */
  public void draw(Graphics g)
  {
	Color c;
	calcRect();
	calcSelectionPoints();
	if (severity.getMaxSeverity() == -1)
	{
		c = Color.white;
	}
	else if (entity.equals(""))
	{
		c = Color.yellow;
	}
	else
	{
		c = getHighestSeverityColor();
	}
	if (_type.equals("ellipse"))
		drawElipse(g, c, _button);
	else if (_type.equals("rounded"))
		drawRoundRect(g, c, _button);
	else
		drawRect(g, c, _button);
	if (! _legendSelection.equals("None"))
	{
		drawLabel(g);
	}
	if (selected)
	{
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
   * Picks the legend text from the selection; any unrecognised selection draws nothing and leaves
   * _legend at its previous value.
   */
  protected void drawLabel(Graphics g)
  {
	  
	  if (_legendSelection.equals("Label"))
		_legend = label;
	  else if (_legendSelection.equals("Count"))
		_legend = String.valueOf(severity.getTotal());
	  else if (_legendSelection.equals("Metric"))
		_legend = String.valueOf(severity.getMetric());
	  else 
		return;
		
	drawAdjustedLabel(g, _button, _legend);
  }

  /**
   * Under hover, fills the whole area black, then refills it inset by 2 pixels, e.g. 20x10 at
   * (0,0) gives an inner 16x6 at (2,2). The inner fill is skipped when width or height is 4 or
   * less, leaving a black shape.
   */
  protected void drawRect(Graphics g, Color c, Rectangle bounds)
  {
	  g.setColor(c);
	  if (!over)
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	  else
	  {
  			int locx = bounds.x + 2;
  			int locy = bounds.y + 2;
  			int locw = bounds.width - 4;
  			int loch = bounds.height - 4;
  			
			g.setColor(Color.black);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(c);
			if (locw > 0 && loch > 0)
				g.fillRect(locx, locy,
						   locw, loch);
	  }
  }

  /**
   * Same hover border as drawRect, using _arc as both the arc width and the arc height for the
   * outer and inner shapes.
   */
  protected void drawRoundRect(Graphics g, Color c, Rectangle bounds)
  {
	  g.setColor(c);
	  if (!over)
		g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, _arc, _arc);
	  else
	  {
  			int locx = bounds.x + 2;
  			int locy = bounds.y + 2;
  			int locw = bounds.width - 4;
  			int loch = bounds.height - 4;
  			
			g.setColor(Color.black);
			g.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, _arc, _arc);
			g.setColor(c);
			if (locw > 0 && loch > 0)
				g.fillRoundRect(locx, locy, locw, loch, _arc, _arc);
	  }    	
  }

  /**
   * Same hover border as drawRect, with ovals inscribed in the rectangles.
   */
  protected void drawElipse(Graphics g, Color c, Rectangle bounds)
  {
	  g.setColor(c);
	  if (!over)
		g.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
	  else
	  {
  			int locx = bounds.x + 2;
  			int locy = bounds.y + 2;
  			int locw = bounds.width - 4;
  			int loch = bounds.height - 4;
  			
			g.setColor(Color.black);
			g.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(c);
			if (locw > 0 && loch > 0)
				g.fillOval(locx, locy, locw, loch);
	  }    	
  }

  public void isInHandler()
  {
	  if (!over)
		over = true;
  }

  public void notIsInHandler()
  {
	  if (over)
		over = false;
  }

  /**
   * Tests the raw x, y, w and h with strict comparisons, so edge pixels miss, and a zero or
   * negative w or h can never match the body. Handles are tested only when selected. Returns label
   * on a hit and null otherwise, updating the hover flag as a side effect.
   */
  public String isIn(int ix, int iy)
  {
    String retVal = null;
    if (ix > x && ix < x + w && iy > y && iy < y + h)
    {
      isInHandler();
      retVal = label;
    }
    else if (selected && (
             	   _tl.contains(ix, iy)
       			|| _t.contains(ix, iy)
       			|| _tr.contains(ix, iy)
       			|| _r.contains(ix, iy) 
       			|| _br.contains(ix, iy) 
       			|| _b.contains(ix, iy) 
       			|| _bl.contains(ix, iy) 
       			|| _l.contains(ix, iy)))
        {
        	isInHandler();
      		retVal = label;
        }
    else
		notIsInHandler();
    return retVal;
  }

  /**
   * Serializes as button(...) with the superclass values first.
   */
  public String entityText()
  {
    return "button(" + propertyValues() + ")";
  }

  /**
   * String values are quoted; the numbers and the legend selection are not.
   */
  protected String propertyValues()
  {
    String upperProps = super.propertyValues();
	return (	  
		upperProps
		+ ",w=" + w
		+ ",h=" + h
		+ ",type=\"" + _type + "\""
		+ ",arc diameter=" + _arc
		+ ",legend=" + _legendSelection
		+ ",font=\"" + _fontName + "\""
		+ ",size=" +_fontSize
		+ ",font color=\"" + _textColor.colorString() + "\""
		+ ",style=\"" + _fontStyle + "\""
	);
  }

	/**
	 * The superclass is asked first, so its property names take precedence. Ints are returned
	 * boxed, and an unknown name gives null.
	 */
	public Object getProperty(String pname)
	{
		Object tmp = super.getProperty(pname);
		if (tmp != null)
			return tmp;

		if (pname.equals(properties[0][0]))
			return new Integer(w);
		if (pname.equals(properties[1][0]))
			return new Integer(h);
		if (pname.equals(properties[2][0]))
			return _type;
		if (pname.equals(properties[3][0]))
			return new Integer(_arc);
		if (pname.equals(properties[4][0]))
			return _legendSelection;
		if (pname.equals(properties[5][0]))
			return _fontName;
		if (pname.equals(properties[6][0]))
			return new Integer(_fontSize);
		if (pname.equals(properties[7][0]))
			return _textColor;
		if (pname.equals(properties[8][0]))
			return _fontStyle;
		return null;
	}

	public boolean setProperty(String pname, Object value)
	{
		// The cached font is cleared before delegating, because a name the superclass accepts
		// returns immediately.
		if (pname.equals("label"))
			_fnt = null;

		if (super.setProperty(pname, value))
			return true;

		// For int properties a value that is not an Integer returns false and leaves the field
		// unchanged. Each accepted change fires fireMVChange with code 3 and the property name.
		if (pname.equals(properties[0][0]))
		{
			try
			{
				w = ((Integer) value).intValue();
				fireMVChange(this, 3, properties[0][0]);
				return true;
			}
			catch (ClassCastException cce)
			{
				return false;
			}
		}
		if (pname.equals(properties[1][0]))
		{
			try
			{
				h = ((Integer) value).intValue();
				fireMVChange(this, 3, properties[1][0]);
				return true;
			}
			catch (ClassCastException cce)
			{
				return false;
			}
		}
		if (pname.equals(properties[2][0]))
		{
			_type = (String)value;
			fireMVChange(this, 3, properties[2][0]);
			return true;
		}
		if (pname.equals(properties[3][0]))
		{
			try
			{
				_arc = ((Integer) value).intValue();
				fireMVChange(this, 3, properties[3][0]);
				return true;
			}
			catch (ClassCastException cce)
			{
				return false;
			}
		}
		if (pname.equals(properties[4][0]))
		{
			_legendSelection = value.toString();
			fireMVChange(this, 3, properties[4][0]);
			return true;
		}
		// Font name and size changes drop both _fnt and _fm so the next getFont rebuilds them.
		if (pname.equals(properties[5][0]))
		{
			_fontName = value.toString();
			_fnt = null;
			_fm = null;
			calcSelectionPoints();
			fireMVChange(this, 3, properties[5][0]);
			return true;
		}
		if (pname.equals(properties[6][0]))
		{
			try
			{
				_fontSize = ((Integer) value).intValue();
				_fnt = null;
				_fm = null;
				calcSelectionPoints();
				fireMVChange(this, 3, properties[6][0]);
				return true;
			}
			catch (ClassCastException cce)
			{
				return false;
			}
		}
		if (pname.equals(properties[7][0]))
		{
			_textColor = (VisualColor)value;
			fireMVChange(this, 3, properties[7][0]);
			return true;
		}
		if (pname.equals(properties[8][0]))
		{
			_fontStyle = (String)value;
			_fnt = null;
			_fm = null;
			fireMVChange(this, 3, properties[8][0]);
			return true;
		}
		return false;
	}

	/**
	 * Selected bounds grow by leeway on every side, e.g. (10,10,20,20) becomes (8,8,24,24).
	 * Unselected, the internal _button itself is returned.
	 */
	public Rectangle getBounds()
	{
		calcRect();
		if (selected)
			return new Rectangle(_button.x - leeway, _button.y - leeway, _button.width + leeway * 2, _button.height + leeway * 2);
		else
			return _button;
	}

	/**
	 * w and h are copied from r after the superclass has handled the rectangle.
	 */
	public void setBounds(Rectangle r)
	{
		super.setBounds(r);
		w = r.width;
		h = r.height;
	}

	/**
	 * Stores the press point for editDrag. Handles are tested in a fixed order, so where squares
	 * overlap on a tiny button the earlier one wins. The body test uses the bounds, which include
	 * the leeway margin when selected.
	 */
	public int editStart(int xi, int yi)
	{
		Rectangle r = getBounds();

		_oldX = xi;
		_oldY = yi;

		if (_tl.contains(xi, yi))
		{
			_editState = TOP_LEFT;
			return TOP_LEFT;
		}
		else if (_t.contains(xi, yi))
		{
			_editState = TOP;
			return TOP;
		}
		else if (_tr.contains(xi, yi))
		{
			_editState = TOP_RIGHT;
			return TOP_RIGHT;
		}
		else if (_r.contains(xi, yi))
		{
			_editState = RIGHT;
			return RIGHT;
		}
		else if (_br.contains(xi, yi))
		{
			_editState = BOTTOM_RIGHT;
			return BOTTOM_RIGHT;
		}
		else if (_b.contains(xi, yi))
		{
			_editState = BOTTOM;
			return BOTTOM;
		}
		else if (_bl.contains(xi, yi))
		{
			_editState = BOTTOM_LEFT;
			return BOTTOM_LEFT;
		}
		else if (_l.contains(xi, yi))
		{
			_editState = LEFT;
			return LEFT;
		}
		else if (r.inside(xi, yi))
		{
			_editState = DRAG;
			return DRAG;
		}
		// NOT_IN means the point hit neither a handle nor the bounds and no edit state is set.
		return NOT_IN;
	}

	/**
	 * The last point is updated after the delta is taken, so each call applies only the movement
	 * since the previous call. For example, TOP_LEFT with dx=5 moves x by +5 and w by -5, keeping
	 * the right edge fixed. Sizes may go negative here.
	 */
	public void editDrag(int xi, int yi)
	{
		int dx = xi - _oldX,
			dy = yi - _oldY;

		_oldX = xi;
		_oldY = yi;

		switch(_editState)
		{
			case DRAG:
		  		moveBy(dx, dy, true);
				break;
			case RESIZE:
			case BOTTOM_RIGHT:
				w += dx;
				h += dy;
				break;
			case TOP_LEFT:
				x += dx;
				y += dy;
				w -= dx;
				h -= dy;
				break;
			case TOP:
				y += dy;
				h -= dy;
				break;
			case TOP_RIGHT:
				y += dy;
				h -= dy;
				w += dx;
				break;
			case RIGHT:
				w += dx;
				break;
			case BOTTOM:
				h += dy;
				break;
			case BOTTOM_LEFT:
				x += dx;
				w -= dx;
				h += dy;
				break;
			case LEFT:
				x += dx;
				w -= dx;
				break;
		}

		fireMVChange(this, 2);
	}

	/**
	 * Applies the final drag, then flips negative sizes, e.g. x=50, w=-20 becomes x=30, w=20. It
	 * then reports the names the edit state changes and clears the state to 0.
	 */
	public void editStop(int xi, int yi)
	{
		editDrag(xi, yi);

		if (w < 0)
		{
			x += w;
			w *= -1;
		}
		if (h < 0)
		{
			y += h;
			h *= -1;
		}

		switch(_editState)
		{
			case DRAG:
				fireMVChange(this, 2, new String [] { "x", "y" } );
				break;
			case RESIZE:
			case BOTTOM_RIGHT:
				fireMVChange(this, 2, new String [] { "h", "w" });
				break;
			case TOP_LEFT:
				fireMVChange(this, 2, new String [] { "x", "y", "w", "h" });
				break;
			case TOP:
				fireMVChange(this, 2, new String [] { "y", "h" });
				break;
			case TOP_RIGHT:
				fireMVChange(this, 2, new String [] { "y", "h", "w" });
				break;
			case RIGHT:
				fireMVChange(this, 2, "w");
				break;
			case BOTTOM:
				fireMVChange(this, 2, "h");
				break;
			case BOTTOM_LEFT:
				fireMVChange(this, 2, new String [] { "x", "h", "w" });
				break;
			case LEFT:
				fireMVChange(this, 2, new String [] { "x", "w" });
				break;
		}
		_editState = 0;
	}
	
	/**
	 * Null or empty text draws nothing; otherwise the text color is set before the superclass lays
	 * out the label with the cached font.
	 */
	protected void drawAdjustedLabel(Graphics g, Rectangle bounds, String label)
	{
		if (label == null || label.length() == 0)
			return;

		g.setColor(_textColor.getColor());
		super.drawAdjustedLabel(g, bounds, label, getFont(g));
	}

	/**
	 * Builds the font once from name, mapped style and size; _fm is filled at the same moment, so
	 * it is valid only after this call following each reset.
	 */
	protected Font getFont(Graphics g)
	{
		if (_fnt == null)
		{
			_fnt = new Font(_fontName, getFontStyle(_fontStyle), _fontSize);
			_fm = g.getFontMetrics(_fnt);
		}
		return _fnt;

	}

}
