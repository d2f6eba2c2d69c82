/*
 * An empty border that paints the whole component area rather than only its insets. The top half
 * is filled with one color and the bottom half with another, and a raised dark-gray 3D outline is
 * drawn on top. Both colors start as light gray. A null passed to the setters gives black for the
 * top color and white for the bottom color.
 */
package com.velvedex.wave.uicomponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

public class DualColorBorder
    extends EmptyBorder {
    protected Color _topColor;
    protected Color _bottomColor;

    public DualColorBorder(Insets i) {
        super(i);
        _topColor = Color.lightGray;
        _bottomColor = Color.lightGray;
    }

    public DualColorBorder( int top,
                            int left,
                            int bottom,
                            int right) {
        super(top,left,bottom,right);
        _topColor = Color.lightGray;
        _bottomColor = Color.lightGray;
    }

    public void setColors(Color top, Color bottom) {
        setTopColor(top);
        setBottomColor(bottom);
    }

    /**
     * A null color falls back to black here, but to white for the bottom color.
     */
    public void setTopColor(Color c) {
        if (c != null)
            _topColor = c;
        else
            _topColor = Color.black;
    }

    public void setBottomColor(Color c) {
        if (c != null)
            _bottomColor = c;
        else
            _bottomColor = Color.white;
    }

    public void paintBorder(
    Component c,
    Graphics g,
    int x,
    int y,
    int width,
    int height) {
        super.paintBorder(c,g,x,y,width,height);

        if (g == null)
            return;

        g.setColor(_topColor);
        // Integer halving puts the extra row of an odd height into the bottom half; for example, a
        // height of 21 gives 10 top rows and 11 bottom rows.
        g.fillRect(x,y,width,height / 2);
        g.setColor(_bottomColor);
        g.fillRect(x,y + height / 2,width,height - height / 2);
        g.setColor(Color.darkGray);
        // draw3DRect covers width + 1 by height + 1 pixels, so the outline extends one pixel past
        // the filled area on the right and bottom.
        g.draw3DRect(x,y,width,height,true);
    }
}
