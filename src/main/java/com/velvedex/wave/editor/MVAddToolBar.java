/*
 * A Swing toolbar from which the user picks what kind of map item the editor adds next. Every tool
 * is a toggle in one ButtonGroup, so only one stays pressed at a time. Pressing a tool calls
 * setAddState on the current MapData with a state code; for the three drop-down list tools, the
 * chosen entry decides the code. The toolbar also listens for add-state changes on that MapData,
 * so when the state returns to SELECT the selection tool is pressed again. setMapData moves that
 * listener registration between maps and enables or disables every tool.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MActiveButton;
import com.velvedex.wave.abstractmap.MActiveIcon;
import com.velvedex.wave.abstractmap.MButton;
import com.velvedex.wave.abstractmap.MIcon;
import com.velvedex.wave.abstractmap.MLine;
import com.velvedex.wave.abstractmap.MLineEntity;
import com.velvedex.wave.abstractmap.MMonitor;
import com.velvedex.wave.abstractmap.MText;
import com.velvedex.wave.utility.Utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class MVAddToolBar extends JToolBar implements ActionListener, AddStateListener {

    /**
     * Map data that tool presses are sent to; null while no map is attached, and then every tool
     * is disabled.
     */
    protected MapData _mapData;

    /**
     * Drop-down toggles whose getActionType returns the key of the entry last chosen, such as
     * "rounded".
     */
    protected ToggleListButton _button, _activebutton, _monitors;

    protected JToggleButton _select;

    protected JToggleButton _obutton;

    protected JToggleButton _activeobutton;

    protected JToggleButton _icon;

    protected JToggleButton _activeicon;

    protected JToggleButton _line;

    protected JToggleButton _activeline;

    protected JToggleButton _text;

    /**
     * Shared by every tool, including the three drop-down lists, so pressing one releases
     * whichever was pressed before.
     */
    ButtonGroup _group;

    /**
     * Used as the preferred, minimum and maximum size of the plain tools, and passed to the
     * drop-down lists, so the toolbar keeps a uniform 48 by 32 cell.
     */
    private static Dimension BUTTON_SIZE = new Dimension(48, 32);

    /**
     * Read by buildToolBar for every tooltip and list label, so it has to be assigned before any
     * toolbar is constructed.
     */
    protected static NCWTranslator translator = null;


    /**
     * The buttons must exist before setMapData, because setMapData enables or disables them. The
     * call to setSelectedState then starts the toolbar with the selection tool pressed.
     */
    public MVAddToolBar(MapData md) {
        buildToolBar();
        revalidate();
        setMapData(md);
        setSelectedState(MapData.SELECT);
    }


    /**
     * The listener is removed from the previous map before the field changes, so an old map can no
     * longer drive this toolbar. A null argument disables every tool.
     */
    public void setMapData(MapData md) {
        if (md == null) {
            setButtonStatus(false);
            if (_mapData != null) {
                _mapData.removeWVAddStateListener(this);
            }
            _mapData = null;
        } else {
            setButtonStatus(true);
            if (_mapData != null) {
                _mapData.removeWVAddStateListener(this);
            }
            _mapData = md;
            _mapData.addWVAddStateListener(this);
        }
    }


    private void buildToolBar() {
        _button = new ToggleListButton(BUTTON_SIZE);
        // Icon files are named "v_" + tag + "_" + key + ".png". The same key is what getActionType
        // hands back, so it must match the strings tested in actionPerformed.
        _button.addItem("rectangle",
                translator.str("buildtoolbar.rectanglebutton", "Rectangle Button"),
                getIcon("v_" + MButton.getTag() + "_"
                        + "rectangle" + ".png"));
        _button.addItem("rounded",
                translator.str("buildtoolbar.roundedrectanglebutton", "Rounded Rectangle Button"),
                getIcon("v_" + MButton.getTag() + "_"
                        + "rounded" + ".png"));
        _button.addItem("ellipse",
                translator.str("buildtoolbar.ellipsebutton", "Ellipse Button"),
                getIcon("v_" + MButton.getTag() + "_"
                        + "ellipse" + ".png"));
        _activebutton = new ToggleListButton(BUTTON_SIZE);
        _activebutton.addItem("rectangle",
                translator.str("buildtoolbar.rectangleactivebutton", "Rectangle Active Button"),
                getIcon("v_" + MActiveButton.getTag() + "_"
                        + "rectangle" + ".png"));
        _activebutton.addItem("rounded",
                translator.str("buildtoolbar.roundedrectangleactivebutton", "Rounded Rectangle Active Button"),
                getIcon("v_" + MActiveButton.getTag() + "_"
                        + "rounded" + ".png"));
        _activebutton.addItem("ellipse",
                translator.str("buildtoolbar.ellipseactivebutton", "Ellipse Active Button"),
                getIcon("v_" + MActiveButton.getTag() + "_"
                        + "ellipse" + ".png"));
        _monitors = new ToggleListButton(BUTTON_SIZE);
        _monitors.addItem("lavalamp",
                translator.str("buildtoolbar.lavalampmonitor", "Lava Lamp Monitor"),
                getIcon("v_" + MMonitor.getTag() + "_"
                        + "lavalamp" + ".png"));
        _monitors.addItem("histogram",
                translator.str("buildtoolbar.histogramemonitor", "Histogram Monitor"),
                getIcon("v_" + MMonitor.getTag() + "_"
                        + "histogram" + ".png"));


        // Must be created before the first createToolButton call, which adds each new button to
        // this group.
        _group = new ButtonGroup();        
        add(_select = createToolButton("selectItem.png", "Select",
                                    translator.str("buildtoolbar.selectiontool", "Selection Tool")));
        addSeparator();
        add(_button);
        _group.add(_button);
        _button.addActionListener(this);
        add(_activebutton);
        _group.add(_activebutton);
        _activebutton.addActionListener(this);
        add(_monitors);
        _group.add(_monitors);
        _monitors.addActionListener(this);
        add(_icon = createToolButton("v_" + MIcon.getTag() + ".png", "Icon",
                                    translator.str("buildtoolbar.newicon", "New icon")));
        add(_activeicon = createToolButton("v_" + MActiveIcon.getTag() + ".png",
                "Link Icon", translator.str("buildtoolbar.newactiveicon", "New active icon")));
        add(_line = createToolButton("v_" + MLine.getTag() + ".png", "Line",
                                    translator.str("buildtoolbar.newline", "New line")));
        add(_activeline = createToolButton("v_" + MLineEntity.getTag() + ".png",
                "Active Line", translator.str("buildtoolbar.newactiveline", "New active line")));
        add(_text = createToolButton("v_" + MText.getTag() + ".png", "Text",
                                    translator.str("buildtoolbar.newtext", "New text")));
    }


    /**
     * Resolves the file in the "icons" folder relative to this class's package. If the resource is
     * missing, getResource yields null and the ImageIcon constructor throws. The exception is
     * logged and null is returned, so the list entry is shown without an image.
     */
    protected ImageIcon getIcon(String name) {
        try {
            return new ImageIcon(getClass().getResource("icons/" + name));
        } catch (Exception e) {
            ClientLogger.log(ClientLogger.ERROR,
                "MVAddToolBar.getIcon() Failed to load map editor icon "
                        + name);
        }
        return null;
    }


    /**
     * Only SELECT changes the pressed tool. For other states the button that caused the change is
     * already pressed, so the group is left as it is.
     */
    public void setSelectedState(int state) {
        if (state == MapData.SELECT) {
            _group.setSelected(_select.getModel(), true);
            _select.repaint();
        }
    }


    /**
     * Applies the same enabled flag to the selection tool, the three drop-down lists and the five
     * plain tools.
     */
    private void setButtonStatus(boolean state) {
        _select.setEnabled(state);
        _button.setEnabled(state);
        _activebutton.setEnabled(state);
        _monitors.setEnabled(state);
        _icon.setEnabled(state);
        _activeicon.setEnabled(state);
        _line.setEnabled(state);
        _activeline.setEnabled(state);
        _text.setEnabled(state);
    }


    /**
     * Builds a plain tool sized like the drop-down lists. The font is scaled to three quarters of
     * its size, truncated, so a 12-point font becomes 9. The button is wired into the group and
     * this listener before it is returned. A missing icon is logged and the button is left without
     * an image.
     */
    private JToggleButton createToolButton(String iconName, String name,
            String toolTip) {
        JToggleButton b = new JToggleButton();
        try {
            ImageIcon icon = new ImageIcon(
                    getClass().getResource("icons/" + iconName));
            b.setIcon(icon);
        } catch (Exception e) {
            ClientLogger.log(ClientLogger.ERROR,
                "MVAddToolBar.createToolButton() failed to load icon "
                        + iconName);
        }
        Font f = b.getFont();
        b.setFont(new Font(f.getName(), f.getStyle(), (int) (f.getSize() * .75)));
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setHorizontalTextPosition(SwingConstants.CENTER);
        b.setPreferredSize(BUTTON_SIZE);
        b.setMinimumSize(BUTTON_SIZE);
        b.setMaximumSize(BUTTON_SIZE);
        _group.add(b);
        b.setToolTipText(toolTip);
        b.addActionListener(this);
        return b;
    }


    /**
     * Tools are identified by reference, not by action command. This relies on disabled tools
     * never firing, because _mapData is null whenever they are disabled.
     */
    public void actionPerformed(ActionEvent ae) {
        // Maps the pressed tool to the map data's add state code
        Object source = ae.getSource();
        if (source == _select) {
            _mapData.setAddState(MapData.SELECT);
        } else if (source == _button) {
            // An action type that matches none of the three keys sets no state, so the previous
            // add state stays in force.
            String actionCommand = _button.getActionType();
            if (actionCommand.equals("rectangle")) {
                _mapData.setAddState(MapData.BUTTON);
            } else if (actionCommand.equals("rounded")) {
                _mapData.setAddState(MapData.ROUND_BUTTON);
            } else if (actionCommand.equals("ellipse")) {
                _mapData.setAddState(MapData.ELIPSE_BUTTON);
            }
        } else if (source == _activebutton) {
            String actionCommand = _activebutton.getActionType();
            if (actionCommand.equals("rectangle")) {
                _mapData.setAddState(MapData.ACTIVEBUTTON);
            } else if (actionCommand.equals("rounded")) {
                _mapData.setAddState(MapData.ACTIVE_ROUND_BUTTON);
            } else if (actionCommand.equals("ellipse")) {
                _mapData.setAddState(MapData.ACTIVE_ELIPSE_BUTTON);
            }
        } else if (source == _monitors) {
            // The monitor list only knows "lavalamp" and "histogram"; any other key leaves the
            // state unchanged.
            String actionCommand = _monitors.getActionType();
            if (actionCommand.equals("lavalamp")) {
                _mapData.setAddState(MapData.MONITOR_LAVALAMP);
            } else if (actionCommand.equals("histogram")) {
                _mapData.setAddState(MapData.MONITOR_HISTOGRAM);
            }
        } else if (source == _icon) {
            _mapData.setAddState(MapData.ICON);
        } else if (source == _activeicon) {
            _mapData.setAddState(MapData.ACTIVEICON);
        } else if (source == _line) {
            _mapData.setAddState(MapData.LINE);
        } else if (source == _activeline) {
            _mapData.setAddState(MapData.ACTIVELINE);
        } else if (source == _text) {
            _mapData.setAddState(MapData.TEXT);
        } else {
            Utility.debug(6,
                    "Unsuported Button in MVAddToolBar");
        }
    }


    /**
     * Called by the MapData this toolbar registered with in setMapData; it passes the new state
     * code to setSelectedState.
     */
    public void wvAddStateChanged(AddStateEvent e) {
        setSelectedState(e.getAddState());
    }
}
