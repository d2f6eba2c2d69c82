/*
 * Handles the Details button and the mouse presses on the About box's hidden panel. Both fill or
 * empty the frame's CENTER area and resize the frame. The detailsShown and eggShown flags record
 * what the CENTER area holds. Details toggles the details panel. Pressing with Ctrl+Alt swaps in
 * the animated EGG panel until the mouse is released, and the details then return if they were
 * showing.
 */
package com.velvedex.wave.uicomponents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

class DetailsActionListener extends MouseAdapter implements ActionListener {

	/**
	 * Number of pixels added to or removed from the frame's height when the CENTER area is filled
	 * or emptied.
	 */
	int detailsPanelHeight = 230;

	boolean detailsShown = false;

	boolean eggShown = false;

	private JFrame aboutBox;

	private JPanel contentPanel;

	private JPanel detailsPanel;

	private JPanel eggPanel;

	public DetailsActionListener(JFrame aboutBox, JPanel contentPanel, JPanel detailsPanel,
			JPanel eggPanel) {
		super();
		this.aboutBox = aboutBox;
		this.contentPanel = contentPanel;
		this.detailsPanel = detailsPanel;
		this.eggPanel = eggPanel;
	}

	public void actionPerformed(ActionEvent e) {
		if (detailsShown) {
			removeDetails(false);
		} else {
			addDetails();
		}

		calculateNewSize(true);
	}

	public void mousePressed(MouseEvent e) {
		if (e.isControlDown() && e.isAltDown()) {
			addEgg();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (eggShown)
			removeEgg();
	}

	private void addEgg() {
		// Removes the details from CENTER but passes in the current flag, so removeEgg can put
		// them back.
		removeDetails(detailsShown);
		contentPanel.add(eggPanel, BorderLayout.CENTER);
		((EGG) eggPanel).start();
		eggShown = true;

		// If the details were showing, the frame is already tall and keeps its size; otherwise it
		// grows by 230.
		calculateNewSize(!detailsShown);
	}

	private void removeEgg() {
		((EGG) eggPanel).stop();
		contentPanel.remove(eggPanel);
		eggShown = false;

		if (detailsShown)
			addDetails();

		calculateNewSize(!detailsShown);
	}

	private void addDetails() {
		contentPanel.add(detailsPanel, BorderLayout.CENTER);
		detailsShown = true;
	}

	private void removeDetails(boolean detailsShown) {
		contentPanel.remove(detailsPanel);
		this.detailsShown = detailsShown;
	}

	/**
	 * The argument decides only whether to resize at all. Whether to grow or shrink comes from the
	 * shown state, so hiding the details takes a 470-pixel frame down to 240.
	 */
	private void calculateNewSize(boolean calculateNewSize) {
		Dimension dialogSize = aboutBox.getSize();

		// display the details or egg
		if (detailsShown || eggShown) {
			if (calculateNewSize)
				dialogSize.height += detailsPanelHeight;
		}
		// hide the details
		else {
			if (calculateNewSize)
				dialogSize.height -= detailsPanelHeight;
		}

		aboutBox.setSize(dialogSize);
		// invalidate followed by validate lays out the new CENTER content at the new size before
		// the repaint.
		aboutBox.invalidate();
		aboutBox.validate();
		aboutBox.repaint();
	}
}
