package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.VisualColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Shows a colour as a swatch and its name; clicking it opens a colour dialog built on
 * CustomColorPanel. Choosing a colour there fires an ActionEvent, and getColor gives it as a
 * VisualColor.
 */
public class VisualColorField extends JPanel implements ActionListener {
  // localization
  static NCWTranslator translator = null;

  JButton _button;
  String _label;
  VisualColor _color = new VisualColor(Color.white);
  Vector _listeners;

  public VisualColorField(String label) {
    super(new BorderLayout());
    _label = label;
    _button = new JButton(new Swatch());
    _button.setHorizontalAlignment(JButton.LEFT);
    _button.addActionListener(this);
    add(_button, BorderLayout.CENTER);
    showColor();
  }

  public VisualColor getColor() {
    return _color;
  }

  public void setColor(Color c) {
    setColor(new VisualColor(c));
  }

  public void setColor(VisualColor c) {
    _color = c;
    showColor();
  }

  private void showColor() {
    String text = _color.colorString();
    if ((_label != null) && (_label.length() > 0))
      text = _label + " " + text;
    _button.setText(text);
    _button.repaint();
  }

  public void setEnabled(boolean state) {
    super.setEnabled(state);
    _button.setEnabled(state);
  }

  /**
   * Opens the modal colour dialog; OK takes its colour and tells the listeners.
   */
  public void actionPerformed(ActionEvent ae) {
    CustomColorPanel.translator = translator;
    final CustomColorPanel chooser = new CustomColorPanel();
    chooser.setColor(_color.getColor());
    JDialog dialog = JColorChooser.createDialog(this, translator.str("visualcolorfield.title", "Choose a Colour"), true, chooser,
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setColor(chooser.getColor());
            fireActionEvent();
          }
        }, null);
    dialog.setVisible(true);
    dialog.dispose();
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
    ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _color.colorString());
    for (int i = _listeners.size() - 1; i >= 0; i--)
      ((ActionListener)_listeners.elementAt(i)).actionPerformed(ae);
  }

  class Swatch implements Icon {
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Color oldColor = g.getColor();
      g.setColor(_color.getColor());
      g.fillRect(x, y, getIconWidth(), getIconHeight());
      g.setColor(Color.black);
      g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
      g.setColor(oldColor);
    }

    public int getIconWidth() {
      return 16;
    }

    public int getIconHeight() {
      return 16;
    }
  }
}
