/*
 * Shows an image on the display at x, y, sized to the image itself, with four corner marks when
 * selected, and returns its label while the pointer is over it. The image name comes from the
 * image attribute, and a default image is requested when it is empty. Each draw fetches the image
 * from the display context's cache and updates w, h and the corner marks from its size. It can
 * only be moved: editStart accepts points inside the image, editDrag moves by the mouse delta and
 * editStop applies the last step.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

public class MIcon extends MVisual {

	boolean over = false;
	String iconname = "";

	/**
	 * Zero until the image is found in the cache; getImage sets them from the image size, so isIn
	 * and editStart match no point before a successful draw.
	 */
	int w =0;
	int h =0;

	Image imicon;
	private static final String tag = "icon";
	private static final String[][] properties ={
		{ "image", "image", "r"},
		};
	Rectangle tl, bl, br, tr;


	public MIcon(ParsedElement pe, DisplayContext dc)
	{
		super(pe, dc);
		iconname = pe.getStringAttrib("image", "");

		if (iconname.equals("")) {
			_displayContext.imageRequest("_wvdefault.gif");
		} else {
			_displayContext.imageRequest(iconname);
		}
		w = 0;
		h = 0;
		calcSelectionPoints();
	}

	private void calcSelectionPoints() {
		if(tl == null)
		tl = new Rectangle(x -2, y -2, 4, 4);
		else
		tl.move(x -2, y -2);

		if(bl == null)
		bl = new Rectangle(x -2, y + h -3, 4, 4);
		else
		bl.move(x -2, y + h -3);

		if(br == null)
		br = new Rectangle(x + w -3, y + h -3, 4, 4);
		else
		br.move(x + w -3, y + h -3);

		if(tr == null)
		tr = new Rectangle(x + w -3, y-2, 4, 4);
		else
		tr.move(x + w -3, y -2);

	}

	public static String getTag() {
		return tag;
	}

	/**
	returns a list of properties and their names
	*/
	public Vector propertyList() {
		Vector v = super.propertyList();

		for(int i = 0; i < properties.length; i++)
		v.addElement(properties[i]);

		return v;
	}

	private void getImage() {
		if (iconname.equals("")) {
			// The default image is fetched only once after each image change, but a named image is
			// looked up again on every call, so a newly arrived image is picked up on the next draw.
			if (imicon==null) {
				imicon = _displayContext.getCacheImage("_wvdefault.gif");
			}
		} else {
			imicon = _displayContext.getCacheImage(iconname);
		}

		if(imicon != null) {
			// With a null observer these can return -1 while the image is still loading, which
			// leaves w and h negative until a later call.
			w = imicon.getWidth(null);
			h = imicon.getHeight(null);
		} else {
			w = 0;
			h = 0;
		}
		calcSelectionPoints();
	}

	/**
	draws the icon and, when selected, its selection points

	@param g the graphics context for drawing
	*/
	public void draw(Graphics g) {
		getImage();
		if(imicon != null) {
			// Transparent pixels in the image are painted white.
			g.drawImage(imicon, x, y, Color.white, null);
		}

		if(selected) {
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

	public void isInHandler()
	{
		if(over == false){
			over = true;
		}
	}

	public void notIsInHandler()
	{
		if(over == true){
			over = false;
		}
	}

	public String isIn(int ix, int iy)
	{
		// Strict bounds, so points on the image edges are outside.
		if ( ix > x && ix < x+w && iy > y && iy < y+h) {
			isInHandler();
			return label;
		} else {
			notIsInHandler();
			return null;
		}
	}

	/**
	@return a string representation of this object
	*/
	public String entityText()
	{
		return tag + "(" + propertyValues() + ")";
	}

	protected String propertyValues()
	{
		String upperProps = super.propertyValues();
		return upperProps
			+ ",image=\""+iconname+"\""
			;
	}

	public Object getProperty( String pname ) 
	{ Object tmp = super.getProperty(pname);
		if(tmp!= null) return(tmp);
		if(pname.equals( properties[0][0] )) return(iconname);
		return(null);
	}

	public boolean setProperty( String pname, Object value )
	{ if(super.setProperty(pname, value)) {
		calcSelectionPoints();
		return(true);
	}
		if(pname.equals( properties[0][0] )) { 
			iconname = value.toString(); 
			// Clearing imicon makes getImage fetch anew; the default image would otherwise be
			// kept.
			imicon = null;
			getImage();
			fireMVChange(this,3,properties[0][0]);
			return(true); 
		}
		return(false);
	}

	public Rectangle getBounds() {
		// Pads 2 pixels on each side for the corner marks whether or not the icon is selected.
		return(new Rectangle(x-2,y-2, w+4, h+4));
	}

	public void setBounds(Rectangle r) {
		super.setBounds(r);
		calcSelectionPoints();
	}

	public int editStart(int xi, int yi) {
		_oldX = xi;
		_oldY = yi;

		// Only a move is possible; outside the image it returns NOT_IN and sets no edit state.
		if(xi > x && xi < x+w && yi < y+h && yi > y) {
			return(DRAG);
		} else {
			return(NOT_IN);
		}
	}

	public void editDrag(int xi, int yi)
	{
		moveBy((xi - _oldX), (yi - _oldY), true );
		_oldX = xi;
		_oldY = yi;
		calcSelectionPoints();
		
		fireMVChange(this, 2);
	}

	public void editStop(int xi, int yi) {
		// Applies the last delta with false as the final argument and sends no change notice
		// itself.
		moveBy((xi - _oldX), (yi - _oldY), false);
	}

}
