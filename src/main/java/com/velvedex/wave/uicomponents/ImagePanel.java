package com.velvedex.wave.uicomponents;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that paints an image as its background and prefers the image's size.
 */
public class ImagePanel extends JPanel {

	private Image _image;

	public ImagePanel(Image image) {
		// ImageIcon waits until the image is loaded, so its size is known.
		_image = new ImageIcon(image).getImage();
		setPreferredSize(new Dimension(_image.getWidth(null), _image.getHeight(null)));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is drawn at its own size from the top-left corner. A larger panel shows its
		// background elsewhere.
		g.drawImage(_image, 0, 0, this);
	}
}
