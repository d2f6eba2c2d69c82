/*
 * Models a line element tied to a monitored entity: it shares the geometry, hit-testing and mouse
 * editing of a plain line, but its fill colour comes from severity state instead of a stored
 * colour. calcLine derives the polygon _p_line and the end handles sp1/sp2 from x,y, x2,y2 and
 * _thickness, and the methods here that change those fields call it again. Edits run editStart,
 * then editDrag per move, then editStop, sharing _editState and the anchor _oldX/_oldY. isIn sets
 * the over flag that draw reads to darken the fill.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class MLineEntity extends MVisualEntity {
  /**
   * Hover flag set and cleared by isIn; while it is true, draw uses a darker fill.
   */
  boolean over=false;
  Polygon _p_line;
  /**
   * x2,y2 are the end point and the inherited x,y the start; xoffset/yoffset are the rounded
   * perpendicular shift of width _thickness.
   */
  int _thickness=1,
      x2=0,yoffset,
      y2=0,xoffset;
  
  Rectangle sp1,sp2;
  
/*------------------------------------------------------------------------------
  Static Stuff  
------------------------------------------------------------------------------*/
  private static final String tag = "activeline";
  /**
   * Rows are name, type and a flag; getProperty and setProperty look names up by row index, so the
   * order matters.
   */
  private static final String properties[][] = {
    { "x2","int","r" },
    { "y2","int","r" },
    { "thickness","int","o" },
  };    

  public static String getTag() {return tag;}


/*------------------------------------------------------------------------------
  PRIVATES
------------------------------------------------------------------------------*/
  /* builds the line as a polygon offset perpendicular to it by the thickness,
     plus the two end point handles */
  private void calcLine() {
    // Unit vector from end to start. Example: start (0,0) and end (0,10) give unit (0,-1), so
    // xoffset=round(-1)=-1 and yoffset=0, and the polygon is (0,0),(0,10),(-1,10),(-1,0), one
    // pixel to the left.
    int h = y-y2;
    int w = x-x2;
    double v_mod = Math.sqrt(Math.pow(w,2) + Math.pow(h,2));
    double vx = w/v_mod;
    double vy = h/v_mod;

    double p_vx = vx * -1.0;
    double p_vy = vy * 1.0;

    yoffset = (int) Math.round(_thickness*p_vx);
    xoffset = (int) Math.round(_thickness*p_vy);
    _p_line = new Polygon();
    _p_line.addPoint(x,y);
    _p_line.addPoint(x2,y2);
    _p_line.addPoint(x2+xoffset,y2+yoffset);
    _p_line.addPoint(x+xoffset,y+yoffset);
    
    // 4x4 squares reaching 2 pixels past each end point.
    sp1 = new Rectangle(x-2,y-2,4,4);
    sp2 = new Rectangle(x2-2,y2-2,4,4);
  }
  
/*------------------------------------------------------------------------------
  OVERRIDES
------------------------------------------------------------------------------*/
  public MLineEntity(ParsedElement pe,DisplayContext dc) {
    // Without x2/y2 the end equals the start; calcLine must run before draw or isIn can use
    // _p_line.
    super(pe,dc);
    _thickness = pe.getIntAttrib("thickness",1);
    x2 = pe.getIntAttrib("x2",x);
    y2 = pe.getIntAttrib("y2",y);
    
    calcLine(); 
  }
  public java.util.Vector propertyList() {
    java.util.Vector v = super.propertyList();
    for (int i=0;i<properties.length;i++)
       v.addElement(properties[i]);
    return v;
  }  
  public void moveTo(int newX,int newY) {
      // Captured before super.moveTo so the end point can shift by the same delta.
      int ox = x;
      int oy = y;
      super.moveTo(newX,newY);
      x2+=(newX-ox);
      y2+=(newY-oy);
      calcLine();
  }  
  
  public void draw(Graphics g) {
    Color origColor = g.getColor();

    // Fill choice: a maximum severity of -1 gives white, an empty entity gives yellow, and
    // otherwise the highest severity's colour is used.
    if (severity.getMaxSeverity() == -1) 
        g.setColor(Color.white);
    else 
    if (entity.equals("")) 
        g.setColor(Color.yellow);
    else {
        Color c = getHighestSeverityColor();
        g.setColor(c);
    }
    // While hovered, the fill is replaced by the display context's colour for the maximum severity
    // and data source, darkened.
    if (!over)
      g.fillPolygon(_p_line);
    else {
        g.setColor(_displayContext.getColor(severity.getMaxSeverity(),_datasource).darker());
        g.fillPolygon(_p_line);
    }

    if (selected) {
      getBounds();
      g.setColor(java.awt.Color.black);
      // Handles are drawn directly from x,y and x2,y2, giving the same squares as sp1/sp2.
      g.fillRect(x-2,y-2,4,4);
      g.fillRect(x2-2,y2-2,4,4);
    }

    // Restores the caller's colour so later drawing is unaffected.
    g.setColor(origColor);
  }    
  
  public void isInHandler() {
    if (!over) over = true;
  }
  public void notIsInHandler() {
    if (over) over = false;
  }  

  public String isIn(int ix,int iy) {
    if (_p_line.inside(ix,iy)) {
      isInHandler();
      return label;
    } else
    if (_thickness==1) {
      // With thickness 1, points exactly on a vertical or horizontal segment can fall on a polygon
      // edge that Polygon.inside treats as outside, so the segment's range is checked directly, in
      // either end order.
      if (x2 == x && ix == x) {
        if ((iy>=y && iy<=y2) || (iy >=y2 && iy <=y)) {
          isInHandler();  
          return label;
        }
      } else 
      if (y2 == y && iy == y) {
        if ((ix>= x && ix<=x2) || (ix>=x2 && ix<=x)) {
          isInHandler();
          return label;
        }
      }
    }
    
    // Handles only count as hits while selected.
    if (selected) {
      if (sp1.contains(ix,iy)) {
        isInHandler();
        return label;
      }
      if (sp2.contains(ix,iy)) {
        isInHandler();
        return label;
      }
    }
    notIsInHandler();
    return null;
  }
  
  public String entityText() {
    return "line(" + propertyValues() + ")";
  }
  
  protected String propertyValues() {
    String upperProps = super.propertyValues();
    return upperProps + ",thickness="+_thickness+",x2="+x2+",y2="+y2;
  }
  
  public Object getProperty(String pname) {
    // A non-null superclass value takes precedence.
    Object tmp = super.getProperty(pname);
    if (tmp!=null)
        return tmp;

    if (pname.equals(properties[0][0]))
        return new Integer(x2);
    if (pname.equals(properties[1][0]))
        return new Integer(y2);
    if (pname.equals(properties[2][0]))
        return new Integer(_thickness);

    return null;
  }

  public boolean setProperty(String pname,Object value) {
    // Names handled by the superclass return at once, without rebuilding the polygon here.
    if (super.setProperty(pname,value)) {
        return true;
    }
    
    if (pname.equals(properties[0][0])) {
        // A non-Integer value gives false through ClassCastException with nothing changed; the
        // change event fires only after both the field and the polygon are updated.
        try {
          x2 = ((Integer) value).intValue();
          calcLine();		  
          fireMVChange(this,3,properties[0][0]);
          return true;
        } catch (ClassCastException cce) {
          return false;
        }
      }
      if (pname.equals(properties[1][0])) {
        try {
          y2 = ((Integer) value).intValue();
          calcLine();		  		  
          fireMVChange(this,3,properties[1][0]);
          return true;
        } catch (ClassCastException cce) {
          return false;
        }
      }
      if (pname.equals(properties[2][0])) {
        try {
          _thickness = ((Integer) value).intValue();
          calcLine();		  		  
          fireMVChange(this,3,properties[2][0]);
          return true;
        } catch (ClassCastException cce) {
          return false;
        }
      }
    
    return false;
  }
  
  public Rectangle getBounds() {
    // 2-pixel padding keeps the end handles inside the bounds.
    Rectangle bb  = _p_line.getBoundingBox();
    return new Rectangle(bb.x-2,bb.y-2,bb.width+4,bb.height+4);
  }
  public void setBounds(Rectangle r) {
    // Width and height become the offset from the start point, which is read after
    // super.setBounds.
    super.setBounds(r);
    x2 = x+r.width;
    y2 = y+r.height;
    calcLine();
  }

  private boolean inLine(int ix,int iy) {
    // Body-only hit test used by editStart, ignoring handles and the over flag.
    if (_p_line.inside(ix,iy))
        return true;
    if (_thickness==1) {
      if (x2 == x && ix == x) {
        if ((iy>=y && iy<=y2) || (iy >=y2 && iy <=y)) {
          return true;
        }
      } else 
      if (y2 == y && iy == y) {
        if ((ix>= x && ix<=x2) || (ix>=x2 && ix<=x)) {
          return true;
        }
      }
    }
    return false;
  }
  
  /* BOTTOM_RIGHT: end point handle, TOP_LEFT: start point handle, DRAG: whole line */
  public int editStart(int xi,int yi) {
    // Sets the anchor for editDrag. The end handle wins when the handles overlap, handles are
    // checked even when the line is not selected, and NOT_IN leaves _editState as it was.
    _oldX = xi;
    _oldY = yi;
    if (sp2.contains(xi,yi)) {
      _editState = BOTTOM_RIGHT;
      return BOTTOM_RIGHT;
    }
    if (sp1.contains(xi,yi)) {
      _editState = TOP_LEFT;
      return TOP_LEFT;
    }

    if (inLine(xi,yi)) {
      _editState = DRAG;
      return DRAG;
    }
    return NOT_IN;
  }
  public void editDrag(int xi,int yi) {
    int dx,dy;
    // Only the movement since the last call is applied, then the anchor advances. BOTTOM_RIGHT and
    // RESIZE move the end point, TOP_LEFT moves the start point, and DRAG moves both through a
    // silent moveBy.
    switch (_editState) {
      case DRAG:
          moveBy(xi-_oldX,yi-_oldY,true);
          _oldX = xi;
          _oldY = yi;
          break;
      case RESIZE:
      case BOTTOM_RIGHT:
        dx = xi-_oldX;
        dy = yi-_oldY;
        
        _oldX = xi;
        _oldY = yi;

        x2 += dx;
        y2 += dy;
        calcLine();
        break;
      case TOP_LEFT:
        dx = xi-_oldX;
        dy = yi-_oldY;
        
        _oldX = xi;
        _oldY = yi;

        x += dx;
        y += dy;
        calcLine();
        break;
    }
    // Sent on every call regardless of state.
    fireMVChange(this,2);
  }
  public void editStop(int xi,int yi) {
    // Applies the final movement first, then sends one event naming the changed properties; the
    // state then resets to 0, so stray editDrag calls move nothing.
    editDrag(xi,yi);
    switch (_editState) {
      case DRAG:
          fireMVChange(this,1,new String[] {"x","y","x2","y2"});
         break;
      case RESIZE:
      case BOTTOM_RIGHT:
        fireMVChange(this,1,new String[] {"x2","y2"});
        break;
      case TOP_LEFT:
        fireMVChange(this,1,new String[] {"x","y"});
        break;
    }
    _editState = 0;
  }

  public void moveBy(int dx,int dy,boolean silent) {
    // The end point moves with the start, so the line keeps its length and angle.
    super.moveBy(dx,dy,silent);
    x2 += dx;
    y2 += dy;
    if (!silent)
                fireMVChange(this,1,new String[] {"x","y","x2","y2"});
    calcLine();
  }
}
