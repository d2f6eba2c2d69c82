/*
 * Draws a bar chart of _values inside the component bounds: a double sunken frame, a background
 * fill, a y axis labelled 0, mid and max, and one bar per positive value. The axis top comes from
 * RoundNumber applied to the largest value. rationaliseAxisText turns that top into
 * locale-formatted mid and max labels. The space right of the axis is split equally among the
 * positive values, and each bar's height is its value's share of the axis top.
 */
package com.velvedex.wave.abstractmap;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * DistributionMeter - a histogram style bar graph that plots different values
 * histogram_value_# to visually describe the distribution.
 */
public class AWTHistogram extends AWTDistributionMeter
{

  public AWTHistogram(String dataSourceName)
  {
    super(dataSourceName);
  }

  public void draw(Graphics g)
  {
    // Nothing is painted, not even the frame, until values have been set.
    if (_values == null) return;
    Rectangle bounds = getBounds();
    Rectangle drawingRect = new Rectangle(bounds);

    // paint the left and top part first.
    g.setColor(_background);
    g.draw3DRect(drawingRect.x, drawingRect.y,
                 drawingRect.width, drawingRect.height, false);
    g.draw3DRect(drawingRect.x + 1, drawingRect.y + 1,
                 drawingRect.width - 2, drawingRect.height - 2, false);

    // paint the inside
    int pad = 1;
    // The inner area shrinks by two pixels on each side, so the background fill below leaves both
    // frame lines visible.
    drawingRect.y += (2 * pad);
    drawingRect.height = bounds.height - (4 * pad);
    drawingRect.x += (2 * pad);
    drawingRect.width = bounds.width - (4 * pad);

    // draw the background
    g.setColor(_background);
    g.fillRect(drawingRect.x, drawingRect.y,
               drawingRect.width, drawingRect.height);
    g.setColor(_foreground);

    /*****************************************************************************
          Y AXIS
    *****************************************************************************/

    // determine sum and highest values for axis calcs.
    long sum = 0;
    // Only positive values add to the sum.
    for (int i = 0; i < _values.length; i++)
    {
      Long current = new Long(_values[i]);
      if (current>0)
        sum += current.longValue();
    }

    long highest = 0;
    // highest starts at 0, so data that is empty, all zero or all negative leaves it at 0.
    for (int j = 0; j < _values.length; j++)
    {
      Long current = new Long(_values[j]);
      if (current.longValue() > highest)
        highest = current.longValue();
    }

    // Rounds the peak up to a tidy axis top, e.g. 1234 becomes 1500 and 47 becomes 50. A peak of 0
    // stays 0 and is replaced by 5, so the bar scaling never divides by zero.
    long max_y = RoundNumber(highest);
    if (max_y < 1) max_y = 5;

    // basic y co-ordinates of the top and bottom points of the bars (and both
    // axes).
    int y_axis_startPos = (drawingRect.y) + (5 * pad);
    int y_axis_endPos = (drawingRect.y + drawingRect.height) - (5 * pad);

    // Draw the text
    String axis[] = rationaliseAxisText(max_y);
    String strMid = axis[0];
    String strHighest = axis[1];
    FontMetrics fontMetrics = g.getFontMetrics();
    int textHeight = fontMetrics.getHeight();

    // draw highest value
    Rectangle maxYAxisValue = new Rectangle();
    // The label column is as wide as the longer of the max and mid strings, by character count,
    // plus 2*pad. All three labels are right-aligned to its right edge.
    String widthCalc =
        (strHighest.length() > strMid.length()) ? strHighest : strMid;
    int greatestTextWidth = fontMetrics.stringWidth(widthCalc) + (2 * pad);

    maxYAxisValue.width = greatestTextWidth;

    int maxTextWidth = fontMetrics.stringWidth(strHighest);
    if (maxTextWidth < greatestTextWidth)
      maxYAxisValue.x = (drawingRect.x + greatestTextWidth) - maxTextWidth;
    else
      maxYAxisValue.x = drawingRect.x + pad;

    maxYAxisValue.y = (drawingRect.y) + (3 * pad);
    maxYAxisValue.height = textHeight;
    g.drawString(strHighest, maxYAxisValue.x,
                 maxYAxisValue.y + (maxYAxisValue.height / 2));

    // draw middle value
    int nMidTextWidth = fontMetrics.stringWidth(strMid);
    Rectangle rMidYAxisValue = new Rectangle();
    // The mid label's right edge lands at drawingRect.x plus the column width, the same edge as
    // the max label's.
    rMidYAxisValue.x =
        (drawingRect.x + maxYAxisValue.width) - nMidTextWidth;
    rMidYAxisValue.width = (rMidYAxisValue.x + nMidTextWidth);
    rMidYAxisValue.y = (drawingRect.y + (drawingRect.height / 2)) -
        (3 * pad);
    rMidYAxisValue.height = textHeight;
    g.drawString(strMid, rMidYAxisValue.x,
                 rMidYAxisValue.y + (rMidYAxisValue.height / 2));

    // draw 0 value
    int nOriginTextWidth = fontMetrics.stringWidth("0");
    Rectangle originYAxisValue = new Rectangle();
    originYAxisValue.x = (drawingRect.x + maxYAxisValue.width) -
        nOriginTextWidth;
    originYAxisValue.width = (originYAxisValue.x + nOriginTextWidth);
    // The origin label is placed so its baseline sits on the x axis line.
    originYAxisValue.y = (y_axis_endPos - textHeight);
    originYAxisValue.height = textHeight;
    g.drawString("0", originYAxisValue.x,
                 originYAxisValue.y + originYAxisValue.height);

    // draw markings
    g.setColor(_foreground);
    // The y axis sits three pixels right of the label column. The short lines two pixels either
    // side of it mark the top and the midpoint.
    int y_axis_horiz_indent = (drawingRect.x + maxYAxisValue.width) + (3 * pad);
    g.drawLine((y_axis_horiz_indent - 2),
               y_axis_startPos,
               (y_axis_horiz_indent + 2),
               y_axis_startPos);
    g.drawLine((y_axis_horiz_indent),
               y_axis_startPos,
               y_axis_horiz_indent,
               y_axis_endPos);
    g.drawLine((y_axis_horiz_indent - 2),
               y_axis_startPos + ((y_axis_endPos - y_axis_startPos) / 2),
               (y_axis_horiz_indent + 2),
               y_axis_startPos + ((y_axis_endPos - y_axis_startPos) / 2));

    // The x axis runs from the y axis to three pixels short of the inner right edge.
    g.drawLine((y_axis_horiz_indent),
               y_axis_endPos,
               drawingRect.x + drawingRect.width - (3 * pad),
               y_axis_endPos);

    /*****************************************************************************
          BARS
    *****************************************************************************/

    // getting ready ...
    int nGraphWidth = (drawingRect.width - maxYAxisValue.width) - (8 * pad);
    int nBarWidth = 0;
    if (_values.length > 0)
    {
      // determine number of bars to be drawn
      int nonZeroValues = 0;
      for (int i = 0; i < _values.length; i++)
      {
        long lCurVal = _values[i];
        if (lCurVal>0) nonZeroValues++;
      }
      // Each positive value gets an equal slot. For example, nGraphWidth 201 with 4 positive
      // values gives (201-1)/4 = 50 px per bar. With no positive values there is one full-width
      // slot.
      if (nonZeroValues > 0)
        nBarWidth = ((nGraphWidth - pad) / nonZeroValues);
      else
        nBarWidth = (nGraphWidth - pad);
    }
    else
      nBarWidth = (nGraphWidth - pad);

    // identify starting co-ordinates of the first bar.
    Rectangle rBar = new Rectangle();
    rBar.x = y_axis_horiz_indent + pad;
    rBar.width = nBarWidth;
    rBar.y = y_axis_endPos;
    rBar.height = 0;

    if (sum<0)
       return;
    // draw the bars
    for (int i = 0; i < _values.length; i++)
    {
      // set color for this iteration.
      Color cRef = getValueColor(i);
      g.setColor(cRef);

      long lCurVal = _values[i];

      if (max_y > 0)
      {
        // Height scales linearly with the value. With a 100 px axis, value 30 and max_y 50, the
        // bar top is 100*30/50 = 60 px above the axis line. The product is computed as a long
        // before the cast to int.
        rBar.y = (int) (y_axis_endPos - ((y_axis_endPos - y_axis_startPos) *
                                         lCurVal / (int) max_y));
        rBar.height = y_axis_endPos - rBar.y;
        // Zero and negative values draw nothing and do not advance x. The bars therefore pack
        // together, matching the nonZeroValues count used for the width.
        if (lCurVal > 0)
        {
          g.fillRect(rBar.x, rBar.y, rBar.width, rBar.height);
          // Bars taller than one pixel get a bevel: white left and top edges, a foreground bottom
          // line and a right edge in a darker background colour.
          if (rBar.height > 1)
          {
            // draw a left and top edge for simulated 3d effect
            g.setColor(Color.white);
            g.drawLine(rBar.x, y_axis_endPos - 2, rBar.x, rBar.y - 1);
            g.drawLine(rBar.x, rBar.y - 1, rBar.x + rBar.width - 1, rBar.y - 1);
            g.setColor(_foreground);
            g.drawLine(rBar.x, y_axis_endPos - 1,
                       rBar.x + rBar.width - 1, y_axis_endPos - 1);
            g.setColor(_background.darker());
            g.drawLine(rBar.x + rBar.width - 1, y_axis_endPos - 1,
                       rBar.x + rBar.width - 1, rBar.y - 1);
          }

          // move on to next bar position.
          rBar.x += nBarWidth;
        }
      }

    }
  }

  /**
   * Rounds a value up to an axis maximum using its leading digit position. If the next lower digit
   * is 1 to 4 the result is the half step, otherwise the next whole step. Examples: 1234 gives
   * 1500, 1600 gives 2000, 1000 gives 2000 (its hundreds digit is 0, so the else branch runs), 47
   * gives 50, 3 gives 5 and 7 gives 10. Values of 0 or below are returned unchanged.
   */
  private long RoundNumber(long Num)
  {
    // The thousands count holds every digit above the hundreds, so 25300 gives 25 thousands and
    // hundreds digit 3, which rounds to 25500.
    int nThousands = (int)Num / 1000;
    int nHundreds = (int)Num / 100 % 10;
    int nTens = (int)Num / 10 % 10;
    int nUnits = (int)Num % 10;

    if (nThousands > 0)
    {
      if (nHundreds > 0 && nHundreds < 5)
      {
        nThousands *= 1000;
        nThousands += 500;
      }
      else
      {
        nThousands += 1;
        nThousands *= 1000;
      }
      return nThousands;
    }

    if (nHundreds > 0)
    {
      if (nTens > 0 && nTens < 5)
      {
        nHundreds *= 100;
        nHundreds += 50;
      }
      else
      {
        nHundreds += 1;
        nHundreds *= 100;
      }
      return nHundreds;
    }

    if (nTens > 0)
    {
      if (nUnits > 0 && nUnits < 5)
      {
        nTens *= 10;
        nTens += 5;
      }
      else
      {
        nTens += 1;
        nTens *= 10;
      }
      return nTens;
    }

    if (nUnits > 0)
    {
      if (nUnits > 0 && nUnits < 5)
        nUnits = 5;
      else
        nUnits = 10;
      return nUnits;
    }
    return Num;
  }

  /**
   * Returns {mid, max} labels for the axis, formatted for the display context's locale when one is
   * set. Values over 1000 use a "k" suffix, e.g. 1500 gives mid "0.75k" and max "1.5k".
   */
  protected String[] rationaliseAxisText(long value) {
    String midText = "";
    String maxText = "";
    // The formatter uses the display context's locale only when a context exists and its locale is
    // non-null; otherwise it uses the default locale.
    DisplayContext dc = getDisplayContext();
    NumberFormat nf = NumberFormat.getInstance();
    if (dc != null) {
      java.util.Locale locale = dc.getLocale();
      if (locale != null) {
        nf = NumberFormat.getInstance(getDisplayContext().getLocale());
      }
    }

    // Above 1000 both labels are shown in thousands. Exact multiples print as whole numbers, e.g.
    // 2000 gives max "2k" and mid "1k". Other values use float division.
    if (value > 1000) {
      long q = value / 1000;
      long r = value % 1000;
      if (r != 0) {
        maxText = maxText + nf.format(value / 1000.0f) + "k";
      } else {
        maxText = maxText + nf.format(q) + "k";
      }

      q = value / 2000;
      r = value % 2000;
      if (r != 0) {
        midText = midText + nf.format(value / 2000.0f) + "k";
      } else {
        midText = midText + nf.format(q) + "k";
      }
    } else {
      // Up to 1000 the raw numbers are shown. An odd value gives a fractional mid, e.g. 5 gives
      // mid "2.5" and max "5".
      long q = value / 2;
      long r = value % 2;
      if (r != 0) {
        midText = midText + nf.format(value / 2.0f);
        maxText = maxText + nf.format((float) value);
      } else {
        midText = midText + nf.format(value / 2);
        maxText = maxText + nf.format(value);
      }
    }

    // Index 0 holds the mid label and index 1 the max label, the order draw reads them in.
    String results[] = {
        midText, maxText};

    return results;

  }

}
