/*
 * Models a straight line map element that is drawn as a thin filled polygon and can be hit-tested,
 * selected and edited with the mouse. The start point is the inherited x,y and the end point is
 * x2,y2. calcLine turns the end points and thickness into the polygon _p_line and the two handle
 * rectangles sp1 and sp2, and the methods here that change a coordinate, the thickness or the
 * colour call it again so the shapes match the fields. Mouse editing runs editStart, then editDrag
 * for each move, then editStop, and these share the anchor _oldX/_oldY and _editState. Property
 * access by name tries the superclass first.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

public class MLine extends MVisual {
  boolean over=false;
  /**
   * Fill colour, built in the constructor from the color attribute (default black) and replaceable
   * through setProperty.
   */
  VisualColor _color;
  /**
   * Thickness is the perpendicular width of the drawn polygon in pixels; xoffset and yoffset hold
   * the rounded perpendicular shift that calcLine computes from it.
   */
  int _thickness=1,
      x2=0,yoffset,
      y2=0,xoffset;
  
  /**
   * Quadrilateral covering the line, rebuilt by calcLine and used for drawing, hit-testing and
   * bounds.
   */
  Polygon _p_line;
 
  /**
   * 4x4 handle squares around the start (sp1) and end (sp2) points; draw and isIn use them only
   * while selected, but editStart checks them regardless.
   */
  Rectangle sp1,sp2;
/*------------------------------------------------------------------------------
  Static Stuff  
------------------------------------------------------------------------------*/
  private static final String tag = "line";
  /**
   * Each row holds a name, a type and a one-letter flag; getProperty and setProperty match names
   * by row index, so the row order matters.
   */
  private static final String properties[][] = {
    { "x2","int","r" },
    { "y2","int","r" },
    { "thickness","int","o" },
    { "color","color","o" },
  };    
  private static final int leeway = 10;
  public static String getTag() {return tag;}
  
/*------------------------------------------------------------------------------
  PRIVATES
------------------------------------------------------------------------------*/
  /* builds the line as a polygon offset perpendicular to it by the thickness,
     plus the two end point handles */
  private void calcLine() {
    // Unit vector pointing from end to start. Example: start (0,0) and end (10,0) give w=-10, h=0,
    // length 10 and unit (-1,0).
    int h = y-y2;
    int w = x-x2;
    double v_mod = Math.sqrt(Math.pow(w,2) + Math.pow(h,2));
    double vx = w/v_mod;
    double vy = h/v_mod;

    // (vy, -vx) is perpendicular to the line. For the example, yoffset=round(1*1)=1 and xoffset=0,
    // so the polygon is (0,0),(10,0),(10,1),(0,1). If both points coincide the length is 0, the
    // unit vector is NaN, Math.round gives 0, and the polygon collapses to a point.
    double p_vx = vx * -1.0;
    double p_vy = vy * 1.0;

    yoffset = (int) Math.round(_thickness*p_vx);
    xoffset = (int) Math.round(_thickness*p_vy);
    _p_line = new Polygon();
    _p_line.addPoint(x,y);
    _p_line.addPoint(x2,y2);
    _p_line.addPoint(x2+xoffset,y2+yoffset);
    _p_line.addPoint(x+xoffset,y+yoffset);
    
    // Handles reach 2 pixels past each end point; getBounds pads by the same 2 pixels so they stay
    // inside the reported bounds.
    sp1 = new Rectangle(x-2,y-2,4,4);
    sp2 = new Rectangle(x2-2,y2-2,4,4);
  }
  
/*------------------------------------------------------------------------------
  OVERRIDES
------------------------------------------------------------------------------*/
  public MLine(ParsedElement pe,DisplayContext dc) {
    // Missing x2/y2 default to the start point, giving a zero-length line; thickness defaults to
    // 1. calcLine runs last because draw and isIn dereference _p_line and the handles.
    super(pe,dc);
    _thickness = pe.getIntAttrib("thickness",1);
    x2 = pe.getIntAttrib("x2",x);
    y2 = pe.getIntAttrib("y2",y);
    String color = pe.getStringAttrib("color","black");
    // The colour name is passed through translator, as both arguments, before being wrapped in a
    // VisualColor.
    _color = new VisualColor(translator.str(color,color));
      
    calcLine(); 
  }

  public void moveTo(int newX,int newY) {
      // The old position is captured before super.moveTo changes x,y, so the end point can be
      // shifted by the same delta and the line keeps its length and direction.
      int ox = x;
      int oy = y;
      super.moveTo(newX,newY);
      x2+=(newX-ox);
      y2+=(newY-oy);
      calcLine();
  }  
  
  public java.util.Vector propertyList() {
    java.util.Vector v = super.propertyList();
    // This class's descriptors are appended after the superclass's.
    for (int i=0;i<properties.length;i++)
       v.addElement(properties[i]);
    return v;
  }  

  public void draw(Graphics g) {
    g.setColor(_color.getColor());
    g.fillPolygon(_p_line);
    if (selected) {
      getBounds();
      g.setColor(java.awt.Color.black);
      g.fillRect(sp1.x,sp1.y,sp1.width,sp1.height);
      g.fillRect(sp2.x,sp2.y,sp2.width,sp2.height);
    }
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
   * Returns the label when the point hits the line body, an axis-aligned one-pixel line, or a
   * handle of a selected line, and null otherwise, setting the over flag to match.
   */
  public String isIn(int ix,int iy) {
    if (_p_line.inside(ix,iy)) {
      isInHandler();
      return label;
    } else
    if (_thickness==1) {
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
    return upperProps + ",color=\"" + _color.colorString() + "\",thickness="+_thickness+",x2="+x2+",y2="+y2;
  }
  
  public Object getProperty(String pname) {
    // Any non-null superclass value wins; otherwise the name is matched against this class's rows.
    Object tmp = super.getProperty(pname);
    if (tmp!=null)
        return tmp;

    if (pname.equals(properties[0][0]))
        return new Integer(x2);
    if (pname.equals(properties[1][0]))
        return new Integer(y2);
    if (pname.equals(properties[2][0]))
        return new Integer(_thickness);
    if (pname.equals(properties[3][0]))
        return _color;

    return null;

  }
  
  public boolean setProperty(String pname,Object value) {
    // The polygon is rebuilt after a superclass property is set so it reflects any change to
    // inherited fields such as x and y.
    if (super.setProperty(pname,value)) {
        calcLine();
        return true;
    }
    
    if (pname.equals(properties[0][0])) {
        // A value that is not an Integer raises ClassCastException and returns false with x2
        // unchanged; a null value passes the cast and throws NullPointerException from intValue.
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
      if (pname.equals(properties[3][0])) {
        try {
          _color = (VisualColor) value;
          calcLine();		  		  
          fireMVChange(this,3,properties[3][0]);
          return true;
        } catch (ClassCastException cce) {
          return false;
        }
      }
    
    return false;
  }

  public Rectangle getBounds() {
    // Pads the polygon's bounding box by 2 pixels on each side so the end handles are included.
    Rectangle bb  = _p_line.getBoundingBox();
    return new Rectangle(bb.x-2,bb.y-2,bb.width+4,bb.height+4);
  }
  
  public void setBounds(Rectangle r) {
    // x,y are read after super.setBounds, and the rectangle's width and height become the offset
    // from the start to the end point.
    super.setBounds(r);
    x2 = x+r.width;
    y2 = y+r.height;
    calcLine();
  }

  private boolean inLine(int ix,int iy) {
    // Same test as the body part of isIn, without handles and without touching the over flag.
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
    // The press position becomes the drag anchor. The end handle is tested first, so when the
    // handles overlap on a short line the end point is picked. A miss returns NOT_IN and leaves
    // _editState unchanged.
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
    // Each step applies only the movement since the previous call and then moves the anchor.
    // Example: anchor (5,5) and a call at (8,6) move by (3,1), and the next call is measured from
    // (8,6).
    switch (_editState) {
      case DRAG:
          // silent keeps moveBy from announcing x,y,x2,y2 on every step; editStop sends them once.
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

        // Only the start point moves, changing the line's length and angle while x2,y2 stay fixed.
        x += dx;
        y += dy;
        calcLine();
        break;
    }
    // Fired after every call, whatever the state.
    fireMVChange(this,2);
  }
  public void editStop(int xi,int yi) {
    // Applies the release position first, then names only the properties the edit changed.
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
    // With the state reset, later editDrag calls move nothing until the next editStart.
    _editState = 0;
  }

  public void moveBy(int dx,int dy,boolean silent) {
    // The end point gets the same delta as the start, so the line keeps its shape.
    super.moveBy(dx,dy,silent);
    x2 += dx;
    y2 += dy;
    if (!silent)
                fireMVChange(this,1,new String[] {"x","y","x2","y2"});
    calcLine();
  }
}
