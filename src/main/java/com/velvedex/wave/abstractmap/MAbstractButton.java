/*
 * Gives a rectangular map entity a width and height read from the parsed element's w and h
 * attributes, plus eight small handles around it for interactive resizing. calcRect normalises
 * negative sizes into _button, getBounds returns _button padded when selected, and isIn hit-tests
 * the body and the handles. An edit runs editStart, which picks a mode from the hit point, then
 * editDrag for each move, applying deltas. editStop then normalises the size and reports which
 * properties changed.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Rectangle;

/**
 Base class for rectangular button map entities with resize handles.
 */

public abstract class MAbstractButton extends MVisualEntity
{

    /**
     * These are the extra property names this class adds; getProperty and setProperty match names
     * against the first column.
     */
    private final static String properties[][] = {
        {"w", "int", "r"},
        {"h", "int", "r"}
    };

    Rectangle _tl, _t, _tr, _r, _br, _b, _bl, _l;
    Rectangle _button = new Rectangle();
    /**
     * Set when isIn last found the pointer inside, and cleared when it did not.
     */
    boolean over = false;
    int w;
    int h;

    /**
     * Half the size of each 4x4 handle, and the padding added on each side to the bounds while
     * selected.
     */
    static final private int leeway = 2;

    public MAbstractButton(ParsedElement pe, DisplayContext dc)
    {
        super(pe, dc);
        // define map vars
        w = pe.getIntAttrib("w", 0);
        h = pe.getIntAttrib("h", 0);
        // _button must be computed before calcSelectionPoints, which positions the handles from
        // it.
        calcRect();
        calcSelectionPoints();
    }

    protected String propertyValues()
    {
        String upperProps = super.propertyValues();
        return upperProps + ",w=" + w + ",h=" + h;
    }

    public Object getProperty(String pname)
    {
        // Superclass properties take precedence; only names it does not know fall through to w and
        // h.
        Object tmp = super.getProperty(pname);
        if (tmp != null) return tmp;
        if (pname.equals(properties[0][0]))
            return new Integer(w);
        else if (pname.equals(properties[1][0]))
            return new Integer(h);
        else
            return null;
    }

    public boolean setProperty(String pname, Object value)
    {
        if (super.setProperty(pname, value))
            return true;
        else if (pname.equals(properties[0][0]))
        {
            // A value that is not an Integer makes the cast fail, so the method returns false and
            // w is unchanged.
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
        else if (pname.equals(properties[1][0]))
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
        else
            return false;
    }

    public Rectangle getBounds()
    {
        calcRect();
        // While selected, the bounds grow by leeway on every side so the handles that stick out
        // are included. For example, a 40x20 button at (10,10) reports (8,8,44,24).
        if (selected)
            return new Rectangle(_button.x - leeway,
                            _button.y - leeway,
                            _button.width + leeway * 2,
                            _button.height + leeway * 2);
        return _button;
    }

    public void setBounds(Rectangle r)
    {
        super.setBounds(r);
        w = r.width;
        h = r.height;
    }

    protected void calcRect()
    {
        int tx = x;
        int ty = y;
        int th = h;
        int tw = w;

        // A negative size comes from dragging an edge past its opposite edge, and the rectangle is
        // flipped. For example, x=50 and w=-20 give a _button at x 30 with width 20.
        if (w < 0)
        {
            tw = w * -1;
            tx = x + w;
        }
        if (h < 0)
        {
            th = h * -1;
            ty = y + h;
        }
        _button.move(tx, ty);
        _button.resize(tw, th);
    }

    public void isInHandler()
    {
        if (!over)
        {
            over = true;
        }
    }

    public void notIsInHandler()
    {
        if (over)
        {
            over = false;
        }
    }

    public String isIn(int ix, int iy)
    {
        // The body test uses strict bounds on the raw x, y, w and h, so points on the edge do not
        // count.
        if (ix > x && ix < x + w &&
            iy > y && iy < y + h)
        {
            isInHandler();
            return label;
        }

        // Handles are hit-tested only while selected. They stay where the last calcSelectionPoints
        // call put them.
        if (selected && (_tl.contains(ix, iy) || _t.contains(ix, iy) ||
                         _tr.contains(ix, iy) || _r.contains(ix, iy) ||
                         _br.contains(ix, iy) || _b.contains(ix, iy) ||
                         _bl.contains(ix, iy) || _l.contains(ix, iy)))
        {
            isInHandler();
            return label;
        }
        else
        {
            notIsInHandler();
            return null;
        }
    }

    /**
     * Centres a 4x4 handle on each corner and edge midpoint of _button, creating it on the first
     * call and moving it afterwards. The handles offset by leeway+1 sit one pixel further in than
     * the others.
     */
    protected void calcSelectionPoints()
    {
        if (_tl == null)
            _tl = new Rectangle(_button.x - leeway, _button.y - leeway, 2 * leeway, 2 * leeway);
        else
            _tl.move(_button.x - leeway, _button.y - leeway);

        if (_t == null)
            _t = new Rectangle(_button.x + _button.width / 2 - leeway, _button.y - leeway, 2 * leeway, 2 * leeway);
        else
            _t.move(_button.x + _button.width / 2 - leeway, _button.y - leeway);

        if (_tr == null)
            _tr = new Rectangle(_button.x + _button.width - (leeway + 1), _button.y - leeway, 2 * leeway,
                                2 * leeway);
        else
            _tr.move(_button.x + _button.width - (leeway + 1), _button.y - leeway);

        if (_r == null)
            _r = new Rectangle(_button.x + _button.width - (leeway + 1), _button.y + _button.height / 2 - leeway,
                               2 * leeway, 2 * leeway);
        else
            _r.move(_button.x + _button.width - (leeway + 1), _button.y + _button.height / 2 - leeway);

        if (_br == null)
            _br = new Rectangle(_button.x + _button.width - leeway, _button.y + _button.height - (leeway + 1), 2 * leeway, 2 * leeway);
        else
            _br.move(_button.x + _button.width - leeway, _button.y + _button.height - (leeway + 1));

        if (_b == null)
            _b = new Rectangle(_button.x + _button.width / 2 - leeway, _button.y + _button.height - leeway, 2 * leeway, 2 * leeway);
        else
            _b.move(_button.x + _button.width / 2 - leeway, _button.y + _button.height - leeway);

        if (_bl == null)
            _bl = new Rectangle(_button.x - leeway, _button.y + _button.height - (leeway + 1), 2 * leeway, 2 * leeway);
        else
            _bl.move(_button.x - leeway, _button.y + _button.height - (leeway + 1));

        if (_l == null)
            _l = new Rectangle(_button.x - leeway, _button.y + _button.height / 2 - leeway, 2 * leeway, 2 * leeway);
        else
            _l.move(_button.x - leeway, _button.y + _button.height / 2 - leeway);
    }

    // Edit states: DRAG moves the whole button; TOP_LEFT to LEFT grow it from the
    // tl, t, tr, r, br, b, bl and l handles. Returns NOT_IN if no handle or body was hit.

    public int editStart(int xi, int yi)
    {
        // getBounds also refreshes _button through calcRect before the hit tests.
        Rectangle r = getBounds();

        _oldX = xi;
        _oldY = yi;

        // Handles are tested before the body, so a point over both a handle and the body starts a
        // resize rather than a drag.
        if (_tl.contains(xi, yi))
            _editState = TOP_LEFT;
        else if (_t.contains(xi, yi))
            _editState = TOP;
        else if (_tr.contains(xi, yi))
            _editState = TOP_RIGHT;
        else if (_r.contains(xi, yi))
            _editState = RIGHT;
        else if (_br.contains(xi, yi))
            _editState = BOTTOM_RIGHT;
        else if (_b.contains(xi, yi))
            _editState = BOTTOM;
        else if (_bl.contains(xi, yi))
            _editState = BOTTOM_LEFT;
        else if (_l.contains(xi, yi))
            _editState = LEFT;
        else if (r.inside(xi, yi))
            _editState = DRAG;
        else
            return NOT_IN;

        return _editState;
    }

    public void editDrag(int xi, int yi)
    {
        // Deltas are measured from the previous event, not from the edit start, so _oldX and _oldY
        // advance on every call.
        int dx = (xi - _oldX);
        int dy = (yi - _oldY);
        _oldX = xi;
        _oldY = yi;

        switch (_editState)
        {
        case DRAG:
            moveBy(dx, dy, true);
            break;
        // Edit state RESIZE is never set by editStart, so it is reached only if _editState is
        // assigned elsewhere.
        case RESIZE:
        case BOTTOM_RIGHT:
            w += dx;
            h += dy;
            break;
        // Moving a left or top edge shifts x or y and shrinks w or h by the same amount, keeping
        // the opposite edge fixed. For example, a TOP_LEFT drag of (3,5) turns x=10, w=40 into
        // x=13, w=37.
        case TOP_LEFT:
            x += dx; y += dy;
            w -= dx; h -= dy;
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
            x += dx; w -= dx;
            h += dy;
            break;
        case LEFT:
            x += dx; w -= dx;
            break;
        }
        fireMVChange(this, 2);
    }

    public void editStop(int xi, int yi)
    {
        // The release point is applied as a final drag step before the size is normalised.
        editDrag(xi, yi);

        // A size left negative by dragging past the opposite edge is flipped back, e.g. x=50,
        // w=-20 becomes x=30, w=20, so the stored properties end non-negative.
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

        // Each mode reports only the property names it can have changed.
        switch (_editState)
        {
        case DRAG:
            fireMVChange(this, 2, new String[]
                         {"x", "y"});
            break;
        case RESIZE:
        case BOTTOM_RIGHT:
            fireMVChange(this, 2, new String[]
                         {"h", "w"});
            break;
        case TOP_LEFT:
            fireMVChange(this, 2, new String[]
                         {"x", "y", "w", "h"});
            break;
        case TOP:
            fireMVChange(this, 2, new String[]
                         {"y", "h"});
            break;
        case TOP_RIGHT:
            fireMVChange(this, 2, new String[]
                         {"y", "h", "w"});
            break;
        case RIGHT:
            fireMVChange(this, 2, "w");
            break;
        case BOTTOM:
            fireMVChange(this, 2, "h");
            break;
        case BOTTOM_LEFT:
            fireMVChange(this, 2, new String[]
                         {"x", "h", "w"});
            break;
        case LEFT:
            fireMVChange(this, 2, new String[]
                         {"x", "w"});
            break;
        }

        _editState = 0;
        return;
    }

}
