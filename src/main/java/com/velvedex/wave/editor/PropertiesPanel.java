package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.VisualColor;
import com.velvedex.wave.utility.LabelValueBean;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the properties of one visual: one row per property of the visual's propertyList() that
 * getSupportedProperties() names, with an editor chosen by the row's type and hint. Every change
 * goes through MapData.setVisualProperty; a refused change is reported and the row shows the old
 * value again. This class itself serves the general properties; FormatPropertiesPanel and
 * ActionPropertiesPanel name their own.
 */
class PropertiesPanel extends JPanel {
  // localization
  static NCWTranslator translator = null;

  /**
   * Property name to the label shown for it; subclasses fill it after super() returns.
   */
  protected Hashtable _displayNameMap = new Hashtable();

  /**
   * Names must equal the first entry of propertyList() rows; rows appear in propertyList() order,
   * not in this array's order.
   */
  private String[] _supportedProperties = { "name", "label", "x", "y", "w", "h", "x2", "y2",
      "thickness", "type", "arc diameter", "legend", "image" };

  /**
   * The size list is editable, so sizes not listed here can be typed.
   */
  private static final String[] FONT_SIZES = { "8", "9", "10", "11", "12", "14", "16", "18",
      "20", "24", "28", "32", "36", "48", "72" };

  MapData _md;
  MVisual _visual;
  Vector _rows = new Vector();
  /**
   * Set while the editors are being filled from the visual, so their events are not taken as
   * changes.
   */
  boolean _updating = false;

  PropertiesPanel() {
    super(new GridBagLayout());
    // A property with no entry here is labelled with its own name.
    _displayNameMap.put("name", translator.str("propertiespanel.name", "Name"));
    _displayNameMap.put("label", translator.str("propertiespanel.label", "Label"));
    _displayNameMap.put("x", translator.str("propertiespanel.x", "X"));
    _displayNameMap.put("y", translator.str("propertiespanel.y", "Y"));
    _displayNameMap.put("w", translator.str("propertiespanel.width", "Width"));
    _displayNameMap.put("h", translator.str("propertiespanel.height", "Height"));
    _displayNameMap.put("x2", translator.str("propertiespanel.x2", "X2"));
    _displayNameMap.put("y2", translator.str("propertiespanel.y2", "Y2"));
    _displayNameMap.put("thickness", translator.str("propertiespanel.thickness", "Thickness"));
    _displayNameMap.put("type", translator.str("propertiespanel.type", "Type"));
    _displayNameMap.put("arc diameter", translator.str("propertiespanel.arcdiameter", "Arc Diameter"));
    _displayNameMap.put("legend", translator.str("propertiespanel.legend", "Legend"));
    _displayNameMap.put("image", translator.str("propertiespanel.image", "Image"));
  }

  protected String[] getSupportedProperties() {
    return _supportedProperties;
  }

  /**
   * Shows the given visual of the given map (null for none). The same visual again only refreshes
   * the values; another one rebuilds the rows, since each kind of visual has its own properties.
   */
  void setVisual(MapData md, MVisual visual) {
    // Only a refresh, so text being typed in a field is not thrown away.
    if ((md == _md) && (visual == _visual)) {
      refresh();
      return;
    }
    _md = md;
    _visual = visual;
    _rows.removeAllElements();
    // Old text fields may still hand in their value on focus loss; each Row keeps its own visual
    // for that.
    removeAll();

    if (visual != null) {
      String[] supported = getSupportedProperties();
      Vector props = visual.propertyList();
      for (int i = 0; i < props.size(); i++) {
        String[] p = (String[])props.elementAt(i);
        for (int j = 0; j < supported.length; j++) {
          // Only the first matching name counts, so each property gets one row.
          if (supported[j].equals(p[0])) {
            addRow(new Row(p));
            break;
          }
        }
      }
    }
    // The glue in the row after the last takes the spare height and keeps the rows at the top; it
    // is added even when there is no visual.
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = _rows.size();
    gc.weighty = 1.0;
    add(Box.createVerticalGlue(), gc);

    refresh();
    revalidate();
    repaint();
  }

  private void addRow(Row row) {
    String label = (String)_displayNameMap.get(row._name);
    JLabel l = row._label = new JLabel(label == null ? row._name : label);
    // Ties the label to its editor for mnemonics and assistive tools.
    l.setLabelFor(row._editor);

    GridBagConstraints gc = new GridBagConstraints();
    // The row count before adding is this row's index.
    gc.gridy = _rows.size();
    gc.insets = new Insets(2, 4, 2, 4);
    gc.anchor = GridBagConstraints.WEST;
    gc.gridx = 0;
    add(l, gc);
    gc.gridx = 1;
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(row._editor, gc);
    _rows.addElement(row);
  }

  /**
   * Shows the visual's current values in every row.
   */
  void refresh() {
    if (_visual == null)
      return;
    // JComboBox.setSelectedItem fires an ActionEvent; this flag keeps commit from taking that as a
    // user change.
    _updating = true;
    try {
      for (int i = 0; i < _rows.size(); i++) {
        Row row = (Row)_rows.elementAt(i);
        // Text being typed is left alone until it is handed in.
        if (!(row._editor instanceof JTextField) || ((JTextField)row._editor).getText().equals(row._shown))
          row.show(_visual.getProperty(row._name));
      }
    }
    finally {
      _updating = false;
    }
  }

  /**
   * Hands the row's new value to the map and shows what the visual then holds; a refusal is
   * reported and the old value shown again.
   */
  void commit(Row row) {
    // Events fired while editors are being filled are not changes.
    if (_updating)
      return;
    Object value = row.read();
    Object old = row._visual.getProperty(row._name);
    // Null means nothing is selected, so nothing is handed in and nothing shown.
    if (value == null)
      return;
    // Values are compared as text, so an unchanged value never reaches the map; handing in a field
    // again on focus loss does nothing.
    boolean done = text(value).equals(text(old)) || row._md.setVisualProperty(row._visual, row._name, value);
    _updating = true;
    try {
      // Shows what the visual holds after the change, so "007" typed into an int row is shown as
      // 7.
      row.show(done ? row._visual.getProperty(row._name) : old);
    }
    finally {
      _updating = false;
    }
    if (!done) {
      // A refused name is taken to be a duplicate; any other refusal is shown as an invalid value.
      String message;
      if ("name".equals(row._name))
        message = translator.format("propertiespanel.duplicatename",
            "The name \"{0}\" is already used by another item.", new Object[] { text(value) });
      else
        message = translator.format("propertiespanel.invalidvalue", "\"{0}\" is not a valid value for {1}.",
            new Object[] { text(value), row._label.getText() });
      JOptionPane.showMessageDialog(this, message, translator.str("propertiespanel.refused", "Property not changed"),
          JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * Colours are compared and shown by colorString; a null value gives "null".
   */
  static String text(Object value) {
    if (value instanceof VisualColor)
      return ((VisualColor)value).colorString();
    return String.valueOf(value);
  }

  /**
   * One property of one visual: its row of propertyList() (name, type, r/o, hint, values, value
   * keys) and the editor for it. A text field may lose its focus, and so hand in its value, only
   * after the rows were rebuilt for another visual, so the row keeps its own visual.
   */
  class Row implements ActionListener {
    /**
     * Taken when the row is built, so a late commit goes to this row's visual even after the panel
     * shows another.
     */
    MapData _md = PropertiesPanel.this._md;
    MVisual _visual = PropertiesPanel.this._visual;
    String _name;
    String _type;
    String _hint;
    String _keys;
    JComponent _editor;
    JLabel _label;
    /**
     * Empty until the first show, matching a new, empty text field.
     */
    String _shown = "";

    Row(String[] p) {
      _name = p[0];
      _type = p[1];
      // Hint and value keys are optional fourth and fifth entries of the row.
      _hint = (p.length > 3) ? p[3] : null;
      _keys = (p.length > 4) ? p[4] : null;
      _editor = createEditor();
    }

    private JComponent createEditor() {
      // The type is checked before the hint, so a colour, choice, image, entity or datasource row
      // ignores its hint.
      if ("color".equals(_type)) {
        VisualColorField f = new VisualColorField("");
        f.addActionListener(this);
        return f;
      }
      if ("choice".equals(_type)) {
        ChoiceSelector c = new ChoiceSelector(_hint, _keys);
        c.addActionListener(this);
        return c;
      }
      if ("image".equals(_type))
        return combo(_md.getImageList(), false);
      // Editable, so an entity not in the list can be typed.
      if ("entity".equals(_type))
        return combo(_md.getEntityList(), true);
      if ("datasource".equals(_type))
        return combo(_md.getDataSourceList(), false);
      if ("boolean".equals(_hint)) {
        JCheckBox cb = new JCheckBox();
        cb.addActionListener(this);
        return cb;
      }
      if ("action".equals(_hint)) {
        ActionSelector a = new ActionSelector("Open URL");
        a.addActionListener(this);
        return a;
      }
      if ("button_type".equals(_hint)) {
        ButtonTypeSelector b = new ButtonTypeSelector();
        b.addActionListener(this);
        return b;
      }
      if ("fjustify".equals(_hint)) {
        JustifySelector j = new JustifySelector();
        j.addActionListener(this);
        return j;
      }
      if ("font".equals(_hint))
        return combo(Toolkit.getDefaultToolkit().getFontList(), false);
      if ("fsize".equals(_hint))
        return combo(FONT_SIZES, true);
      if ("fstyle".equals(_hint)) {
        JComboBox c = new JComboBox();
        c.addItem(new LabelValueBean(translator.str("propertiespanel.style.plain", "Plain"), "p"));
        c.addItem(new LabelValueBean(translator.str("propertiespanel.style.bold", "Bold"), "b"));
        c.addItem(new LabelValueBean(translator.str("propertiespanel.style.italic", "Italic"), "i"));
        c.addItem(new LabelValueBean(translator.str("propertiespanel.style.bolditalic", "Bold Italic"), "bi"));
        c.addActionListener(this);
        return c;
      }
      // Int rows get a narrower, right-aligned field.
      JTextField t = new JTextField("int".equals(_type) ? 6 : 15);
      if ("int".equals(_type))
        t.setHorizontalAlignment(JTextField.RIGHT);
      t.addActionListener(this);
      // Text fields also hand in on focus loss, not only on Enter.
      t.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent fe) {
          commit(Row.this);
        }
      });
      return t;
    }

    private JComboBox combo(String[] items, boolean editable) {
      JComboBox c = new JComboBox();
      // A null list gives an empty combo box.
      for (int i = 0; (items != null) && (i < items.length); i++)
        c.addItem(items[i]);
      c.setEditable(editable);
      c.addActionListener(this);
      return c;
    }

    public void actionPerformed(ActionEvent ae) {
      commit(this);
    }

    void show(Object value) {
      String s = _shown = text(value);
      if (_editor instanceof VisualColorField) {
        // A value that is not a VisualColor leaves the colour field as it was.
        if (value instanceof VisualColor)
          ((VisualColorField)_editor).setColor((VisualColor)value);
      } else if (_editor instanceof ActionSelector) {
        ((ActionSelector)_editor).setText(s);
      } else if (_editor instanceof ChoiceSelector) {
        ChoiceSelector c = (ChoiceSelector)_editor;
        c.setSelectedItem(c.findBeanByValue(s));
      } else if (_editor instanceof ButtonTypeSelector) {
        ((ButtonTypeSelector)_editor).setSelectedItem(s);
      } else if (_editor instanceof JustifySelector) {
        ((JustifySelector)_editor).setSelectedItem(s);
      } else if (_editor instanceof JCheckBox) {
        ((JCheckBox)_editor).setSelected("true".equalsIgnoreCase(s));
      } else if (_editor instanceof JComboBox) {
        JComboBox c = (JComboBox)_editor;
        for (int i = 0; i < c.getItemCount(); i++) {
          Object item = c.getItemAt(i);
          // Label and value items are matched by their value, plain items by themselves.
          if (s.equals((item instanceof LabelValueBean) ? ((LabelValueBean)item).getValue() : item)) {
            c.setSelectedIndex(i);
            return;
          }
        }
        // A value the list does not offer (an image not on the server any more, a font this
        // machine lacks) is added so the row still shows it.
        if (!(c.getItemAt(0) instanceof LabelValueBean)) {
          c.addItem(s);
          c.setSelectedItem(s);
        }
      } else if (!((JTextField)_editor).getText().equals(s)) {
        ((JTextField)_editor).setText(s);
      }
    }

    /**
     * The editor's value in the type the visual takes: an Integer for "int" rows (the text itself
     * when it is not a number, which the visual refuses), a VisualColor for colours, otherwise a
     * String.
     */
    Object read() {
      Object value;
      // A colour is returned as it is, never through the int conversion.
      if (_editor instanceof VisualColorField)
        return ((VisualColorField)_editor).getColor();
      if (_editor instanceof ActionSelector) {
        // An action selector with nothing selected gives null, so nothing is handed in.
        if (((ActionSelector)_editor).getSelectedItem() == null)
          return null;
        value = ((ActionSelector)_editor).getText();
      } else if (_editor instanceof ButtonTypeSelector)
        value = ((ButtonTypeSelector)_editor).getSelectedItem();
      else if (_editor instanceof JustifySelector)
        value = ((JustifySelector)_editor).getSelectedItem();
      else if (_editor instanceof JCheckBox)
        value = ((JCheckBox)_editor).isSelected() ? "true" : "false";
      else if (_editor instanceof JComboBox) {
        value = ((JComboBox)_editor).getSelectedItem();
        if (value instanceof LabelValueBean)
          value = ((LabelValueBean)value).getValue();
      } else
        value = ((JTextField)_editor).getText();
      if (value == null)
        return null;
      // " 12 " gives the Integer 12; "12px" stays the String "12px".
      if ("int".equals(_type)) {
        try {
          return Integer.valueOf(value.toString().trim());
        }
        catch (NumberFormatException nfe) {
        }
      }
      return value.toString();
    }
  }
}
