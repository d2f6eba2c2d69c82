package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.WaveMap;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the visuals of a map by name, front first. Choosing an entry selects that visual in the
 * map, and a selection made elsewhere is shown here.
 */
public class VisualList extends JPanel implements ChangeListener, ListSelectionListener {
  // localization
  static NCWTranslator translator = null;

  MapData _md;
  DefaultListModel _model = new DefaultListModel();
  JList _list = new JList(_model);
  /**
   * The visuals in list order, the list itself showing their names.
   */
  MVisual[] _visuals = new MVisual[0];
  /**
   * True while refresh changes the list, so valueChanged does not send those changes back to the
   * map.
   */
  boolean _updating = false;

  public VisualList() {
    super(new BorderLayout());
    _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _list.addListSelectionListener(this);
    add(new JScrollPane(_list), BorderLayout.CENTER);
  }

  /**
   * Follows the given map, or shows an empty list for null.
   */
  public void setMapData(MapData md) {
    if (_md != null) {
      _md.removeChangeListener(this);
    }
    _md = md;
    if (_md != null) {
      _md.addChangeListener(this);
    }
    refresh();
  }

  /**
   * Rebuilds the names (a visual may have been added, deleted, renamed or moved in depth) and marks
   * the selected visual.
   */
  void refresh() {
    WaveMap map = (_md == null) ? null : _md.getMap();
    int n = (map == null) ? 0 : map.size();
    MVisual[] visuals = new MVisual[n];
    // The model is kept only when the count, the visuals, their order and their names all match.
    // That leaves the list as it was on changes that touch none of these.
    boolean same = (n == _visuals.length);
    for (int i = 0; i < n; i++) {
      visuals[i] = map.getItemAt(i);
      if (same && ((visuals[i] != _visuals[i]) || !visuals[i].getName().equals(_model.getElementAt(i))))
        same = false;
    }
    // Rebuilding the model and setting the index both fire valueChanged; the flag makes it ignore
    // them.
    _updating = true;
    try {
      if (!same) {
        _visuals = visuals;
        _model.removeAllElements();
        for (int i = 0; i < n; i++)
          _model.addElement(visuals[i].getName());
      }
      showSelection();
    }
    finally {
      // Cleared even if refresh throws; otherwise the list would stop selecting in the map.
      _updating = false;
    }
  }

  private void showSelection() {
    MVisual selected = (_md == null) ? null : _md.getSelected();
    for (int i = 0; i < _visuals.length; i++) {
      if (_visuals[i] == selected) {
        // Skipped when the entry is already selected, so the list does not scroll or fire again.
        if (_list.getSelectedIndex() != i) {
          _list.setSelectedIndex(i);
          _list.ensureIndexIsVisible(i);
        }
        return;
      }
    }
    // No map, no selection, or a selected visual not in the list all leave nothing marked.
    _list.clearSelection();
  }

  public void stateChanged(ChangeEvent ce) {
    refresh();
  }

  public void valueChanged(ListSelectionEvent lse) {
    // Only the settled choice selects; changes made by refresh and those still adjusting are
    // ignored.
    if (_updating || lse.getValueIsAdjusting() || (_md == null))
      return;
    int i = _list.getSelectedIndex();
    // The index is -1 when the selection is cleared, and it must also fall inside _visuals.
    if ((i >= 0) && (i < _visuals.length))
      _md.select(_visuals[i]);
  }

  public void setEnabled(boolean state) {
    super.setEnabled(state);
    // The list is switched too, because switching the panel does not reach it.
    _list.setEnabled(state);
  }
}
