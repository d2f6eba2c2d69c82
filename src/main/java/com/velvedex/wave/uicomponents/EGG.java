/*
 * Animates coloured circles, each SIZE pixels across, on a black panel. The constructor gives each
 * circle a random position, a speed of 1 to 5 pixels per tick on each axis and its own hue.
 * Between start and stop, a 40 ms Swing timer calls actionPerformed, which moves and bounces the
 * circles and then repaints. paintComponent draws them.
 */
package com.velvedex.wave.uicomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The About box's hidden animation: coloured balls bouncing around the panel while it runs.
 */
public class EGG extends JPanel implements ActionListener {

	private static final int SIZE = 16;

	private int[] _x, _y, _dx, _dy;
	private Color[] _colors;
	private Timer _timer = new Timer(40, this);

	/**
	 * @param balls how many balls bounce
	 */
	public EGG(int balls) {
		setBackground(Color.black);
		Random r = new Random();
		_x = new int[balls];
		_y = new int[balls];
		_dx = new int[balls];
		_dy = new int[balls];
		_colors = new Color[balls];
		for (int i = 0; i < balls; i++) {
			_x[i] = r.nextInt(200);
			_y[i] = r.nextInt(100);
			_dx[i] = 1 + r.nextInt(5);
			_dy[i] = 1 + r.nextInt(5);
			// Hue i/balls spaces the colours evenly, so 4 balls get hues 0, 0.25, 0.5 and 0.75.
			_colors[i] = Color.getHSBColor(i / (float)balls, 1f, 1f);
		}
	}

	public void start() {
		_timer.start();
	}

	public void stop() {
		_timer.stop();
	}

	/**
	 * Moves every ball one step, turning it back at the edges.
	 */
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < _x.length; i++) {
			_x[i] += _dx[i];
			_y[i] += _dy[i];
			if (_x[i] < 0 || _x[i] > getWidth() - SIZE) {
				_dx[i] = -_dx[i];
				// Clamping puts an overshooting ball back on the edge, so the reversed speed moves
				// it inward on the next tick. For example, with width 100, x 86 and dx 3, the ball
				// becomes x 84 and dx -3.
				_x[i] = Math.max(0, Math.min(_x[i], getWidth() - SIZE));
			}
			if (_y[i] < 0 || _y[i] > getHeight() - SIZE) {
				_dy[i] = -_dy[i];
				_y[i] = Math.max(0, Math.min(_y[i], getHeight() - SIZE));
			}
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (int i = 0; i < _x.length; i++) {
			g.setColor(_colors[i]);
			g.fillOval(_x[i], _y[i], SIZE, SIZE);
		}
	}
}
