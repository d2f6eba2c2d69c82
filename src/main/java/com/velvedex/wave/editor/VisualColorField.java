package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.VisualColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * A button showing a colour as a swatch and its name; clicking it opens a colour dialog built on
 * CustomColorPanel. Choosing a colour there fires an ActionEvent, and getColor gives it as a
 * VisualColor.
 */
public class VisualColorField extends JButton {
  // localization
  static NCWTranslator translator = null;

  /**
   * White until setColor is called.
   */
  VisualColor _color = new VisualColor(Color.white);

  public VisualColorField(String label) {
    // The swatch paints _color, so the repaint in showColor updates it along with the text.
    setIcon(new Swatch());
    setHorizontalAlignment(JButton.LEFT);
    showColor();
  }

  public VisualColor getColor() {
    return _color;
  }

  public void setColor(Color c) {
    setColor(new VisualColor(c));
  }

  public void setColor(VisualColor c) {
    // setColor tells no listeners; only OK in the dialog does.
    _color = c;
    showColor();
  }

  private void showColor() {
    setText(_color.colorString());
    repaint();
  }

  /**
   * A click opens the modal colour dialog; OK takes its colour and tells the listeners.
   */
  protected void fireActionPerformed(ActionEvent click) {
    // Set on every click, since a new panel is built for each dialog.
    CustomColorPanel.translator = translator;
    final CustomColorPanel chooser = new CustomColorPanel();
    chooser.setColor(_color.getColor());
    // Modal, so setVisible below returns only once the dialog closes. The null cancel listener
    // leaves the colour as it was on Cancel.
    JDialog dialog = JColorChooser.createDialog(this, translator.str("visualcolorfield.title", "Choose a Colour"), true, chooser,
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            setColor(chooser.getColor());
            // Listeners hear of the colour only after it is taken.
            fireActionEvent();
          }
        }, null);
    dialog.setVisible(true);
    // A new dialog is built for each click, so this one is let go once it has closed.
    dialog.dispose();
  }

  protected void fireActionEvent() {
    // The action command is the colour's string form.
    super.fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, _color.colorString()));
  }

  class Swatch implements Icon {
    public void paintIcon(Component c, Graphics g, int x, int y) {
      Color oldColor = g.getColor();
      g.setColor(_color.getColor());
      g.fillRect(x, y, getIconWidth(), getIconHeight());
      g.setColor(Color.black);
      // The outline is one pixel smaller, so for 16 it spans x to x+15 and stays inside the icon.
      g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
      // The old colour is restored for whatever the button paints next.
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
