/*
 * Shows and edits one map's properties in a Swing panel: its name, group access list, width and
 * height spinners, background colour and image, and a list of its items. setMapData loads a
 * MapData into the controls and enables them, or blanks and disables them when given null. After
 * that, each control's listener writes its change straight to the WaveMap held by _map. Handlers
 * return early while _map is null. The static translator must be assigned before construction,
 * because the constructor reads its labels from it and passes it on to VisualColorField and
 * VisualList.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.uicomponents.DefaultSpinModel;
import com.velvedex.wave.uicomponents.JSpinnerX;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * A JPanel showing the properties of a map.
 *
 */
public class MapProperties extends JPanel implements ActionListener, DocumentListener {
	/**
	 * The map being edited, or null when the panel is blank; every handler checks it before
	 * touching the WaveMap.
	 */
	MapData _map;
	VisualList _visualList;
	JPanel _p_size;
	JPanel _p_background;
	JPanel _top;
	DefaultSpinModel _m_width;
	DefaultSpinModel _m_height;
	JSpinnerX _js_width;
	JSpinnerX _js_height;
	VisualColorField _vcf_bgColor;
	JComboBox _cb_imagelist;
	JLabel _l_mapName;
	JComboBox _cb_acl;
	/**
	 * Upper bound of both size spinners; setMapData restores this range after a null map has
	 * shrunk it to 0..0.
	 */
	protected static int _MAX_SIZE = 9999;
	/**
	 * Shared by every instance and read in the constructor, so it must be set before the first
	 * MapProperties is built or the str calls fail.
	 */
	protected static NCWTranslator translator = null;
	protected static String _WIDTH = "Width"; 
	protected static String _HEIGHT = "Height"; 
	protected static String _MAP_SIZE = "Map Size";
	protected static String _MAP_IMAGE = "None";

	public MapProperties() {
		this(null);
	}

	public MapProperties(MapData map) {
		super(new BorderLayout());
		// The constructor overwrites these static labels, so every instance, and the placeholder
		// text built from _MAP_IMAGE, follows the translator current at the latest construction.
		_WIDTH = translator.str("mapproperties.width", "Width"); 
		_HEIGHT = translator.str("mapproperties.height", "Height"); 
		_MAP_SIZE = translator.str("mapproperties.mapsize", "Map Size");
		_MAP_IMAGE = translator.str("mapproperties.image.none", "None");
		
		// build 'map size' area 
		JPanel topGroup = new JPanel(new BorderLayout());
		JPanel top1 = new JPanel(new GridLayout(1, 1));
		_p_size = new JPanel();
		_p_size.setLayout(new BoxLayout(_p_size, BoxLayout.X_AXIS));

		// Width and height start with the same 0.._MAX_SIZE range that setMapData later restores
		// for a loaded map.
		_m_width = new DefaultSpinModel(0, _MAX_SIZE, 0, 1, 10, false);
		_p_size.add(new JLabel(_WIDTH)); 
		_js_width = new JSpinnerX(_m_width, 4);
		_js_width.setToolTipText(_WIDTH); 
		_p_size.add(Box.createHorizontalStrut(2));
		_p_size.add(_js_width);
		_js_width.setJumpThreshold(29);
		_p_size.setBorder(new TitledBorder(_MAP_SIZE));

		// Either spinner firing recomputes the whole size from both models, so width and height
		// are always written together.
		_js_width.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doActionSetSize();
			}
		});

		_m_height = new DefaultSpinModel(0, _MAX_SIZE, 0, 1, 10, false);
		_js_height = new JSpinnerX(_m_height, 4);
		_js_height.setJumpThreshold(29);
		_js_height.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doActionSetSize();
			}
		});
		_p_size.add(Box.createHorizontalStrut(5));
		_p_size.add(Box.createHorizontalGlue());
		_p_size.add(new JLabel(_HEIGHT)); 
		_js_height.setToolTipText(_HEIGHT); 
		_p_size.add(Box.createHorizontalStrut(2));
		_p_size.add(_js_height);
		top1.add(_p_size, 0);

		// end build

		// build background: color picker, image picker
		int pad = 5;
		_p_background = new JPanel(new GridLayout(2, 1, 0, pad));
		_p_background.setBorder(new TitledBorder(translator.str("mapproperties.background", "Background"))); 
		// VisualColorField reads the static translator, so it is assigned before the field is
		// constructed; VisualList gets the same treatment further down.
		VisualColorField.translator = translator;
		_p_background.add(_vcf_bgColor = new VisualColorField(""), 0); 
		_vcf_bgColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doActionPickBgColor(_vcf_bgColor.getColor().getColor());
			}
		});

		_cb_imagelist = new JComboBox();

		_p_background.add(_cb_imagelist, 1);

		_cb_imagelist.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				doActionPickBgImage();
			}
		});

		// end build

		// build 'map name & access control list' area
		_l_mapName = new JLabel(" ");
		_l_mapName.setBorder(new TitledBorder(translator.str("mapproperties.mapname", "Map Name"))); 

		_cb_acl = new JComboBox();
		_cb_acl.addActionListener(this);

		JPanel accessPanel = new JPanel(new GridLayout(1, 1));
		accessPanel.setBorder(new TitledBorder(translator.str("mapproperties.accesscontrol", "Group Access"))); 
		accessPanel.add(_cb_acl, 0);

		JPanel top2 = new JPanel(new GridLayout(2, 1));
		top2.add(_l_mapName, 0);
		top2.add(accessPanel, 1);

		// The name and access rows sit above the size row inside topGroup; the background pair
		// fills the centre of _top, and the item list takes the rest of the panel.
		topGroup.add(top1, BorderLayout.SOUTH);
		topGroup.add(top2, BorderLayout.NORTH);

		_top = new JPanel(new BorderLayout());

		_top.add(_p_background, BorderLayout.CENTER);
		_top.add(topGroup, BorderLayout.NORTH);
		add(_top, BorderLayout.NORTH);
		VisualList.translator = translator;
		_visualList = new VisualList();

		_visualList.setBorder(new TitledBorder(translator.str("mapproperties.items", "Items"))); 

		add(_visualList, BorderLayout.CENTER);
		// With a null map this call disables every control and leaves only the image placeholder
		// in the combo.
		setMapData(map);

	}

	public void actionPerformed(ActionEvent ae) {
		updateAcl();
	}

	/**
	 * Called when the access control combo box changes; applies the selected
	 * acl to the map.
	 */
	public void updateAcl() {
		if (_map == null)
			return;

		// The selection can be null while the combo is empty, so nothing is written then;
		// otherwise its text becomes the map's ACL.
		Object selectedItem = _cb_acl.getSelectedItem();
		if (selectedItem == null)
			return;

		String newAcl = selectedItem.toString();

		WaveMap map = _map.getMap();
		if (map == null)
			return;

		com.velvedex.wave.utility.Utility.debug(7,newAcl);
		map.setAcl(newAcl);
	}

	/**
	 * set the map that this dialog is to be associated with. Refresh this
	 * dialog so that it reflects the properties of the mapdata object. Refresh
	 * the visual list, the access control list, colour, backdrop and size.
	 * 
	 * Passing null blanks and disables it.
	 */
	public void setMapData(MapData map) {
		// The item list is updated first, for null as well as for a real map.
		_visualList.setMapData(map);

		if (map == null) {
			// The listener is removed and _map is cleared before the combos change, so events from
			// clearing them cannot reach a map.
			_cb_acl.removeActionListener(this);
			_map = null;
			setEnabled(false);
			_m_width.setRange(0, 0);
			_m_height.setRange(0, 0);
			_l_mapName.setText(" ");
			if (_cb_imagelist.getItemCount() > 0)
				_cb_imagelist.removeAllItems();
			_cb_imagelist.addItem("<" + _MAP_IMAGE + ">"); 
		} else {
			_map = map;
			
			// Detaching the listener while the combo is refilled and selected keeps those
			// programmatic changes from calling updateAcl and writing the ACL back to the map; it
			// is reattached once the map's own ACL is selected.
			_cb_acl.removeActionListener(this);
			if (_cb_acl.getItemCount() > 0) 
				_cb_acl.removeAllItems();
			
			// must be performed here before setSelectedItem() calls occur on the combobox
			// otherwise an exception will be raised on the selectedItemChanged event, in the
			// event that setSelectedItem() is called with a String which does not exist in the
			// comboModel
			String[] acl_list = com.velvedex.wave.utility.Utility.sortStringArray(_map.getAclList(),getLocale()); 
			
			for (int i = 0; i < acl_list.length; i++) {
				_cb_acl.addItem(acl_list[i]);
				com.velvedex.wave.utility.Utility.debug(7, acl_list[i]); 
			}

			com.velvedex.wave.utility.Utility.debug(7,"Setting acl to " + _map.getMap().getAcl()); 
			_cb_acl.setSelectedItem(_map.getMap().getAcl());
			_cb_acl.addActionListener(this);
			
			
			map.getMap().getBgImageName();

			// _map must already be assigned here, because refreshImages takes the image list from
			// _map and not from its argument.
			refreshImages(map);

			Color bc = map.getMap().getBgColor();
			_vcf_bgColor.setColor(bc);

			// The range is widened before the values are set, since after a null map it is still
			// 0..0.
			_m_width.setRange(0, _MAX_SIZE);
			_m_height.setRange(0, _MAX_SIZE);
			_m_height.setValue(map.getMap().getHeight());
			_m_width.setValue(map.getMap().getWidth());
			_l_mapName.setText(map.getMap().getName());

			setEnabled(true);
		}
	}

	/**
	 * Set the enabled state of all editable subcomponents.
	 * 
	 * @param state
	 *            true to enable, false to disable.
	 */
	@Override
	public void setEnabled(boolean state) {
		// Only the editable controls are toggled; the map name label is left as it is.
		_js_width.setEnabled(state);
		_js_height.setEnabled(state);
		_visualList.setEnabled(state);
		_vcf_bgColor.setEnabled(state);
		_cb_acl.setEnabled(state);
		_cb_imagelist.setEnabled(state);
	}

	/**
	 * 
	 * Invoked when the colour picker changes. Updates the background colour of
	 * the map.
	 * 
	 * @param color
	 *            the new background colour.
	 */
	public void doActionPickBgColor(Color color) {

		if (_map == null)
			return;

		com.velvedex.wave.utility.Utility.debug(6,"Changing background colour to :" + color.toString()); 
		_map.getMap().setBgColor(color);
	}

	public void refreshImages(MapData map) {

		// The current image name is read before the combo is touched: clearing it and adding the
		// placeholder fire the combo's listener, which writes the placeholder or a null selection
		// to the map as no background image.
		String bgi = map.getMap().getBgImageName();

		if (_cb_imagelist.getItemCount() > 0) {
			_cb_imagelist.removeAllItems();
		}

		String[] imagenames = com.velvedex.wave.utility.Utility.sortStringArray(_map.getImageList(),translator.getLocale());

		// The placeholder always comes first. With the default translation it reads "<None>", and
		// it is what gets selected when the map has no image.
		_cb_imagelist.addItem("<" +_MAP_IMAGE + ">");

		if ((imagenames != null) && (imagenames.length != 0)) {
			for (int i = 0; i < imagenames.length; i++) {
				_cb_imagelist.addItem(imagenames[i]);
			}
		}

		// If bgi is not one of the listed names, the combo keeps the placeholder selected.
		if (bgi == null)
			_cb_imagelist.setSelectedItem("<" + _MAP_IMAGE + ">"); 
		else
			_cb_imagelist.setSelectedItem(bgi);
	}

	/**
	 * Invoked when the background image combo box changes. Selecting <None>
	 * sets background to null.
	 */
	public void doActionPickBgImage() {

		com.velvedex.wave.utility.Utility.debug(7,"Changing backdrop");  
		if (_map == null) {
			com.velvedex.wave.utility.Utility.debug(6, "MapProperties->doActionPickBgImage(): _map = null");
			return;
		}

		String picked = (String) _cb_imagelist.getSelectedItem();
		com.velvedex.wave.utility.Utility.debug(7,"Background image changing to " + picked); 

		// Null, a single space and the placeholder all mean no image. For example, with the
		// default text, choosing "<None>" calls setBgImage(null), and any other entry is passed on
		// by name.
		if ((picked == null) || (picked.equals(" ")) || (picked.equals("<"+_MAP_IMAGE+">"))){ 
			_map.getMap().setBgImage(null);
		} else {
			_map.getMap().setBgImage(picked);
		}
	}

	/**
	 * Called when size is changed. Works by calling doActionSetSize
	 */
	public void removeUpdate(DocumentEvent de) {
		// Any edit, whether an insert, a removal or an attribute change, triggers the same full
		// size update from both spinner models.
		doActionSetSize();
	}

	/**
	 * Called when size is changed. Works by calling doActionSetSize
	 */
	public void changedUpdate(DocumentEvent de) {
		doActionSetSize();
	}

	/**
	 * Called when size is changed. Works by calling doActionSetSize
	 */
	public void insertUpdate(DocumentEvent de) {
		doActionSetSize();
	}

	/**
	 * reads the size spinners and sets the size on this map.
	 */
	public void doActionSetSize() {
		if (_map == null)
			return;
		// Both values are read from the spin models, not the text fields, so the size written is
		// whatever the models currently hold.
		int newW = _m_width.getValue();
		int newH = _m_height.getValue();
		_map.getMap().setSize(newW, newH);
	}

	/**
	 * Renders combo entries as a coloured square followed by its description; every value passed
	 * in must be a ColoredSquare, or the cast fails.
	 */
	class ComboBoxIconRenderer extends JLabel implements ListCellRenderer {
		public ComboBoxIconRenderer() {
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Uses the list's own selection colours, so a highlighted entry looks like the other
			// rows of the list.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			ColoredSquare icon = (ColoredSquare) value;
			setText(icon.getDescription());
			setIcon(icon);

			return this;
		}
	}

	class ColoredSquare implements Icon {
		Color color;
		String colorName;

		/**
		 * A name that resolves to light gray, whether by matching or as the fallback for null or
		 * unknown names, gets the translated "lightGray" as its description. For example, "purple"
		 * yields a light gray square labelled with the translated "lightGray", while "red" keeps
		 * its own name.
		 */
		public ColoredSquare(String name) {
			color = getColor(name);
			if (color == Color.lightGray) {
				colorName = translator.str("lightGray","lightGray");
			}
			else {
				colorName = name;
			}
		}

		@Override
		public boolean equals(Object o) {
			// Two squares are equal when their descriptions match, whatever their Color fields
			// hold.
			if (o instanceof ColoredSquare) {
				if (colorName.equals((((ColoredSquare) o).colorName)))
					return true;
				else
					return false;
			} else
				return false;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// The caller's colour is saved and restored, so painting the icon does not change the
			// colour used for the drawing that follows.
			Color oldColor = g.getColor();
			g.setColor(color);
			g.fill3DRect(x, y, getIconWidth(), getIconHeight(), true);
			g.setColor(oldColor);
		}

		/**
		 * Names are matched against the translated colour words, so a caller must pass names in
		 * the translator's current language. Null or anything unmatched falls back to light gray.
		 */
		private Color getColor(String s) {
			if (s == null)
				return Color.lightGray;
			if (s.equals(translator.str("blue","blue")))
				return Color.blue;
			if (s.equals(translator.str("red","red")))
				return Color.red;
			if (s.equals(translator.str("lightGray","lightGray")))
				return Color.lightGray;
			if (s.equals(translator.str("darkGray","darkGray")))
				return Color.darkGray;
			if (s.equals(translator.str("white","white")))
				return Color.white;
			if (s.equals(translator.str("black","black")))
				return Color.black;
			if (s.equals(translator.str("pink","pink")))
				return Color.pink;
			if (s.equals(translator.str("orange","orange")))
				return Color.orange;
			if (s.equals(translator.str("yellow","yellow")))
				return Color.yellow;
			if (s.equals(translator.str("green","green")))
				return Color.green;
			if (s.equals(translator.str("magenta","magenta")))
				return Color.magenta;
			if (s.equals(translator.str("cyan","cyan")))
				return Color.cyan;
			return Color.lightGray;
		}

		public String getDescription() {
			return colorName;
		}

		/**
		 * Width and height are both 12, so the icon is always a 12 by 12 square.
		 */
		public int getIconWidth() {
			return 12;
		}

		public int getIconHeight() {
			return 12;
		}
	}
}
