package com.velvedex.wave.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * A tool button that stands for one of several items. It shows the current item's icon and
 * tooltip; pressing its arrow corner (or the right button) drops down the list, and picking an
 * item makes it current, selects the button and fires its action.
 */
public class ToggleListButton extends JToggleButton {

	/**
	 * Width in pixels of the arrow corner on the right: the arrow is painted there, and a press
	 * there drops the list.
	 */
	private static final int ARROW = 10;

	/**
	 * The three vectors are kept in step: index i in each belongs to item i.
	 */
	private Vector _types = new Vector();
	private Vector _toolTips = new Vector();
	private Vector _icons = new Vector();
	/**
	 * Stays -1 until the first item is added.
	 */
	private int _current = -1;
	private JPopupMenu _popup = new JPopupMenu();

	public ToggleListButton(Dimension size) {
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (isEnabled() && (SwingUtilities.isRightMouseButton(e) || e.getX() >= getWidth() - ARROW)) {
					// The list opens just below the button, aligned with its left edge.
					_popup.show(ToggleListButton.this, 0, getHeight());
				}
			}
		});
	}

	/**
	 * Adds an item; the first one added is current.
	 */
	public void addItem(String actionType, String toolTip, ImageIcon icon) {
		// Each menu item keeps its own index, so picking it makes that item current.
		final int index = _types.size();
		_types.addElement(actionType);
		_toolTips.addElement(toolTip);
		_icons.addElement(icon);
		JMenuItem item = new JMenuItem(toolTip, icon);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setCurrent(index);
				setSelected(true);
				// The action command is the type of the item just picked.
				fireActionPerformed(new ActionEvent(ToggleListButton.this,
						ActionEvent.ACTION_PERFORMED, getActionType()));
			}
		});
		_popup.add(item);
		// Only the first item added becomes current here; later ones wait to be picked.
		if (_current < 0) {
			setCurrent(index);
		}
	}

	/**
	 * @return the action type of the current item
	 */
	public String getActionType() {
		// Null before any item is added.
		return _current < 0 ? null : (String)_types.elementAt(_current);
	}

	private void setCurrent(int index) {
		_current = index;
		setIcon((ImageIcon)_icons.elementAt(index));
		setToolTipText((String)_toolTips.elementAt(index));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With a width of 32 and a height of 24, the arrow runs from x 22 to 28 at y 17 and points
		// down to y 20.
		int x = getWidth() - ARROW;
		int y = getHeight() - 7;
		// A disabled button draws its arrow in a darker shade of its background.
		g.setColor(isEnabled() ? getForeground() : getBackground().darker());
		g.fillPolygon(new int[] {x, x + 6, x + 3}, new int[] {y, y, y + 3}, 3);
	}
}
