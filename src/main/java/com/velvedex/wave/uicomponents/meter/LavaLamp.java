package com.velvedex.wave.uicomponents.meter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LavaLamp extends DistributionMeter {

	/**
	 * Draws positive values as adjoining bands left to right, each as wide as its share of the
	 * positive sum.
	 */
	public void paintComponent(Graphics graphics) {
		
		super.paintComponent(graphics);
		
		if (_values == null)
			return;
		
		Rectangle bounds		 = getBounds();
		
		Rectangle drawingRect	 = new Rectangle(bounds);
		drawingRect.y = 0;
		drawingRect.x = 0;
		
		// Adjust for things if we have a lavalamp
		// to start in the top left corner
		
		// calculate the sum	
		long sum = 0;		
		for (int i = 0; i < _values.length; i++) {
			if (_values[i] > 0)
			sum += _values[i];
		}
		
		if (_values.length > 0) {
			
			int width	= drawingRect.width;
							
			for (int i = 0; i < _values.length; i++) {
				
				if (_values[i] > 0) {
					Color	cRef = getValueColor(i);
					graphics.setColor(cRef);
					
								
					// Each band is filled to the right edge and the next band overdraws it, so
					// rounding leaves no gap at the end.
					drawingRect.width = bounds.width - drawingRect.x;

					// Draw Filled Area
					graphics.fillRect(drawingRect.x, drawingRect.y, drawingRect.width, drawingRect.height);
					
					// Adjust for next segment
					drawingRect.x = (int) (drawingRect.x + (width * _values[i]) / sum);
											
				}
			}		
		} else {
			// Grey fill only when there are no slots; if no value is positive nothing is drawn.
			graphics.setColor(Color.lightGray);
			graphics.fillRect(drawingRect.x, drawingRect.y, drawingRect.width, drawingRect.height);
		}
	}
	
}
