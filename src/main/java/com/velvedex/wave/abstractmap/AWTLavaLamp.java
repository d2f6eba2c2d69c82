/*
 * Fills a one-row strip inside a double sunken frame with one coloured segment per positive value.
 * Each segment's width is proportional to that value's share of the positive sum. Segments are
 * painted left to right, and each overpaints the rest of the strip to its right.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * DistributionMeter - a single horizontal strip divided into coloured segments
 * whose widths are proportional to the positive values.
 */
public class AWTLavaLamp extends AWTDistributionMeter
{

    public AWTLavaLamp(String dataSourceName)
    {
        super(dataSourceName);
    }

    public void draw(Graphics g)
    {
        if (_values == null) return;
        Rectangle bounds = _bounds;

        // paint the left and top part first.
        Rectangle drawingRect = new Rectangle(bounds);
        g.setColor(_background);

        g.draw3DRect(drawingRect.x, drawingRect.y, drawingRect.width,
                     drawingRect.height, false);
        g.draw3DRect(drawingRect.x + 1, drawingRect.y + 1,
                     drawingRect.width - 2, drawingRect.height - 2, false);

        // paint the inside
        drawingRect.y = bounds.y + 2;
        drawingRect.height = bounds.height - 4;
        drawingRect.x = bounds.x + 2;
        drawingRect.width = bounds.width - 4;
        // determine the sum of the positive values.
        long sum = 0;
        // Zero and negative values are left out of the sum and are skipped when painting.
        for (int i = 0; i < _values.length; i++)
           if (_values[i]>0)
              sum += _values[i];

        if (_values.length > 0)
        {
            // The full inner width is saved here because drawingRect.width is overwritten on every
            // pass below.
            int width = drawingRect.width;

            for (int i = 0; i < _values.length; i++)
            {
                if (_values[i]>0)
                {
                    Color cRef = getValueColor(i);
                    g.setColor(cRef);
                    // Each segment fills from its start to the inner right edge, and the next
                    // segment paints over the remainder, so truncated offsets leave no gap at the
                    // end. For example, inner width 100 and values 3 and 1: the first fills all
                    // 100 px, x advances 75, and the second covers the last 25.
                    drawingRect.width = (bounds.x + bounds.width - 2) -
                                        drawingRect.x;
                    g.fillRect(drawingRect.x, drawingRect.y,
                               drawingRect.width, drawingRect.height);
                    drawingRect.x = (int) (drawingRect.x + (width * _values[i] /
                                                            sum));
                }
            }

        } else
        {
            // With no values at all, the inner area is filled with the background colour.
            g.setColor(_background);
            g.fillRect(drawingRect.x, drawingRect.y,
                   drawingRect.width, drawingRect.height);
        }

    }
}
