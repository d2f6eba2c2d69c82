/*
 * Paints the counts as a bar chart on a light gray field. It draws a y axis labelled 0, a midpoint
 * and a rounded-up maximum, then draws one bar per positive count, left to right, in that index's
 * colour. The shared width is split only among positive counts, so zero and negative entries take
 * no horizontal space. RoundNumber picks the axis top and rationaliseAxisText formats the two
 * upper labels.
 */
package com.velvedex.wave.uicomponents.meter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class Histogram extends DistributionMeter {
	public Histogram() {
	}

	public void paintComponent(Graphics graphics) {

		super.paintComponent(graphics);

		if (_values == null)
			return;

		Rectangle bounds = getBounds();

		int numYLabels = 3;
		FontMetrics fm = graphics.getFontMetrics();
		int textHeight = fm.getHeight();
		// This overwrites the 3 with the number of text lines that fit the height; below 2 no
		// labels or top tick are drawn, below 3 no midpoint label or tick.
		numYLabels = bounds.height / textHeight;

		/* Draw in the bounding rect */
		int PAD = 1;
		Rectangle drawingRect = new Rectangle();
		drawingRect.y = 2 * PAD;
		drawingRect.height = bounds.height - (4 * PAD);
		drawingRect.x = 2 * PAD;
		drawingRect.width = bounds.width - (4 * PAD);

		graphics.setColor(Color.lightGray);
		graphics.fillRect(drawingRect.x, drawingRect.y, drawingRect.width, drawingRect.height);

		graphics.setColor(Color.black);

		// calculate the sum
		Long sum = new Long(0);
		int i;
		for (i = 0; i < _values.length; i++) {
			Long val = new Long(_values[i]);
			if (val > 0) {
				sum += val;
			}
		}

		Long highest = new Long(0);
		// highest starts at zero, so negative counts never raise the scale.
		for (i = 0; i < _values.length; i++) {
			Long val = new Long(_values[i]);

			if (val > highest) {
				highest = val;
			}
		}

		// For example, a highest count of 1234 rounds to 1500; when every count is zero the result
		// is 0, so the scale falls back to 5.
		long max_y = RoundNumber(highest.longValue());
		if (max_y < 1) {
			max_y = 5;
		}

		int y_axis_startPos = drawingRect.y + 5 * PAD;
		// This comes from the rect's height rather than its y, and marks the bottom of the bars
		// and the baseline.
		int y_axis_endPos = drawingRect.height - 5 * PAD;

		// Display Axis values on Y axis
		String axis[] = rationaliseAxisText(max_y);
		String strMid = axis[0];
		String strHighest = axis[1];

		Rectangle maxYAxisValue = new Rectangle();

		String widthCalc = "";

		// The label with more characters sets the width of the label column, so labels are
		// right-aligned against it.
		if (strHighest.length() > strMid.length()) {
			widthCalc = strHighest;
		} else {
			widthCalc = strMid;
		}

		int greatestTextWidth = fm.stringWidth(widthCalc) + (2 * PAD);
		maxYAxisValue.width = greatestTextWidth;

		int maxTextWidth = fm.stringWidth(strHighest);
		if (maxTextWidth < greatestTextWidth) {
			maxYAxisValue.x = drawingRect.x + greatestTextWidth - maxTextWidth;
		} else {
			maxYAxisValue.x = drawingRect.x + PAD;
		}
		maxYAxisValue.y = drawingRect.y + 3 * PAD;
		maxYAxisValue.height = textHeight;

		if (numYLabels >= 2) {
			graphics.drawString(strHighest, maxYAxisValue.x, maxYAxisValue.y + (maxYAxisValue.height / 2));
		}

		int nMidTextWidth = fm.stringWidth(strMid);
		Rectangle rMidYAxisValue = new Rectangle();
		rMidYAxisValue.x = drawingRect.x + greatestTextWidth - nMidTextWidth;
		rMidYAxisValue.width = rMidYAxisValue.x + nMidTextWidth;
		rMidYAxisValue.y = y_axis_endPos / 2;
		rMidYAxisValue.height = textHeight;
		if (numYLabels >= 3) {
			graphics.drawString(strMid, rMidYAxisValue.x, rMidYAxisValue.y + (rMidYAxisValue.height / 2));
		}

		// this always prints zero but this maintains the layout
		int nOriginTextWidth = fm.stringWidth("0");
		Rectangle originYAxisValue = new Rectangle();
		originYAxisValue.x = drawingRect.x + greatestTextWidth - nOriginTextWidth;
		originYAxisValue.width = originYAxisValue.x + nOriginTextWidth;
		originYAxisValue.y = y_axis_endPos - textHeight;
		originYAxisValue.height = textHeight;
		if (numYLabels >= 2) {
			graphics.drawString("0", originYAxisValue.x, originYAxisValue.y + originYAxisValue.height);
		} else {
			// With no room for labels the label column shrinks to 2 * PAD, which moves the axis
			// left.
			maxYAxisValue.width = 2 * PAD;
		}

		// Draw In y axis line
		graphics.setColor(Color.black);
		int y_axis_horiz_indent = maxYAxisValue.width + 4 * PAD;
		if (numYLabels >= 2) { // draw ticks;
			graphics.drawLine(y_axis_horiz_indent - 2, y_axis_startPos, y_axis_horiz_indent + 2, y_axis_startPos);
		}

		graphics.drawLine(y_axis_horiz_indent, y_axis_startPos, y_axis_horiz_indent, y_axis_endPos);

		if (numYLabels >= 3) {
			graphics.drawLine(y_axis_horiz_indent - 2, // draw ticks
					y_axis_startPos + (y_axis_endPos - y_axis_startPos) / 2, y_axis_horiz_indent + 2, y_axis_startPos + (y_axis_endPos - y_axis_startPos) / 2);
		}
		// Draw in X axis line for origin
		graphics.drawLine(y_axis_horiz_indent, y_axis_endPos, drawingRect.width - 3 * PAD, y_axis_endPos);

		/* Draw in the elements */
		int nBarWidth = 0;
		// The label column and padding are taken off the drawing width; the remainder is shared
		// among the bars.
		int nGraphWidth = (drawingRect.width - maxYAxisValue.width - 8 * PAD);

		if (_values.length > 0) {
			int nonZeroValues = 0;

			for (int j = 0; j < _values.length; j++) {
				long lCurVal = _values[j];
				if (lCurVal > 0) {
					nonZeroValues++;
				}
			}

			if (nonZeroValues > 0) {
				// Integer division, for example 201 pixels shared by 4 positive counts gives bars
				// 50 wide.
				nBarWidth = (nGraphWidth - PAD) / nonZeroValues;
			} else {
				nBarWidth = nGraphWidth - PAD;
			}
		} else {
			nBarWidth = nGraphWidth - PAD;
		}

		Rectangle rBar = new Rectangle();
		rBar.x = y_axis_horiz_indent + PAD;
		rBar.width = nBarWidth;
		rBar.y = y_axis_endPos;
		rBar.height = 0;

		if (sum < 0)
			return;

		for (i = 0; i < _values.length; i++) {
			Color cRef = getValueColor(i);
			graphics.setColor(cRef);

			long lCurVal = _values[i];

			if (max_y > 0) {
				// Scales the count against max_y, for example start 7, end 95, count 750, max 1500
				// gives 95 - 88 * 750 / 1500 = 51 as the bar top.
				rBar.y = (int) (y_axis_endPos - (y_axis_endPos - y_axis_startPos) * lCurVal / (int) max_y);
				rBar.height = y_axis_endPos - rBar.y;

				// x only advances after a drawn bar, so the bars stay packed with no gaps.
				if (lCurVal > 0) {
					graphics.fillRect(rBar.x, rBar.y, rBar.width, rBar.height);

					// Just to make sure we have room for at least two rendered lines
					if (rBar.height > 1) {
						// White left and top edges with black bottom and dark gray right edges
						// give each bar a raised look.
						graphics.setColor(Color.white);
						graphics.drawLine(rBar.x, y_axis_endPos - 2, rBar.x, rBar.y - 1);
						graphics.drawLine(rBar.x, rBar.y - 1, rBar.x + rBar.width - 1, rBar.y - 1);

						graphics.setColor(Color.black);
						graphics.drawLine(rBar.x, y_axis_endPos - 1, rBar.x + rBar.width - 1, y_axis_endPos - 1);

						graphics.setColor(Color.darkGray);
						graphics.drawLine(rBar.x + rBar.width - 1, y_axis_endPos - 1, rBar.x + rBar.width - 1, rBar.y - 1);
					}

					rBar.x += nBarWidth;
				}
			}
		}
	}

	/**
	 * Rounds up using only the leading digit and the digit after it: 1234 gives 1500, 1600 and
	 * 1000 both give 2000, 340 gives 350, 3 gives 5, 7 gives 10 and 0 returns 0.
	 */
	private long RoundNumber(long Num) {
		int nThousands = (int) Num / 1000;
		int nHundreds = (int) Num / 100 % 10;
		int nTens = (int) Num / 10 % 10;
		int nUnits = (int) Num % 10;

		if (nThousands > 0) {
			if (nHundreds > 0 && nHundreds < 5) {
				nThousands *= 1000;
				nThousands += 500;
			} else {
				nThousands++;
				nThousands *= 1000;
			}

			return nThousands;
		}
		if (nHundreds > 0) {
			if (nTens > 0 && nTens < 5) {
				nHundreds *= 100;
				nHundreds += 50;
			} else {
				nHundreds++;
				nHundreds *= 100;
			}

			return nHundreds;
		}
		if (nTens > 0) {
			if (nUnits > 0 && nUnits < 5) {
				nTens *= 10;
				nTens += 5;
			} else {
				nTens++;
				nTens *= 10;
			}

			return nTens;
		}
		if (nUnits > 0) {
			if (nUnits > 0 && nUnits < 5) {
				nUnits = 5;
			} else {
				nUnits = 10;
			}

			return nUnits;
		}

		return Num;
	}

	/**
	 * Returns {mid, max}. Values above 1000 are shown in k: 1500 gives "0.75k" and "1.5k", 2000
	 * gives "1k" and "2k". 1000 itself gives "500" and "1000", and an odd 5 gives "2.5" and "5.0".
	 */
	protected String[] rationaliseAxisText(long value) {
		String maxText = "";
		String midText = "";
		if (value > 1000) {
			long q = value / 1000;
			long r = value % 1000;
			if (r != 0) {
				maxText = (value / 1000.0f) + "k";
			} else {
				maxText = q + "k";
			}
			q = value / 2000;
			r = value % (2000);
			if (r != 0) {
				midText += (value / 2000.0f) + "k";
			} else {
				midText += q + "k";
			}
		} else {
			long q = value / 2;
			long r = value % 2;

			if (r != 0) {
				maxText += (float) value;
				midText += (value / 2.0f);
			} else {
				maxText += value;
				midText += value / 2;
			}
		}
		String results[] = { midText, maxText };
		return results;
	}
}
