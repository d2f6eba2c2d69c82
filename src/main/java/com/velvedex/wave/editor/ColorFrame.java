/*
 * Floating color picker that writes each picked color into the shared MapData color and notifies a
 * parent listener. openColorFrame builds a window only when the static slot is empty, and the
 * constructor shows the frame itself. closeWindow detaches the model listener, disposes the frame
 * and clears the slot, so the next openColorFrame call opens a fresh window.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorFrame extends JFrame implements ActionListener, ChangeListener {
  // localization
  protected static NCWTranslator translator = null;

  private static ColorFrame __cf = null;
  private Container _content = this.getContentPane();
  private JButton _b;
  private JColorChooser _chooser;
  private DefaultColorSelectionModel _cm;
  private ChangeListener _parent;

  public static void openColorFrame(ChangeListener parent) {
    if (__cf == null) {
      __cf = new ColorFrame(parent);
    }
  }

  public ColorFrame(ChangeListener parent) {
    super("Active Color Picker");
    _parent = parent;
    // The model starts from the current MapData color, so the picker opens on the active color.
    _cm = new DefaultColorSelectionModel(MapData.getColor());
    // The listener is registered before _chooser is assigned on the next line; stateChanged guards
    // against events in that gap.
    _cm.addChangeListener(this);
    _content.add(_chooser = new JColorChooser(_cm), BorderLayout.CENTER);
    _content.add(_b = new JButton(translator.str("colorframe.dismiss","Dismiss")), BorderLayout.SOUTH);
    // Passing null removes the chooser's preview panel.
    _chooser.setPreviewPanel(null);
    _b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        closeWindow();
      }
    });

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        closeWindow();
      }
    });

    this.pack();
    this.setVisible(true);
  }

  public void closeWindow() {
    _cm.removeChangeListener(this);
    this.setVisible(false);
    this.dispose();
    // Clearing the slot is what lets openColorFrame create a new window after this one closes.
    __cf = null;
  }

  public void actionPerformed(ActionEvent ae) {
    MapData.setColor(_chooser.getColor());
    ChangeEvent ce = new ChangeEvent(this);
    if (_parent != null)
      _parent.stateChanged(ce);
  }

  public void stateChanged(ChangeEvent ce) {
    // _chooser is still null if the model fires during construction, before the chooser exists.
    if (_chooser == null)
      return;
    MapData.setColor(_chooser.getColor());
    ChangeEvent c = new ChangeEvent(this);
    if (_parent != null)
      _parent.stateChanged(c);
  }
}
