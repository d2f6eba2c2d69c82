package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.editor.glue.UserGlue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MapRenderer - the map canvas. Paints the current map and turns mouse presses and drags into
 * adds, selections, moves and resizes on its MapData. It also answers the View menu's grid
 * commands, whose settings are kept in the user's properties.
 */
public class
        MapRenderer
        extends JPanel
        implements ActionListener,
                   ChangeListener,
                   MouseListener,
                   MouseMotionListener {

    static final String SHOW_GRID_PROP = "map_editor_user_properties_show_grid";
    static final String SNAP_TO_GRID_PROP = "map_editor_user_properties_snap_to_grid";
    static final String GRID_SIZE_PROP = "map_editor_user_properties_grid_size";

    /**
     * Must be set before the grid size dialog is used.
     */
    protected static NCWTranslator translator = null;

    PropertiesWindow _propertiesWindow;
    MapData          _mapData;

    boolean _showGrid;
    boolean _snapToGrid;
    int     _gridSize;

    // The visual being added, moved or resized between a press and its release, and the point
    // its edit started from.
    MVisual _editVisual = null;
    int     _startX;
    int     _startY;

    public
    MapRenderer(PropertiesWindow propertiesWindow) {
        _propertiesWindow = propertiesWindow;

        // The same keys and defaults MapEditor uses for the View menu's check marks.
        UserGlue userGlue = StandardCommunication.getServer().getUserGlue();
        _showGrid = userGlue.getBooleanProperty(SHOW_GRID_PROP, false);
        _snapToGrid = userGlue.getBooleanProperty(SNAP_TO_GRID_PROP, false);
        _gridSize = userGlue.getIntegerProperty(GRID_SIZE_PROP, 5);

        setFocusable(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        // Starts with an empty 0x0 canvas and no map listener.
        setMap(null);
    }

    /**
     * Shows md, or an empty canvas for null. The canvas follows md's changes until another map is
     * set.
     */
    public void
    setMap(MapData md) {
        // Detaches from the old map so its changes no longer repaint this canvas.
        if (_mapData != null) {
            _mapData.removeChangeListener(this);
        }
        _mapData = md;
        // An add, move or resize in progress is dropped when the map changes.
        _editVisual = null;
        if (_mapData != null) {
            _mapData.addChangeListener(this);
        }
        updateSize();
        repaint();
    }

    private WaveMap
    getWaveMap() {
        if (_mapData == null) {
            return null;
        }
        return _mapData.getMap();
    }

    /**
     * The canvas takes the map's size, so the scroll pane around it scrolls over the whole map.
     */
    private void
    updateSize() {
        WaveMap m = getWaveMap();
        Dimension d = (m == null) ? new Dimension(0, 0) : new Dimension(m.getWidth(), m.getHeight());
        // Revalidated only on a real change, so the frequent stateChanged calls do not relayout
        // each time.
        if (!d.equals(getPreferredSize())) {
            setPreferredSize(d);
            revalidate();
        }
    }

    public void
    stateChanged(ChangeEvent ce) {
        updateSize();
        repaint();
    }

    public boolean
    snapToGrid() {
        return _snapToGrid;
    }

    public int
    getGridSize() {
        return _gridSize;
    }

    /**
     * The nearest multiple of the grid size: with a grid of 10, 14 gives 10 and 15 gives 20.
     */
    public int
    getNearestXSnapToGridPoint(int x) {
        // Math.round rounds halves up: with a grid of 10, -14 gives -10 and -15 also gives -10.
        return Math.round((float) x / _gridSize) * _gridSize;
    }

    public int
    getNearestYSnapToGridPoint(int y) {
        return Math.round((float) y / _gridSize) * _gridSize;
    }

    private int
    snapX(int x) {
        return _snapToGrid ? getNearestXSnapToGridPoint(x) : x;
    }

    private int
    snapY(int y) {
        return _snapToGrid ? getNearestYSnapToGridPoint(y) : y;
    }

    /**
     * With snapping on, a drag goes in whole grid steps from where its edit started, so a visual
     * on the grid stays on it.
     */
    private int
    dragX(int x) {
        // With a grid of 10 and an edit started at 103, the pointer at 118 is 15 away, which snaps
        // to 20, so the visual goes to 123.
        return _startX + snapX(x - _startX);
    }

    private int
    dragY(int y) {
        return _startY + snapY(y - _startY);
    }

    /**
     * Background colour, background image, grid, then the visuals from the back of the list
     * (last index) to the front (index 0).
     */
    protected void
    paintComponent(Graphics g) {
        super.paintComponent(g);

        WaveMap m = getWaveMap();
        if (m == null) {
            return;
        }
        int w = m.getWidth();
        int h = m.getHeight();

        g.setColor(m.getBgColor());
        // Only the map's area is filled; the rest of the canvas keeps the panel's own background.
        g.fillRect(0, 0, w, h);

        Image img = _mapData.getImage(m.getBgImageName(), null);
        if (img != null) {
            // This canvas is the image observer, so it repaints as the image finishes loading.
            g.drawImage(img, 0, 0, this);
        }

        if (_showGrid) {
            g.setColor(Color.gray);
            // The edges are included: a 250 wide map with a grid of 5 has 51 columns of points, 0
            // to 250.
            for (int gx = 0; gx <= w; gx += _gridSize) {
                for (int gy = 0; gy <= h; gy += _gridSize) {
                    g.drawLine(gx, gy, gx, gy);
                }
            }
        }

        // Back to front, so index 0, the visual getItemAtPos finds first, is painted on top.
        for (int i = m.size() - 1; i >= 0; i--) {
            m.getItemAt(i).draw(g);
        }
    }

    /**
     * With an add tool chosen, the press adds that visual at the point and the drag that follows
     * sizes it; the tool then goes back to Select. Otherwise the press selects the visual under
     * the point and a drag moves it, or resizes it from one of its handles.
     */
    public void
    mousePressed(MouseEvent e) {
        requestFocus();

        if (getWaveMap() == null) {
            return;
        }
        // The snapped point is used only for adds.
        int x = snapX(e.getX());
        int y = snapY(e.getY());

        MVisual v = null;
        int addState = _mapData.getAddState();
        if (addState != MapData.SELECT) {
            // A null result falls through to selecting at the point, as if no tool were chosen.
            v = _mapData.addVisual(x, y);
        }

        if (v != null) {
            // A new visual starts in the normal display state, as a loaded one does.
            v.setSeverity(MapData.NORMAL_SEVERITY);
            _mapData.select(v);
            if (addState == MapData.TEXT) {
                // Text is created at the origin; its baseline starts at the point.
                v.moveTo(x, y);
            }
            else {
                v.editStart(x, y);
                v.setEditState(MVisual.RESIZE);
                _editVisual = v;
                _startX = x;
                _startY = y;
            }
            // One click adds one visual; the tool then goes back to Select.
            _mapData.setAddState(MapData.SELECT);
        }
        else {
            // What is under the pointer is found at the point itself, not at a grid point.
            _mapData.selectAt(e.getX(), e.getY());
            v = _mapData.getSelected();
            // NOT_IN means the press missed the visual and its handles, so the selection stays but
            // no drag starts.
            if (v != null && v.editStart(e.getX(), e.getY()) != MVisual.NOT_IN) {
                _editVisual = v;
                _startX = e.getX();
                _startY = e.getY();
            }
        }
        repaint();
    }

    public void
    mouseDragged(MouseEvent e) {
        if (_editVisual == null) {
            return;
        }
        // Both coordinates are snapped relative to where the edit started.
        _editVisual.editDrag(dragX(e.getX()), dragY(e.getY()));
        repaint();
    }

    public void
    mouseReleased(MouseEvent e) {
        if (_editVisual == null) {
            return;
        }
        MVisual v = _editVisual;
        // Cleared before editStop, so the edit ends even when editStop throws.
        _editVisual = null;
        v.editStop(dragX(e.getX()), dragY(e.getY()));
        repaint();
    }

    /**
     * A double click on a visual opens its properties.
     */
    public void
    mouseClicked(MouseEvent e) {
        // The first press of the double click already selected the visual under the pointer.
        if (e.getClickCount() == 2 && _mapData != null && _mapData.getSelected() != null) {
            _propertiesWindow.setVisible(true);
        }
    }

    /**
     * Hovering marks the visual under the pointer; the canvas repaints only when that changes.
     */
    public void
    mouseMoved(MouseEvent e) {
        if (getWaveMap() == null) {
            return;
        }
        // True only when the visual under the pointer changed.
        if (_mapData.mouseAt(e.getX(), e.getY())) {
            repaint();
        }
    }

    public void
    mouseEntered(MouseEvent e) {
    }

    public void
    mouseExited(MouseEvent e) {
    }

    /**
     * The View menu's items: "Show Grid", "Grid Size...", "Snap to Grid" and "Autolayout".
     */
    public void
    actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();

        // These strings must match the View menu's action commands; a changed command is silently
        // ignored.
        if ("Show Grid".equals(command)) {
            // The menu item is a check box item, so its source is an AbstractButton holding the
            // new state.
            _showGrid = ((AbstractButton) ae.getSource()).isSelected();
            saveProperty(SHOW_GRID_PROP, String.valueOf(_showGrid));
            repaint();
        }
        else if ("Snap to Grid".equals(command)) {
            _snapToGrid = ((AbstractButton) ae.getSource()).isSelected();
            // Snapping affects only later presses and drags, so nothing is repainted.
            saveProperty(SNAP_TO_GRID_PROP, String.valueOf(_snapToGrid));
        }
        else if ("Grid Size...".equals(command)) {
            doActionGridSize();
        }
        else if ("Autolayout".equals(command)) {
            doActionAutolayout();
        }
    }

    /**
     * Asks for a new grid size. Only a positive whole number is taken; anything else is refused
     * with a message and the size stays as it was.
     */
    protected void
    doActionGridSize() {
        String s = JOptionPane.showInputDialog(this,
                translator.str("maprenderer.gridsize.prompt", "Grid size (pixels):"),
                String.valueOf(_gridSize));
        // Null means the dialog was cancelled.
        if (s == null) {
            return;
        }
        // Text that is not a number leaves 0, which falls into the same refusal as a size of 0 or
        // below.
        int size = 0;
        try {
            size = Integer.parseInt(s.trim());
        }
        catch (NumberFormatException nfe) {
        }
        // A size of 0 would divide by zero when snapping and never end the grid loops in
        // paintComponent.
        if (size <= 0) {
            JOptionPane.showMessageDialog(this,
                    translator.str("maprenderer.gridsize.invalid", "The grid size must be a positive whole number."));
            return;
        }
        _gridSize = size;
        saveProperty(GRID_SIZE_PROP, String.valueOf(_gridSize));
        repaint();
    }

    /**
     * Places the visuals in rows, in list order, each at the next free grid point right of the
     * one before, one grid step apart; a visual that would pass the map's right edge starts a new
     * row below the tallest of the row above.
     */
    protected void
    doActionAutolayout() {
        WaveMap m = getWaveMap();
        if (m == null) {
            return;
        }
        // The gap equals the grid size, so the layout follows the grid.
        int gap = _gridSize;
        int left = gap;
        int top = gap;
        int rowBottom = top;

        for (int i = 0; i < m.size(); i++) {
            MVisual v = m.getItemAt(i);
            Rectangle b = new Rectangle(v.getBounds());
            // x and y must be held as Integer properties for these casts.
            int vx = ((Integer) v.getProperty("x")).intValue();
            int vy = ((Integer) v.getProperty("y")).intValue();
            // How far the visual's drawn box starts from its x and y (a text's box starts above
            // its baseline, a line's at its leftmost end).
            int offX = b.x - vx;
            int offY = b.y - vy;

            // With a grid of 5, left 5 and offX -3, ceilToGrid(8) gives 10, so the drawn box
            // starts at 7, no further left than left.
            int nx = ceilToGrid(left - offX);
            // left > gap keeps the first visual of a row in that row even when it is wider than
            // the map, so no empty rows are produced.
            if (nx + offX + b.width > m.getWidth() && left > gap) {
                left = gap;
                top = rowBottom + gap;
                nx = ceilToGrid(left - offX);
            }
            int ny = ceilToGrid(top - offY);

            v.moveBy(nx - vx, ny - vy);

            left = nx + offX + b.width + gap;
            // The next row starts below the lowest box of this one.
            rowBottom = Math.max(rowBottom, ny + offY + b.height);
        }
        repaint();
    }

    private int
    ceilToGrid(int v) {
        // Values of 0 or below give 0.
        if (v <= 0) {
            return 0;
        }
        // With a grid of 5, 11 gives 15 and 10 stays 10.
        return ((v + _gridSize - 1) / _gridSize) * _gridSize;
    }

    private void
    saveProperty(String key, String value) {
        StandardCommunication.getServer().getUserGlue().setUserProperty(key, value, true);
    }
}
