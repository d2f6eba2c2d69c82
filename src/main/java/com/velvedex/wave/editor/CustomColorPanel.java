/*
 * Color chooser with two extra panels, one with a toggle button per severity level and one with a
 * grayscale slider. Both panels write to the chooser's shared selection model. When the model
 * changes, updateChooser syncs each panel: the severity panel selects the button whose color
 * equals the model color, and the gray panel moves its slider to the channel mean.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.Severity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CustomColorPanel extends JColorChooser {
  // localized strings
  static NCWTranslator translator = null;

  public CustomColorPanel() {
    addChooserPanel(new SeverityPanel());
    addChooserPanel(new GrayPanel());
  }

  public class SeverityPanel extends AbstractColorChooserPanel implements ActionListener {
    ButtonGroup _bg;
    JToggleButton[] _buttons;
    /**
     * Hidden group member; selecting it deselects every visible button when the model color
     * matches no severity.
     */
    JToggleButton _blank = new JToggleButton();

    public SeverityPanel() {
      setLayout(new GridLayout(0, 1));
      JPanel q = new JPanel(new GridLayout(0, 1));
      _bg = new ButtonGroup();
      // Six levels, indexes 0 to 5, which are passed to Severity.toColor and Severity.toString.
      _buttons = new JToggleButton[6];
      _bg.add(_blank);
      for (int i = 0; i < 6; i++) {
        JToggleButton b = buildButton(i, _bg);
        _buttons[i] = b;
        q.add(b);
      }

      add(new JScrollPane(q));
    }

    public void updateChooser() {
      Color c = getColorFromModel();
      // Clear first, so a color that matches no level leaves no button selected.
      _bg.setSelected(_blank.getModel(), true);
      for (int i = 0; i < 6; i++) {
        // c must be non-null; the first level whose color equals it is selected.
        if (c.equals(Severity.toColor(i))) {
          _bg.setSelected(_buttons[i].getModel(), true);
          return;
        }
      }
    }

    protected void buildChooser() {
    }

    private JToggleButton buildButton(int n, ButtonGroup bg) {
      JToggleButton b = new JToggleButton(translator.str("buildchooser."+ Severity.toString(n), Severity.toString(n)), // Text
                                                 new ColoredSquare(Severity.toColor(n)) // Icon
      );
      b.setHorizontalAlignment(SwingConstants.LEFT);
      // The action command carries the level index, which actionPerformed parses back.
      b.setActionCommand(Integer.toString(n));
      b.addActionListener(this);
      bg.add(b);
      return b;
    }

    public void actionPerformed(ActionEvent ae) {
      int i = 0;
      try {
        i = Integer.parseInt(ae.getActionCommand());
      }
      catch (NumberFormatException nfe) {}
      getColorSelectionModel().setSelectedColor(Severity.toColor(i));
    }

    public String getDisplayName() {
      return translator.str("buildChooser.severity","Severity");
    }

    public Icon getSmallDisplayIcon() {
      return null;
    }

    public Icon getLargeDisplayIcon() {
      return null;
    }

    /**
     * Fixed 16 by 16 raised square in one color; paintIcon restores the Graphics color so later
     * painting is unaffected.
     */
    class ColoredSquare implements Icon {
      Color color;

      public ColoredSquare(Color c) {
        color = c;
      }

      public void paintIcon(Component c, Graphics g, int x, int y) {
        Color oldColor = g.getColor();
        g.setColor(color);
        g.fill3DRect(x, y, getIconWidth(), getIconHeight(), true);
        g.setColor(oldColor);
      }

      public void setColor(Color c) {
        color = c;
      }

      public int getIconWidth() {
        return 16;
      }

      public int getIconHeight() {
        return 16;
      }
    }
  }

  public class GrayPanel extends AbstractColorChooserPanel implements ChangeListener {
    JSlider _graySlider;
    JTextField _tf;
    /**
     * Set while updateChooser moves the slider so the resulting slider event is not written back
     * to the model; the slider listener clears it when that event arrives.
     */
    boolean suspend = false;

    public GrayPanel() {
      _graySlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
      // Over 0 to 255, major ticks every 85 give three steps and minor ticks every 17 give
      // fifteen.
      _graySlider.setMajorTickSpacing(85);
      _graySlider.setMinorTickSpacing(17);
      _graySlider.setPaintTicks(true);
      _graySlider.setPaintLabels(true);
      _graySlider.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ce) {
          if (!suspend) {
            JSlider s = (JSlider)ce.getSource();
            int c = s.getValue();
            // Slider value v becomes the gray (v, v, v); for example, 128 gives (128, 128, 128).
            getColorSelectionModel().setSelectedColor(new Color(c, c, c));
          }
          else
            suspend = false;
        }
      });

      _tf = new JTextField(4);
    }

    public void stateChanged(ChangeEvent ce) {
    }

    public void updateChooser() {
      Color c = getColorFromModel();
      // Channel mean, e.g. (255, 0, 0) gives 85. suspend is cleared after setValue too, as setValue
      // fires no event when this equals the current slider value.
      int average = (c.getBlue() + c.getGreen() + c.getRed()) / 3;
      suspend = true;
      _graySlider.setValue(average);
      suspend = false;
    }

    protected void buildChooser() {
      // Clearing first lets buildChooser run again without duplicating the label and slider.
      removeAll();
      setLayout(new GridLayout(0, 1));
      JPanel p = new JPanel(new BorderLayout());
      p.add(new JLabel(translator.str("buildChooser.grayscale", "Gray Scale")), BorderLayout.WEST);
      p.add(_graySlider, BorderLayout.CENTER);
      add(p);
    }

    public String getDisplayName() {
      return translator.str("buildChooser.grayscale", "Gray Scale");
    }

    public Icon getSmallDisplayIcon() {
      return null;
    }

    public Icon getLargeDisplayIcon() {
      return null;
    }
  }
}
