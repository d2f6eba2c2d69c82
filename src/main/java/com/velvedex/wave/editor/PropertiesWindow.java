package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MVisual;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The window that shows the properties of the selected visual of the open map: its general
 * properties, its Format and its Action properties, each on a tab. It follows the map's selection
 * and its changes by itself, so opening it is all its callers do.
 */
public class PropertiesWindow extends JFrame implements ChangeListener {
  // localization
  static NCWTranslator translator = null;

  MapData _md;
  JTabbedPane _tabs;
  PropertiesPanel[] _panels;

  public PropertiesWindow() {
    // translator must be set before the first window is made, since the title and tab names read
    // it.
    super(translator.str("propertieswindow.title", "Properties"));
    // The panels and their editors each read their own static translator in their constructors.
    PropertiesPanel.translator = translator;
    FormatPropertiesPanel.translator = translator;
    ActionPropertiesPanel.translator = translator;
    ActionSelector.translator = translator;
    ButtonTypeSelector.translator = translator;
    ChoiceSelector.translator = translator;
    JustifySelector.translator = translator;
    VisualColorField.translator = translator;

    // The panel order matches the tab order: General, Format, Action.
    _panels = new PropertiesPanel[] { new PropertiesPanel(), new FormatPropertiesPanel(), new ActionPropertiesPanel() };
    _tabs = new JTabbedPane();
    _tabs.addTab(translator.str("propertieswindow.general", "General"), new JScrollPane(_panels[0]));
    _tabs.addTab(translator.str("propertieswindow.format", "Format"), new JScrollPane(_panels[1]));
    _tabs.addTab(translator.str("propertieswindow.action", "Action"), new JScrollPane(_panels[2]));

    getContentPane().add(_tabs, BorderLayout.CENTER);
    setDefaultCloseOperation(HIDE_ON_CLOSE);
    setSize(380, 420);
    // No map is followed yet, so every panel starts out empty.
    showVisual(null);
  }

  /**
   * Follows the given map's selection, or shows nothing (and hides) for null.
   */
  public void setMapData(MapData md) {
    // The old map stops reporting here, so only one map drives the panels.
    if (_md != null) {
      _md.removeChangeListener(this);
    }
    _md = md;
    if (md != null) {
      md.addChangeListener(this);
      showVisual(md.getSelected());
    } else {
      showVisual(null);
      setVisible(false);
    }
  }

  /**
   * A change may select another visual (setSelected reports it), move the visual, change what it
   * shows, or delete it.
   */
  public void stateChanged(ChangeEvent ce) {
    // Only the map set in setMapData reports here, so _md is that map.
    showVisual(_md.getSelected());
  }

  void showVisual(MVisual v) {
    // Every panel gets the same visual, null included.
    for (int i = 0; i < _panels.length; i++)
      _panels[i].setVisual(_md, v);
  }
}
