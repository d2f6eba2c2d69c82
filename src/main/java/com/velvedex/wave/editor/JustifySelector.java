/*
 * Panel of three grouped toggle buttons for alignment, each carrying its alignment name as its
 * action command. A click on any button is relayed to registered listeners as one "Justify Change"
 * event. Listeners then read the choice with getSelectedItem, which returns the selected button's
 * command. createToggleButton also lazily builds the shared group and button size.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Row of toggle buttons for choosing left, center or right text alignment.
 */
public class JustifySelector extends JPanel implements ActionListener {

  public final static String LEFT_ALIGNMENT = "left";
  public final static String RIGHT_ALIGNMENT = "right";
  public final static String CENTER_ALIGNMENT = "center";

  JToggleButton _tb_leftJustify;
  JToggleButton _tb_centerJustify;
  JToggleButton _tb_rightJustify;
  Dimension _buttonSize;
  Vector _listeners;
  ButtonGroup _group = null;

  // localization
  static NCWTranslator translator = null;

  public JustifySelector() {
    this(LEFT_ALIGNMENT);
  }

  public JustifySelector(String alignment) {
    // Left-aligned flow with a 2 pixel horizontal gap and no vertical gap keeps the buttons in a
    // tight row.
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));

    _tb_leftJustify = createToggleButton("leftjustify.png", LEFT_ALIGNMENT, translator.str("justifyselector.leftalign", "Left alignment"));
    _tb_centerJustify = createToggleButton("centerjustify.png", CENTER_ALIGNMENT, translator.str("justifyselector.centeralign", "Center alignment"));
    _tb_rightJustify = createToggleButton("rightjustify.png", RIGHT_ALIGNMENT, translator.str("justifyselector.rightalign", "Right alignment"));
    add(_tb_leftJustify);
    add(_tb_centerJustify);
    add(_tb_rightJustify);

    // Any unrecognized alignment falls back to left.
    setSelectedItem(alignment);
  }

  public void actionPerformed(ActionEvent ae) {
    // pass action on to whoever is listening
    Object source = ae.getSource();
    // All three buttons fire the same event, and events from any other source are ignored.
    if (source == _tb_leftJustify) {
      fireActionEvent();
    }
    else if (source == _tb_centerJustify) {
      fireActionEvent();
    }
    else if (source == _tb_rightJustify) {
      fireActionEvent();
    }
  }

  public void setSelectedItem(String value) {
    // value must be non-null; because the buttons share a group, selecting one deselects the
    // others.
    if (value.equals(LEFT_ALIGNMENT))
      _tb_leftJustify.setSelected(true);
    else if (value.equals(CENTER_ALIGNMENT))
      _tb_centerJustify.setSelected(true);
    else if (value.equals(RIGHT_ALIGNMENT))
      _tb_rightJustify.setSelected(true);
    else
      _tb_leftJustify.setSelected(true);
  }

  public String getSelectedItem() {
    // Left is returned if nothing is selected, although the constructor always selects a button.
    ButtonModel bmodel = _group.getSelection();
    if (bmodel == null)
      return LEFT_ALIGNMENT;
    return bmodel.getActionCommand();
  }

  public void addActionListener(ActionListener listener) {
    if (_listeners == null)
      _listeners = new Vector();
    _listeners.addElement(listener);
  }

  public void removeActionListener(ActionListener listener) {
    if (_listeners == null)
      return;
    _listeners.removeElement(listener);
  }

  protected void fireActionEvent() {
    if (_listeners == null)
      return;

    ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Justify Change");
    // Listeners run in reverse registration order; walking backwards also keeps indexes valid if a
    // listener removes itself during dispatch.
    for (int i = _listeners.size() - 1; i >= 0; i--)
      ((ActionListener)_listeners.elementAt(i)).actionPerformed(ae);
  }

  private JToggleButton createToggleButton(String iconName, String actionCommand, String toolTip) {
    // Created on the first call, because the constructor calls this before any field initializer
    // sets the group or size.
    if (_group == null) {
      _buttonSize = new Dimension(26, 26);
      _group = new ButtonGroup();
    }
    // The icon is loaded from an icons folder beside this class on the class path.
    ImageIcon icon = new ImageIcon(getClass().getResource("icons/" + iconName));
    JToggleButton b = new JToggleButton(icon);
    Font f = b.getFont();
    // The font shrinks to 75 percent, truncated; for example, 12 pt becomes 9.
    b.setFont(new Font(f.getName(), f.getStyle(), (int)(f.getSize() * .75)));
    b.setVerticalTextPosition(AbstractButton.BOTTOM);
    b.setHorizontalTextPosition(AbstractButton.CENTER);

    // setup the format button group
    _group.add(b);

    b.setToolTipText(toolTip);
    // Preferred and maximum sizes of 26 by 26 keep each button square.
    b.setPreferredSize(_buttonSize);
    b.setMaximumSize(_buttonSize);
    b.setActionCommand(actionCommand);
    b.addActionListener(this);
    return b;
  }
}
