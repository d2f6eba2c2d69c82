/*
 * Hosts the Swing map editing pane: a split view with map properties on the left, a scrolling map
 * renderer with a visual-adding toolbar on the right, and a status bar below, plus a file and
 * ordering toolbar and an ordered menu description that the host fetches. Menu items and toolbar
 * buttons dispatch to doAction methods, which work on a MapDataGroup through the name of the one
 * open map held in _currentMapName. selectMap wires a map's data into the renderer, property
 * panels and visual toolbar and subscribes this editor to that map's change events, after which
 * stateChanged switches the selection-dependent actions on or off. The static translator must be
 * set before construction, and start must run before the menu actions are used, because start
 * creates _maps.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MLine;
import com.velvedex.wave.abstractmap.MLineEntity;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.applets.editor.EditorApplet;
import com.velvedex.wave.editor.glue.ResourceGlue;
import com.velvedex.wave.editor.glue.UserGlue;
import com.velvedex.wave.uicomponents.SmartMenu;
import com.velvedex.wave.utility.Utility;
import com.velvedex.wave.utility.WebtopProps;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class
        MapEditor
        extends EditorPane
        implements ActionListener,
                   MapEditorResources,
                   javax.swing.event.ChangeListener {


    /**
     * Collection of the server's maps, created only in start; it stays null until then, which
     * actionPerformed checks before doing anything.
     */
    MapDataGroup     _maps;
    /**
     * Name of the map now open, used as the key for every _maps lookup; null means no map is open,
     * and save, save-as, import and close check for that before acting.
     */
    String           _currentMapName;
    /**
     * Listeners registered on this editor itself through addChangeListener and notified by
     * fireChangeEvent; the Vector is created in the constructor.
     */
    private Vector   changeListeners;
    JSplitPane       _splitbase;
    PropertiesWindow _propertiesWindow;
    MapRenderer      _renderer;
    JScrollPane      _mapContainer;
    JPanel           _mapSection;
    JPanel           _visualContainer;
    MapProperties    _mapProperties;

    JToolBar _toolsPanel;

    JToolBar _tools;
    /**
     * Toolbar for adding visuals, docked below the renderer and handed the open map's data by
     * selectMap.
     */
    MVAddToolBar _visuals;

    /**
     * Toolbar buttons are matched by identity in actionPerformed, so the fields must keep pointing
     * at the buttons actually placed on the toolbar.
     */
    JButton _t_newMap;
    JButton _t_openMap;
    JButton _t_saveMap;
    JButton _t_saveAsMap;
    JButton _t_closeMap;

    /**
     * The four reorder buttons are only switched on by stateChanged while a visual is selected;
     * setEnabledState never enables them.
     */
    JButton _t_mvforward;
    JButton _t_mvback;
    JButton _t_mv2front;
    JButton _t_mv2back;

    /**
     * Menu description handed out by getMenuBar: each key is a MenuItem heading and each value a
     * Vector of menu items or the plain string "separator"; buildMenuBar fills it once.
     */
    OrderedDictionary mb;

    /**
     * Frame whose title setOwnerFrameTitle changes; it must be non-null at construction, because
     * the constructor's selectMap(null) already sets the title.
     */
    ContainingFrame _containingFrame = null;

	/**
	 * Locale handed to the MapDataGroup in start; it is read nowhere else, so setLocale only has
	 * an effect when called before start.
	 */
	private Locale locale = Locale.getDefault();

	/**
	 * Shared translator for every label and message; the constructor reads it and copies it into
	 * the other editor classes, so it must be assigned before a MapEditor is built.
	 */
	protected static NCWTranslator translator = null;

    /**
     * Menu items are kept as fields so doMenu can recognise the event source by reference and
     * setEnabledState and stateChanged can toggle them.
     */
    JMenuItem _f_new;
    JMenuItem _f_saveserver;
    JMenuItem _f_saveasserver;
    JMenuItem _f_open;
    JMenuItem _f_close;
    JMenuItem _f_import;

    JMenuItem _e_cut;
    JMenuItem _e_copy;
    JMenuItem _e_paste;
    JMenuItem _e_delete;
    JMenuItem _e_bring_to_front;
    JMenuItem _e_send_to_back;
    JMenuItem _e_properties;

    JMenuItem _s_resync;

    JMenuItem _v_autolayout;

    /**
     * Localized base window title set in the constructor; the open map's name is appended to it,
     * and stateChanged adds an asterisk while a visual is selected.
     */
    private static String pageTitle;

    /**
     * Builds the whole pane in a fixed order: the menu items and toolbar buttons must exist before
     * the final selectMap(null) and setEnabledState(1) touch them. _maps is still null here, which
     * is harmless only because no map name is set yet, so selectMap(null) never looks a map up.
     */
    public
    MapEditor(ContainingFrame containingFrame) {
        Utility.setLookAndFeel(UIManager.getSystemLookAndFeelClassName(), this);

        _containingFrame = containingFrame;

        // These are global UIManager defaults, so the localized titles and button texts apply to
        // every JOptionPane created afterwards, not only to this editor's dialogs.
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put("OptionPane.inputDialogTitle", translator.str("dialogbox.inputdialogtitle", "Input"));
        defaults.put("OptionPane.messageDialogTitle", translator.str("dialogbox.messagedialogtitle", "Message"));
        defaults.put("OptionPane.cancelButtonText", translator.str("dialogbox.cancelbuttontext", "Cancel"));
        defaults.put("OptionPane.noButtonText", translator.str("dialogbox.nobuttontext", "No"));
        defaults.put("OptionPane.okButtonText", translator.str("dialogbox.okbuttontext", "OK"));
        defaults.put("OptionPane.yesButtonText", translator.str("dialogbox.yesbuttontext", "Yes"));

		pageTitle = translator.str("window.title", "Java Map Editor");

        changeListeners = new Vector();

        setLayout(new BorderLayout());

        // Each helper class has its own static translator, and each is assigned just before that
        // class is first instantiated here.
        PropertiesWindow.translator = translator;
        _propertiesWindow = new PropertiesWindow();

        _splitbase = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        MapRenderer.translator = translator;
        _renderer = new MapRenderer(_propertiesWindow);
        _mapContainer = new JScrollPane(_renderer);

        _mapSection = new JPanel(new BorderLayout());
        _mapSection.add(_mapContainer, BorderLayout.CENTER);

        _visualContainer = new JPanel(new BorderLayout());

		MapProperties.translator = translator;
        _visualContainer.add(_mapProperties = new MapProperties(), BorderLayout.CENTER);

        _splitbase.setRightComponent(_mapSection);
        _splitbase.setLeftComponent(_visualContainer);

        add(_splitbase, BorderLayout.CENTER);
        add(MapStatusBar.getStatusBar(), BorderLayout.SOUTH);

        buildMenuBar();

        _tools = new JToolBar();

        _tools.add(_t_newMap = createToolButton("newMap.png", translator.str("mapeditor.createnewmap", "Create a new map")));
        _tools.add(_t_openMap = createToolButton("openMap.png", translator.str("mapeditor.openexistmap", "Open an existing map")));
        _tools.add(_t_saveMap = createToolButton("saveMap.png",translator.str("mapeditor.savemap", "Save the current map")));
        _tools.addSeparator();

		MVAddToolBar.translator = translator;
        // Created without map data; selectMap supplies the open map's data later.
        _visuals = new MVAddToolBar(null);

        _visuals.setFloatable(true);
        _mapSection.add(_visuals, BorderLayout.SOUTH);

        _tools.add(_t_mvforward = createToolButton("mvfor.png", translator.str("mapeditor.bringitemforward","Bring the selected item forward")));
        _tools.add(_t_mvback = createToolButton("mvback.png", translator.str("mapeditor.senditemback","Send the selected item back")));
        _tools.add(_t_mv2front = createToolButton("mv2f.png", translator.str("mapeditor.moveitemtofront", "Move the selected item to the front")));
        _tools.add(_t_mv2back = createToolButton("mv2b.png", translator.str("mapeditor.senditemtoback","Send the selected item to the back")));
        _tools.addSeparator();

        _tools.revalidate();

        // Keys pressed while the renderer has focus move, resize, delete or open the properties of
        // the selected visual; see VisualKeyListener.
        _renderer.addKeyListener(new VisualKeyListener());
        // Starts with no map open: clears every panel, sets the base title and leaves only New and
        // Open enabled.
        selectMap(null);
        setEnabledState(1);

    }

    /**
     * Returns the file and ordering toolbar for the host to place; the visual-adding toolbar sits
     * inside the pane instead.
     */
    public JComponent
    getToolBar() {
        return _tools;
    }


    /**
     * Creates a toolbar button with an icon loaded from the icons folder next to this class and
     * this editor as its listener, so clicks arrive in actionPerformed. If the icon can't be
     * loaded the error is logged and the button is still returned, carrying only its tooltip.
     */
    public JButton
    createToolButton(String iconName,
                     String toolTip) {

        JButton b = new JButton();

        try {
            ImageIcon icon = new ImageIcon(getClass().getResource("icons/" + iconName));
            b.setIcon(icon);
        }
        catch (Exception e) {
            ClientLogger.log(ClientLogger.ERROR, "MapEditor.createToolButton() unable to load " + iconName);
        }
        b.setVerticalTextPosition(SwingConstants.BOTTOM);
        b.setToolTipText(toolTip);
        b.addActionListener(this);
        return b;
    }

    /**
     * Works like createToolButton but returns a toggle button added to the given group, so at most
     * one button of the group is selected at a time; no action listener is attached here.
     */
    public JToggleButton
    createToggleToolButton(ButtonGroup grp,
                           String iconName,
                           String toolTip) {

        JToggleButton b = new JToggleButton();

        try {
            ImageIcon icon = new ImageIcon(getClass().getResource("icons/" + iconName));
            b.setIcon(icon);
        }
        catch (Exception e) {
            ClientLogger.log(ClientLogger.ERROR, "MapEditor.createToggleToolButton() unable to load " + iconName);
        }
        b.setToolTipText(toolTip);
        grp.add(b);
        return b;
    }

    /**
     * Returns the menu description, building it on first use; the constructor already builds it,
     * so normally the stored one comes back.
     */
    public OrderedDictionary
    getMenuBar() {
        if (mb == null) {
            buildMenuBar();
            return mb;
        }
        return mb;
    }

    /**
     * Fills mb with four menus in the order File, Edit, View and Server. The null guard makes
     * repeated calls do nothing, so the item fields always refer to the one set of items handed
     * out.
     */
    private void
    buildMenuBar() {
        if (mb == null) {
            // A single listener serves every File, Edit and Server item and funnels into doMenu,
            // which picks the action by comparing the source with the item fields.
            ActionListener listener =
                    new ActionListener() {
                public void
                actionPerformed(ActionEvent ae) {
                    doMenu((JMenuItem) ae.getSource());
                }
            };

			Utility.debug(7, "Building menu");
            mb = new OrderedDictionary();


            Vector menu = new Vector();

			String label = translator.str("menu.file.new.label", "New");
			// Mnemonics come from the translations as well, so a locale can change them;
			// getMnemonic supplies the fallback when the lookup fails.
			char mnemonic = getMnemonic("menu.file.new.mnemonic", "n");
            menu.addElement(_f_new = buildMenuItem(label, mnemonic, KeyEvent.VK_N, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.file.open.label", "Open");
			mnemonic = getMnemonic("menu.file.open.mnemonic", "o");
            menu.addElement(_f_open = buildMenuItem(label, mnemonic, KeyEvent.VK_O, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.file.save.label", "Save");
			mnemonic = getMnemonic("menu.file.save.mnemonic", "s");
            menu.addElement(_f_saveserver = buildMenuItem(label, mnemonic, KeyEvent.VK_S, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.file.saveas.label", "Save As");
			mnemonic = getMnemonic("menu.file.saveas.mnemonic", "a");
            menu.addElement(_f_saveasserver = buildMenuItem(label, mnemonic, KeyEvent.VK_A, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.file.close.label", "Close");
			mnemonic = getMnemonic("menu.file.close.mnemonic", "c");
            // Close is bound to Ctrl+W because Ctrl+C is taken by Copy in the Edit menu.
            menu.addElement(_f_close = buildMenuItem(label, mnemonic, KeyEvent.VK_W, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.file.import.label", "Import");
			mnemonic = getMnemonic("menu.file.import.mnemonic", "i");
            _f_import = buildMenuItem(label, mnemonic, KeyEvent.VK_I, InputEvent.CTRL_MASK, listener);
            // The webtop.applet property defaults to "false" when unset, so Import is offered
            // unless that property holds some other value.
            if (EditorProps.getProperty("webtop.applet", "false").equals("false")) {
            	/*
            	 * _f_import is always kept, but it is only offered
            	 * as a menu option when not running as an applet.
            	 */
            	menu.addElement(_f_import);
            }
			label = translator.str("menu.file.label", "File");
			mnemonic = getMnemonic("menu.file.mnemonic", "f");
            mb.put(new MenuItem(label, mnemonic), menu);


            menu = new Vector();

			label = translator.str("menu.edit.cut.label", "Cut");
			mnemonic = getMnemonic("menu.edit.cut.mnemonic", "t");
            menu.addElement(_e_cut = buildMenuItem(label, mnemonic, KeyEvent.VK_X, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.edit.copy.label", "Copy");
			mnemonic = getMnemonic("menu.edit.copy.mnemonic", "c");
            menu.addElement(_e_copy = buildMenuItem(label, mnemonic, KeyEvent.VK_C, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.edit.paste.label", "Paste");
			mnemonic = getMnemonic("menu.edit.paste.mnemonic", "P");
            menu.addElement(_e_paste = buildMenuItem(label, mnemonic, KeyEvent.VK_V, InputEvent.CTRL_MASK, listener));

			label = translator.str("menu.edit.delete.label", "Delete");
			mnemonic = getMnemonic("menu.edit.delete.mnemonic", "D");
            menu.addElement(_e_delete = buildMenuItem(label, mnemonic, KeyEvent.VK_DELETE, -1, listener));

            // A plain string marks a divider inside the menu Vector, so code reading getMenuBar
            // meets strings as well as menu items.
            menu.addElement("separator");

			label = translator.str("menu.edit.bringtofront.label", "Bring to Front");
			mnemonic = getMnemonic("menu.edit.bringtofront.mnemonic", "f");
            menu.addElement(_e_bring_to_front = buildMenuItem(label, mnemonic, -1, -1, listener));

			label = translator.str("menu.edit.sendtoback.label", "Send to Back");
			mnemonic = getMnemonic("menu.edit.sendtoback.mnemonic", "b");
            menu.addElement(_e_send_to_back = buildMenuItem(label, mnemonic, -1, -1, listener));

            menu.addElement("separator");

			label = translator.str("menu.edit.properties.label", "Properties");
			mnemonic = getMnemonic("menu.edit.properties.mnemonic", "P");
            menu.addElement(_e_properties = buildMenuItem(label, mnemonic, -1, -1, listener));

			label = translator.str("menu.edit.label", "Edit");
			mnemonic = getMnemonic("menu.edit.mnemonic", "e");
            mb.put(new MenuItem(label, mnemonic), menu);




            menu = new Vector();

			// View items take their initial state from the user's stored preferences, defaulting
			// to false, and send their events to the renderer rather than to doMenu, so doMenu
			// never handles them.
			UserGlue userGlue = StandardCommunication.getServer().getUserGlue();
			boolean showGrid = userGlue.getBooleanProperty("map_editor_user_properties_show_grid", false);
			label = translator.str("menu.view.showgrid.label", "Show Grid");
			mnemonic = getMnemonic("menu.view.showgrid.mnemonic", "g");
            menu.addElement(SmartMenu.createMenuItem(label, mnemonic, null,
            	"Show Grid",
                _renderer, 1, showGrid, KeyEvent.VK_G, InputEvent.CTRL_MASK));

			label = translator.str("menu.view.gridsize.label", "Grid Size...");
			mnemonic = getMnemonic("menu.view.gridsize.mnemonic", "s");
            menu.addElement(SmartMenu.createMenuItem(label, mnemonic, null,
                "Grid Size...", _renderer, 0, false, -1, 0));

			boolean snapToGrid = userGlue.getBooleanProperty("map_editor_user_properties_snap_to_grid", false);
			label = translator.str("menu.view.snaptogrid.label", "Snap to Grid");
			mnemonic = getMnemonic("menu.view.snaptogrid.mnemonic", "n");
            menu.addElement(SmartMenu.createMenuItem(label, mnemonic, null,
                "Snap to Grid", _renderer, 1, snapToGrid, -1, 0));


			label = translator.str("menu.view.autolayout.label", "Autolayout");
			mnemonic = getMnemonic("menu.view.autolayout.mnemonic", "a");
            // Autolayout is kept in a field only so setEnabledState can switch it on while a map
            // is open.
            menu.addElement(_v_autolayout =
            	SmartMenu.createMenuItem(label, mnemonic, null,
                "Autolayout", _renderer, 0, false, -1, 0));



			label = translator.str("menu.view.label", "View");
			mnemonic = getMnemonic("menu.view.mnemonic", "v");
			mb.put(new MenuItem(label, mnemonic), menu);



            menu = new Vector();


			label = translator.str("menu.server.resync.label", "Resync");
			mnemonic = getMnemonic("menu.server.resync.mnemonic", "r");
            menu.addElement(_s_resync = buildMenuItem(label, mnemonic, KeyEvent.VK_R, -1, listener));
            // Resync stays enabled in every state, since neither setEnabledState nor stateChanged
            // touches it, so it works even with no map open.
            _s_resync.setEnabled(true);

			label = translator.str("menu.server.label", "Server");
			mnemonic = getMnemonic("menu.server.mnemonic", "s");
            mb.put(new MenuItem(label, mnemonic), menu);

        }
    }



    /**
     * Wraps SmartMenu.createMenuItem, passing the label in both name positions together with the
     * shared listener and the given key code and modifiers.
     */
    private JMenuItem
    buildMenuItem(String name,
                  char mnemonic,
                  int fastkey,
                  int modifiers,
                  ActionListener listener) {

        Utility.debug(7, "MapEditor Building menuitem : " + name);
        return SmartMenu.createMenuItem(name, mnemonic, null,
                                                name, listener, 0, false, fastkey, modifiers);
    }

    /**
     * Matches the clicked item by reference against the stored fields in turn; an item that
     * matches none of them is only logged at debug level 6.
     */
    public void
    doMenu(JMenuItem menuitem) {

        if (menuitem == _f_new) {
            Utility.debug(8, "Menu: File -> New");
            doActionNew();
        }
        else if (menuitem == _f_open) {
            Utility.debug(8, "Menu: File -> Open");
            doActionOpen();
        }
        else if (menuitem == _f_saveserver) {
            Utility.debug(8, "Menu: File -> Save");
            doActionSaveServer();
        }
        else if (menuitem == _f_saveasserver) {
            Utility.debug(8, "Menu: File -> Save As");
            doActionSaveAsServer();
        }
        else if (menuitem == _f_close) {
            Utility.debug(8, "Menu: File -> Close");
            doActionClose();
        }
        else if (menuitem == _f_import) {
            Utility.debug(8, "Menu: File -> Import");
            doActionImport();
        }
        else if (menuitem == _e_cut) {
            Utility.debug(8, "Menu: Edit -> Cut");
            doActionCutSelected();
        }
        else if (menuitem == _e_copy) {
            Utility.debug(8, "Menu: Edit -> Cut");
            doActionCopySelected();
        }
        else if (menuitem == _e_paste) {
            Utility.debug(8, "Menu: Edit -> Cut");
            doActionPasteSelected();
        }
        else if (menuitem == _e_delete) {
            Utility.debug(8, "Menu: Edit -> Delete");
            doActionDeleteSelected();
        }
        else if (menuitem == _e_bring_to_front) {
            Utility.debug(8, "Menu: Edit -> Bring to Front");
            doActionBringToFront();
        }
        else if (menuitem == _e_send_to_back) {
            Utility.debug(8, "Menu: Edit -> Send to Back");
            doActionSendToBack();
        }
        else if (menuitem == _e_properties) {
            Utility.debug(8, "Menu: Edit -> Properties..");
            doActionProperties();
        }

        else if (menuitem == _s_resync) {
            Utility.debug(8, "Menu: Server -> Resync");
            doActionServerResync();
        }
        else {
            Utility.debug(6, "Unhandled menu event for " + menuitem.toString());
        }
    }

    /**
     * Applies one of three enable profiles: 1 when no map is open, 2 when a map is open, and 0 or
     * any other value to switch every listed action off.
     */
    public void
    setEnabledState(int state) {

        switch (state) {

            case 1: // If no maps loaded
                _f_open.setEnabled(true);
                _f_new.setEnabled(true);
                _f_saveserver.setEnabled(false);
                _f_saveasserver.setEnabled(false);
                _f_close.setEnabled(false);

                _t_newMap.setEnabled(true);
                _t_openMap.setEnabled(true);
                _t_saveMap.setEnabled(false);


                _t_mvforward.setEnabled(false);
                _t_mvback.setEnabled(false);
                _t_mv2front.setEnabled(false);
                _t_mv2back.setEnabled(false);

                _e_bring_to_front.setEnabled(false);
                _e_send_to_back.setEnabled(false);

                _f_import.setEnabled(false);

                _e_paste.setEnabled(false);
                _e_cut.setEnabled(false);
                _e_copy.setEnabled(false);
                _e_delete.setEnabled(false);
                _e_properties.setEnabled(false);
                _v_autolayout.setEnabled(false);

                break;

            // Profile 2 enables only file actions, Import and Autolayout; edit and reorder actions
            // keep their current state, because stateChanged sets them from the selection.
            case 2:
                _f_open.setEnabled(true);
                _f_new.setEnabled(true);
                _f_saveserver.setEnabled(true);
                _f_saveasserver.setEnabled(true);
                _f_close.setEnabled(true);

                _t_newMap.setEnabled(true);
                _t_openMap.setEnabled(true);
                _t_saveMap.setEnabled(true);

                _f_import.setEnabled(true);

                _v_autolayout.setEnabled(true);


                break;


            case 0:
            default:
                _f_open.setEnabled(false);
                _f_new.setEnabled(false);
                _f_saveserver.setEnabled(false);
                _f_saveasserver.setEnabled(false);
                _f_close.setEnabled(false);

                _t_newMap.setEnabled(false);
                _t_openMap.setEnabled(false);
                _t_saveMap.setEnabled(false);


                _t_mvforward.setEnabled(false);
                _t_mvback.setEnabled(false);
                _t_mv2front.setEnabled(false);
                _t_mv2back.setEnabled(false);

                _e_bring_to_front.setEnabled(false);
                _e_send_to_back.setEnabled(false);

                _e_properties.setEnabled(false);

                _f_import.setEnabled(false);

                _e_paste.setEnabled(false);
                _e_cut.setEnabled(false);
                _e_copy.setEnabled(false);
                _e_delete.setEnabled(false);
                _v_autolayout.setEnabled(false);
                break;

        }
    }

    private void
    doActionOpen() {

        // The list is sorted so the dialog preselects the first name in sort order.
        String[] maplist = _maps.getMapList();
        maplist = Utility.sortStringArray(maplist);

        if (maplist.length == 0) {
            Utility.debug(3, "No maps on server");
            JOptionPane.showMessageDialog(this, translator.str("doactionopen.nomapsonserver","There are no maps on the server" ));
            return;
        }

		ListDialog.translator = translator;
        ListDialog.initialize(this, maplist,
								translator.str("doactionopen.openmap","Open Map..."),
								translator.str("doactionopen.selectmapfromlist","Select a map from the list...:"),
								translator.str("doactionopen.open","Open..."));
        // A null or empty answer means the dialog was dismissed, and nothing changes.
        String picked = ListDialog.showDialog(this, maplist[0]);
        if (picked == null || picked.equals("")) {
            Utility.debug(6, "Canceled");
            return;
        }
        // The current map is closed only after a name is picked, so dismissing the list keeps it
        // open; cancelling the save prompt abandons the open as well.
        if (doActionClose() == false)
            return;
        selectMap(picked);
        repaint();
    }

    /**
     * Closes the open map, first asking about unsaved changes, and returns false only when the
     * user cancels or dismisses that prompt. Whenever it returns true no map is open, the panels
     * are cleared and profile 1 is applied; with no map open it simply repeats that reset.
     */
    private boolean
    doActionClose() {

        boolean result = true;
        MapData openMap;
        if (_currentMapName != null) {

            try {
				openMap = _maps.getMapData(_currentMapName);
			}
			catch (CommunicationException ce) {
				// If the map's data can't be fetched there is nothing to check for changes, so the
				// map is dropped without asking and the close counts as done.
				Utility.debug(1, "Error on close : " + ce.getMessage());
	            selectMap(null);
	            setEnabledState(1);
	            repaint();
	            return true;
			}


            if (openMap.isChanged()) {
                Object[] args = {_currentMapName};
                int r =
                        JOptionPane.showConfirmDialog(this,
                                                      translator.format("doactionclose.wanttosavechangesto", "Do you want to save your changes to \"{0}\"?", args),
                                                      translator.str("doactionclose.savechanges", "Save changes"),
                                                      JOptionPane.YES_NO_CANCEL_OPTION);


                Utility.debug(7, "On close option selected was " + r);

                switch (r) {

                    case JOptionPane.YES_OPTION: // Save
                        // After Yes the close goes ahead whatever the save outcome, because
                        // doActionSaveServer reports its own errors and returns nothing.
                        doActionSaveServer();
                        break;

                    case JOptionPane.NO_OPTION: // close with out saving
                        try {
							// No resets the map's data with initialiseMap(null) before the map is
							// unselected; a failure here is only logged and the close still
							// proceeds.
							_maps.getMapData(_currentMapName).initialiseMap(null);
						}
						catch (CommunicationException ce) {
							Utility.debug(1, "Error on close while cleaning current map:" + ce.getMessage());
						}
                        break;

                    case JOptionPane.CANCEL_OPTION:
                        Utility.debug(3, "Close canceld");
                        result = false;
                        break;

                    // Reached when the dialog is closed without pressing a button, which is
                    // treated like Cancel.
                    default:
                        Utility.debug(3, "Close canceld");
                        result = false;
                        break;
                }
            }
        }
        if (result == false)
            return false;
        selectMap(null);
        repaint();
        setEnabledState(1);
        return result;
    }

    /**
     * Closes the current map first, then asks for a name until one is accepted or the user
     * cancels. Each answer is checked in order: already existing, then not legal, then whether
     * _maps.newMap creates it. A null result from newMap sends the user back to the prompt. An
     * accepted map is selected and saved at once through doActionSaveServer.
     */
    private void
    doActionNew() {

        if (doActionClose() == false)
            return;

		String s = translator.str("doactionnew.enternamefornewmap", "Please enter a name for your new map");
        String newName =
                JOptionPane.showInputDialog(this, s);
        boolean mapNameIsOk = false;
        while (!mapNameIsOk) {
            // A null answer means the input dialog was cancelled, which ends the loop without
            // creating a map.
            if (newName == null) {
                mapNameIsOk = true;
            }
            else if (_maps.isExistingMap(newName)) {
                Object[] args = {newName};
				s = translator.format("doactionnew.alreadyexist", "\"{0}\" already exists, please try a different name.", args);
                newName =
                        JOptionPane.showInputDialog(this, s);
            }
            else if (!validateName(newName)) {
                Object[] args = {newName};
				s = translator.format("doactionnew.notlegalname", "\"{0}\" is not a legal name.\nMap names can contain only alphanumeric characters.", args);
                newName =
                        JOptionPane.showInputDialog(this, s);
            }
            else if (_maps.newMap(newName) == null) {
                Object[] args = {newName};
				s = translator.format("doactionnew.invalidorinuse", "\"{0}\" is invalid or in use,\nplease try a different name", args);
                newName =
                        JOptionPane.showInputDialog(this, s);
            }
            else {
                mapNameIsOk = true;
            }
        }
        if (newName != null) {
            selectMap(newName);
            setEnabledState(2);

            doActionSaveServer();
        }
    }

    /**
     * What counts as legal is decided entirely by MapDataGroup.isValidName; the message shown for
     * a rejected name states the rule only as text.
     */
    private boolean
    validateName(String name) {

        return _maps.isValidName(name);
    }

    /**
     * Saves the open map through _maps, resets the title without any asterisk stateChanged added,
     * then asks EditorApplet to reload the page for that map. A MapException is only logged, with
     * no message to the user, while a communication failure is shown in a dialog; both skip the
     * title reset and the reload.
     */
    private void
    doActionSaveServer() {


        //save the current map

        // first need to ensure there is a map open
        if (_currentMapName == null)
            return;

        try {
			_maps.saveMap(_currentMapName);

            setOwnerFrameTitle(pageTitle + " - " + _currentMapName);
        	EditorApplet.reload_page(_currentMapName);
        }
        catch (MapException me) {
			Utility.debug(1, me.getMessage());
        }
        catch (CommunicationException ce) {
			JOptionPane.showMessageDialog(this,
					  					translator.str("doactionsaveserver.errorwhilesavingmap","An error occured while saving the map")+ ",\n" + ce.getMessage());
            Utility.debug(1, "Error on SaveServer:" + ce.getMessage());
        }

    }

    /**
     * Asks for a new name with the same existing-name and legal-name checks as doActionNew, but
     * creates nothing inside the loop; saveAsMap is called only once a name passes both checks,
     * and a cancelled prompt ends the action with nothing saved.
     */
    private void
    doActionSaveAsServer() {

        // first ensure there is a map open
        if (_currentMapName == null) {
            return;
        }

        // then get name from the user
        String newName = JOptionPane.showInputDialog(this,
        		translator.str("doactionsaveasserver.whatnameuse", "What name do want to use?"),
				translator.str("doactionsaveasserver.saveas", "Save As"), JOptionPane.QUESTION_MESSAGE);

        boolean mapNameIsOk = false;
        while (!mapNameIsOk) {
            if (newName == null) {
                mapNameIsOk = true;
            }
            else if (_maps.isExistingMap(newName)) {
                Object[] args = {newName};
				String s = translator.format("doactionnew.alreadyexist",
                              "\"{0}\" already exists, please try a different name.", args);
                newName =
                        JOptionPane.showInputDialog(this, s,
						translator.str("doactionsaveasserver.saveas", "Save As"), JOptionPane.QUESTION_MESSAGE);
            }
            else if (!validateName(newName)) {
                Object[] args = {newName};
				String s = translator.format("doactionnew.notlegalname",
                              "\"{0}\" is not a legal name.\nMap names can contain only alphanumeric characters.", args);
                newName =
                        JOptionPane.showInputDialog(this, s,
						translator.str("doactionsaveasserver.saveas", "Save As"), JOptionPane.QUESTION_MESSAGE);
            }
            else {
                mapNameIsOk = true;
            }
        }

        if (newName == null) {
            // do nothing
        }
        else {
            try {
				// A true result switches the editor to the new name, and the reload then uses
				// whatever _currentMapName holds: saving "alpha" as "beta" reloads "beta", while a
				// false result reloads "alpha".
				if (_maps.saveAsMap(_currentMapName, newName)) {
					selectMap(newName);
	                setEnabledState(2);
            	}
            	
            	// Reload the page if necessary.
                EditorApplet.reload_page(_currentMapName);
                
            }
            catch (CommunicationException ce) {
                // On a communication failure no switch and no reload happen, and the original map
                // stays open.
                Utility.debug(1, "Error in SaveAsServer:" + ce.getMessage());
                JOptionPane.showMessageDialog(this,
                                              translator.str("doactionsaveasserver.errorwhilesavingmap","An error occured while saving the map") + ",\n" + ce.getMessage() + ".\n" +
                                              translator.str("doactionsaveasserver.originalmapremainopen","The original map will remain open."));
            }
        }
    }

    /**
     * Import an image file to the resources directory, if the file
     * is recognised as an image file.
     * <i>only gif and jpeg are supported at present</i>
     * Notification of success or failure is displayed in a popup.
     */
    private void
    doActionImport() {

        // first ensure there is a map open
        if (_currentMapName == null)
            return;

        // The chooser starts in the configured resources directory when that path exists,
        // otherwise in the chooser's default directory.
        String resourcedir = WebtopProps.getInstance().getFileProperty("resources.directory");
        JFileChooser chooser;
        // Run normal file chooser dialog if resource directory property invalid
        File resDir = new File(resourcedir);
        if (resDir.exists()) {
            chooser = new JFileChooser(resourcedir);
        }
        else {
            chooser = new JFileChooser();
        }
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File imagefile = chooser.getSelectedFile();
            String imagename = imagefile.getName();
            String absolutepathname = imagefile.getAbsolutePath();

            // Can import only regular files
            if (!imagefile.isFile()) {
                JOptionPane.showMessageDialog(this,
                                              translator.str("doactionsaveasserver.importfailed.mustbefile", "Import must be a file."));
                Utility.debug(7, "Error grabbing local image file " + imagename + ": not a file");
                return;
            }

            // Check we like this image type
            if (!imagename.endsWith(".gif")
                && !imagename.endsWith(".jpg")
                && !imagename.endsWith(".jpeg")) {
                // The extension test is case-sensitive, so a name such as "map.GIF" is refused
                // here along with every other type.
                JOptionPane.showMessageDialog(this,
                                              translator.str("doactionimport.importfailed.filetypenotsupported", "Import failed, file type not supported."));
                Utility.debug(7, "Error grabbing local image file " + imagename + ": file type not supported");
                return;
            }

            // Check that file not a repeat of an existing one
            String[] imageList = getResourceList();

            // A null list, returned when no map is open or the lookup fails, skips the duplicate
            // check; names are compared exactly, case included.
            if (imageList != null) {
                int size = imageList.length;
                for (int i = 0; i < size; i++) {
                    if (imagename.equals(imageList[i])) {
                        Object[] args = {imagename, _currentMapName};
            			JOptionPane.showMessageDialog(this,
                                                  translator.format("doactionimport.image", "Image {0} already found in resources for {1}.", args));
                        Utility.debug(7, "Image " + imagename + " already found in resources for " + _currentMapName + ".");
                        return;
                    }
                }
            }

            // try and store the image at the server
            if (processImport(imagename, absolutepathname)) {
                // After a successful upload the resources are resynced so the new image shows up
                // in the map properties panel; if that resync fails the file has been sent but the
                // user is told it isn't available.
                Utility.debug(7, "Local file import successful: resynching resources");
                if (refreshImageList()) {
                    Utility.debug(7, "Resource resynch successful.");
                    Object[] args = {imagename, _currentMapName};
					JOptionPane.showMessageDialog(this,
                                                  translator.format("doactionimport.importsuccess.addedtoresources", "Import successful, image {0} added to resources for {1}.", args));
                }
                else {
                    Utility.debug(7, "Resource resynch not successful.");
                    JOptionPane.showMessageDialog(this,
                                                  translator.str("doactionimport.errorrefresh", "Error refreshing resources list, image not available."));
                }
            }
            else {
                // Error reported internally
                JOptionPane.showMessageDialog(this,
                                              translator.str("doactionimport.importfailed.errortransfer", "Import failed, error transferring file."));
                return;
            }
        }
    }

    /**
     * Gather the list of resource names from the glue.
     */
    private String[]
    getResourceList() {

        // first ensure there is a map open
        String[] imageList = null;
        // Returns null rather than an empty array when no map is open or the map data can't be
        // fetched.
        if (_currentMapName == null)
            return imageList;

        try {
            MapData md = _maps.getMapData(_currentMapName);
            imageList = md.getImageList();
        }
        catch (CommunicationException ce) {
        	Utility.debug(7, "CommunicationException whilst accessing MapData: " +
        				  					ce.getMessage());
		}
        return imageList;
    }

    /**
     * Load a map into the viewer.
     * <p>
     * This method is simply a wrapper for selectMap(String map)
     * that writes the relevant panel and widget state changes into the
     * swing EDT rather than locally in the calling thread.
     */
	public boolean
    loadMap(final String map) {

		// Loading the map that is already open, or passing null while none is open, does nothing
		// and reports success.
		if (_currentMapName == null && map == null) {
            return true;
        }
        else if (_currentMapName != null && _currentMapName.equals(map)) {
            return true;
        }

		// Fetched on the calling thread, but inside the task below it is only used for a debug
		// message.
		final String[] maplist = _maps.getMapList();

		try {
			// The close prompt and selectMap run later on the event thread, so this method returns
			// true before the map is loaded, even if the user then cancels the close. A null or
			// empty name is ignored inside the task, so loadMap(null) does not unload an open map.
			SwingUtilities.invokeLater(new Runnable() {

            	public void
            	run() {
            		if (maplist.length == 0) {
						Utility.debug(3, "No maps on server");
        			}
					if (map == null || map.equals("")) {
            			Utility.debug(5, "Trying to load a map without a name");
            			return;
        			}
        			if (doActionClose() == false) {
        				return;
        			}
        			selectMap(map);
				}
			});
        }
        catch (Exception ie) {
        }

        repaint();
        return true;
    }

    /**
     * Queues doActionNew on the event thread and returns true at once; the outcome of the name
     * dialog is not reported back to the caller.
     */
    public boolean
    newMap() {

        try {
			SwingUtilities.invokeLater(new Runnable() {

            	public void
            	run() {
            		doActionNew();
            	}
			});
        }
        catch (Exception ie) {
        }

        repaint();
        return true;
    }

	/**
	 * Refresh the list of images in the resources area.
	 * 
	 * <i>n.b.</i>  The resources list can <i>only</i> be 
	 * updated if something is currently loaded.
	 * Update where no map loaded fails gracefully but 
	 * is pointless.
	 * 
	 * @return	true for successfully resync'd
	 */
    private boolean
    refreshImageList() {

        // Without an open map there is nothing to resync, so it reports failure straight away.
        if (_currentMapName == null) {
            return false;
        }
        
        // The map data resyncs its resources first and the properties panel is refreshed from it
        // afterwards, so the panel shows the updated image list.
        try {
			MapData md = _maps.getMapData(_currentMapName);
			md.doResResync();
			_mapProperties.refreshImages(md);
			return true;
        }
        catch (CommunicationException ce) {
        	Utility.debug(7, "CommunicationException whilst accessing MapData: " +
        						ce.getMessage());
        	return false;
		}
    }

    /**
     * Copies an image from local fs - if <code>imagename</code> is a valid file and
     * <code>absolutepathname</code> is a valid pathname for this file - to the resources folder on
     * the server, to be used as part of the current map graphics.
     * @param imagename         String name of file to copy, <code>absolutepathname</code> must end with this name
     * @param absolutepathname  local fs path to file to copy, must end with <code>imagename</code>
     * @return                  true if transfer successful, false if not
     */
	private boolean
    processImport(String imagename, String absolutepathname) {

        boolean success = false;

        // The server path is the map name, the platform separator and the file name: map "harbour"
        // with "dock.gif" gives "harbour/dock.gif" where the separator is '/'.
        String target = _currentMapName + File.separator + imagename;

        File imagefile = null;
        FileInputStream imagestream = null;

        try {
            imagefile = new File(absolutepathname);
            MapData mapdata = _maps.getMapData(_currentMapName);
            ResourceGlue glueAPI = mapdata.getResourceAPI();
            if (imagefile != null) {
                imagestream = new FileInputStream(imagefile);
                // putMapResource reads the open stream and reports whether the server stored it;
                // false is only logged and returned.
                success = glueAPI.putMapResource(target, imagestream);
                if (!success) {
                    Utility.debug(7, "MapEditor.processImport(): Error importing image: error at glue/server interface");
                }
            }
        }
        catch (CommunicationException ce) {
        	Utility.debug(7, "MapEditor.processImport():CommunicationException whilst accessing MapData: " +
        				  					ce.getMessage());
		    success = false;
        }
        catch (FileNotFoundException nfe) {
            Utility.debug(7, "MapEditor.processImport():FileNotFoundException importing image " + imagefile.toString() +
                          			            ": " + nfe.getMessage());
            success = false;
        }
        catch (IOException ioe) {
            Utility.debug(7, "MapEditor.processImport():IOException importing image " + imagefile.toString() +
							            ": " + ioe.getMessage());
            success = false;
        }
        finally {
            // The stream is closed whatever happened; a failure while closing is ignored, as the
            // result is already decided.
            if (imagestream != null) {
                try {
                    imagestream.close();
                }
                catch (IOException ioe) {
                    // ignored
                }
            }
        }

        return success;
    }

    /**
     * Reloads the map list through _maps.resync, first offering to save unsaved changes to the
     * open map. Yes saves; a MapException is shown and the resync goes on, while a communication
     * failure asks whether to continue. No resyncs without saving, and Cancel or a dismissed
     * dialog aborts. With no map open it just resyncs and stays in profile 1.
     */
    private void
    doActionServerResync() {

        if (_currentMapName != null) {
			MapData openMapData;
			try {
				openMapData = _maps.getMapData(_currentMapName);
			}
			catch (CommunicationException ce) {
		        // If even the open map's data can't be fetched, the resync is abandoned and
		        // nothing else changes.
		        Utility.debug(1, "Error in ServerResync:" + ce.getMessage());
        		JOptionPane.showMessageDialog(this, 
        		  translator.str("doactionserverresync.resyncfailed","Resync failed, it is recommended that you reload the editor."));

				return;
			}

            if (openMapData.isChanged()) {
                boolean result = true;

				Object[] args = {_currentMapName};
                int r =
                        JOptionPane.showConfirmDialog(this,
                        		translator.format("doactionserverresync.changesmadewanttosave", "Changes have been made to \"{0}\", do you want to save them ?", args),
                                                      translator.str("doactionserverresync.savechanges","Save changes"),
                                                      JOptionPane.YES_NO_CANCEL_OPTION);
                Utility.debug(7, "On modified map resync option selected was " + r);

                switch (r) {
                    case JOptionPane.YES_OPTION: //Save
                        try {
							_maps.saveMap(_currentMapName);
                    	}
                    	catch (MapException me) {
                    		Object[] args2 = {_currentMapName, me.getMessage()};
                    		JOptionPane.showMessageDialog(this, 
                    		  translator.format("doactionserverresync.erroroccuredwhilesaving", "An error occured while saving \"{0}\".\n{1}.", args2),
                    		  translator.str("doactionserverresync.errorresync", "Error in Resync"), JOptionPane.ERROR_MESSAGE);
                    		Utility.debug(1, "While in resync got error :" + me.getMessage());
                    	}
                        catch (CommunicationException ce) {
                            Object[] args3 = {ce.getMessage()};
                    		Utility.debug(1, "Error in ResyncServer while saving current:" + ce.getMessage());
                    		// Option to continue with resync of other maps
    						int errorOption = JOptionPane.showConfirmDialog(this,
    								translator.format("doactionserverresync.errorwhilesavingcurrentmap", "An error occured while saving the current map,\n{0}.\nDo you wish to continue with the resync?", args3),
    								translator.str("doactionserverresync.errorresync", "Error in Resync"), JOptionPane.YES_NO_OPTION);
    						if (errorOption != JOptionPane.YES_OPTION) {
	                            Utility.debug(1, "User cancled Resync");
        	                    JOptionPane.showMessageDialog(this,
        	                    translator.str("doactionserverresync.resynccancelled", "Resync cancled by user after error"));
                    	        return;
						    } else {
                    	    	Utility.debug(1, "User continued wirth resync");
                        	}
                        } // End catch (CommunicationException ce)
                        break;
                    case JOptionPane.NO_OPTION: // close with out saving
                        break;
                    case JOptionPane.CANCEL_OPTION:
                        Utility.debug(3, "Resync canceld");
                        result = false;
                        break;
                    default:
                        Utility.debug(3, "Resync canceld");
                        result = false;
                        break;
                } // end switch (r)

                if (!result)
                    return;

            } // end if (openMapData.isChanged())
        } // end if (_currentMapName != null)


        // The name is kept before selectMap(null) clears it, so the same map can be reopened
        // afterwards; unselecting first also detaches this editor from the old map data before
        // _maps.resync runs.
        String openMap = _currentMapName;

        Utility.debug(8, "Current open map = " + openMap);

        selectMap(null);

        _maps.resync();


        if (openMap != null) {

            String[] maplist = _maps.getMapList();

            // An empty list is reported, and the search below then finds nothing, leaving the
            // editor without a map.
            if (maplist.length == 0) {
                Utility.debug(2, "All maps have been delete from server, detected in resync");
                JOptionPane.showMessageDialog(this,
                                              translator.str("doactionserverresync.nomapsonserver","There are no maps on the server"));
            }

            boolean mapstillexists = false;
            for (int i = 0; i < maplist.length; i++) {
                Utility.debug(8, "Resync: Map " + i + " = " + maplist[i]);
                if (maplist[i].equals(openMap)) {
                    Utility.debug(8, "Resync: Found map in new list");
                    mapstillexists = true;
                    break;
                }
            }

            // Only a map still present on the server is reopened; otherwise the editor stays empty
            // in profile 1.
            if (mapstillexists) {
                selectMap(openMap);
                repaint();
                setEnabledState(2);
            }
            else {
                repaint();
                setEnabledState(1);
            }
        } // end if (openMap != null)

    }

    /**
     * Cuts the selection into the map's clipboard, then enables Paste according to whether that
     * clipboard now holds something; any failure in that second step is ignored.
     */
    private void
    doActionCutSelected() {

        MapData currentMap = getCurrentMapData();
        if (currentMap != null) {
            currentMap.cutVisual();
        }

        try {
            _e_paste.setEnabled(_maps.getMapData(_currentMapName).isClipboardFull());
        }
        catch (Exception e) {
        }
    }

    /**
     * Copies through copyVisual and then refreshes Paste the same way as cut.
     */
    private void
    doActionCopySelected() {

        MapData currentMap = getCurrentMapData();
        if (currentMap != null) {
            currentMap.copyVisual();
        }

        try {
            _e_paste.setEnabled(_maps.getMapData(_currentMapName).isClipboardFull());
        }
        catch (Exception e) {
        }

    }

    /**
     * Paste and delete act only when the map data can be fetched; a failed fetch has already been
     * reported by getCurrentMapData.
     */
    private void
    doActionPasteSelected() {

        MapData currentMap = getCurrentMapData();
        if (currentMap != null) {
            currentMap.pasteVisual();
        }
    }


    private void
    doActionDeleteSelected() {

        MapData currentMap = getCurrentMapData();
        if (currentMap != null) {
            currentMap.deleteSelected();
        }
    }

    /**
     * Returns the open map's data, or null after an error dialog when it can't be fetched; every
     * caller treats null as nothing to do.
     */
    private MapData
    getCurrentMapData() {

        MapData currentMap = null;
        	try {
				currentMap = _maps.getMapData(_currentMapName);
			}
			catch (CommunicationException ce) {
            	String msg = "{0}\n" + translator.str("getcurrentmapdata.restarteditor", "Please restart the editor.");
            	Object[] args = {ce.getMessage()};
            	JOptionPane.showMessageDialog(this, MessageFormat.format(msg, args), 
            	translator.str("getcurrantmapdata.servercommerror","Server Communication Error"), JOptionPane.ERROR_MESSAGE);
        	}
        
        return currentMap;
    } 

    private void
    doActionBringToFront() {
        MapData md = getCurrentMapData();
        if (md != null) {
            md.moveVisualToFront();
        }
    }

    private void
    doActionSendToBack() {
        MapData md = getCurrentMapData();
        if (md != null) {
            md.moveVisualToBack();
        }
    }


    /**
     * Opens the properties window whenever map data is available, without checking for a
     * selection; selectMap already gave the window that map's data.
     */
    private void
    doActionProperties() {

        MapData md = getCurrentMapData();
        if (md != null) {
            _propertiesWindow.setVisible(true);
        }
    }

    /**
     * Switches the editor to the named map, or to no map for null. It first unsubscribes from the
     * old map so its events stop reaching stateChanged, then hands the new map data to the visual
     * toolbar, renderer, properties window and map properties panel, and subscribes to it.
     */
    public void
    selectMap(String name) {

        if (_currentMapName != null) {
			try {
				(_maps.getMapData(_currentMapName)).removeChangeListener(this);
            }
            catch (CommunicationException ce) {
                Utility.debug(1, "Error in selecting map:" + ce.getMessage());
            }
        }
        if (name == null) {
            _visuals.setMapData(null);
            _renderer.setMap(null);
            _propertiesWindow.setMapData(null);
            _currentMapName = null;
            _mapProperties.setMapData(null);
            setEnabledState(1);
            setOwnerFrameTitle(pageTitle);

        }
        else {

			MapData md = null;
			try {
				md = _maps.getMapData(name);
			}
			catch (CommunicationException ce) {
				 Utility.debug(1, "Error opening selected map:" + ce.getMessage());
	             JOptionPane.showMessageDialog(this,
				 						translator.str("selectmap.unableopenmap","Unable to open map")+" \""+name+"\",\n"+ce.getMessage()+".");
                // If the new map can't be fetched no map is marked open and profile 1 is applied;
                // the old map was already unsubscribed above.
                _currentMapName = null;
                setEnabledState(1);
                setOwnerFrameTitle(pageTitle);
                return;
			}

            _visuals.setMapData(md);
            _renderer.setMap(md);
            _propertiesWindow.setMapData(md);
            _currentMapName = name;

            WaveMap m = md.getMap();
            _mapProperties.setMapData(md);

            md.addChangeListener(this);

            setEnabledState(2);
            // The title uses the name stored inside the map itself rather than the lookup key.
            setOwnerFrameTitle(pageTitle + " - " + m.getName());

            // The changed flag is cleared last, so the freshly loaded map counts as unmodified and
            // closing it right away does not prompt to save.
            md.clearChanged();
        }
    }


    protected void
    setOwnerFrameTitle(String title) {
        _containingFrame.setTitle(title);
    }

    /**
     * Not a pure query: it runs doActionClose, which may prompt to save and then closes the map.
     * It returns false when the close went ahead and true only when the user cancelled it.
     */
    public boolean
    isModified() {

        if (doActionClose()) {
            return false;
        }
        return true;
    }

    /**
     * Creates the map collection with the static translator and the stored locale, and always
     * returns true.
     */
    public boolean
    start() {

		MapDataGroup.translator = translator;
        _maps = new MapDataGroup();
		_maps.setLocale(locale);

        return true;
    }


    /**
     * Handles toolbar clicks. The file buttons run their action first; then every click goes on to
     * fetch the current map data, and the reorder buttons act only when that fetch returns data.
     */
    public void
    actionPerformed(ActionEvent ae) {

        // Clicks are ignored until start has created _maps.
        if (_maps == null) {
            return;
        }

        Object o = ae.getSource();

        if (o == _t_newMap) {
            doActionNew();

        }
        else if (o == _t_openMap) {
            doActionOpen();

        }
        else if (o == _t_saveMap) {
            doActionSaveServer();

        }

        MapData md = getCurrentMapData();

        if (md == null) {
            return;
        }

        if (o == _t_mvforward) {
            // Bring the selected visual forward
            md.moveVisualForward();
        }
        else if (o == _t_mvback) {
            // Move the Selected visual back one
            md.moveVisualBack();
        }
        else if (o == _t_mv2front) {
            md.moveVisualToFront();
        }
        else if (o == _t_mv2back) {
            md.moveVisualToBack();
        }
    }

    /**
     * Vector allows duplicates, so a listener added twice is notified twice; removeChangeListener
     * removes one occurrence per call.
     */
    public void
    addChangeListener(ChangeListener cl) {
        changeListeners.addElement(cl);
    }

    public void
    removeChangeListener(ChangeListener cl) {
        changeListeners.removeElement(cl);
    }

    /**
     * Notifies listeners from the newest back to the oldest; walking from the end also keeps the
     * loop valid if a listener removes itself while handling the event.
     */
    protected void
    fireChangeEvent() {

        ChangeEvent c = new ChangeEvent(this);
        for (int i = changeListeners.size() - 1; i >= 0; i--) {
            ChangeListener cl = (ChangeListener) changeListeners.elementAt(i);
            cl.stateChanged(c);
        }
    }



    /**
     * Reacts to change events such as those from the open map, which selectMap subscribed to, and
     * from color frames, then sets the selection-dependent actions. With nothing selected only
     * Paste can be on, when the clipboard holds something; with a selection every edit and reorder
     * action is enabled and the title gets an asterisk.
     */
    public void
    stateChanged(ChangeEvent ce) {
        // Events arriving while no map is open are ignored.
        if (_currentMapName == null)
            return;

        if (ce.getSource() instanceof ColorFrame) {
            // A color frame change also schedules a renderer repaint within 1 ms; the enable logic
            // below still runs.
            _renderer.repaint(1L);
        }

        MapData md = null;
        try {
            md = _maps.getMapData(_currentMapName);
        }
        catch (CommunicationException com_ex) {
            Utility.debug(1, "Durring a state change, unable to load the current map:" + com_ex.getMessage());
            JOptionPane.showMessageDialog(this, translator.str("statechanged.seriouserrorduringnormalop", "A serious error has occured durring normal operation,\nIt is recommended that you restart the editor."));

        }
        // If the map can't be fetched, every selection action, Paste included, is switched off.
        if (md == null) {
            _t_mvforward.setEnabled(false);
            _t_mvback.setEnabled(false);
            _t_mv2front.setEnabled(false);
            _t_mv2back.setEnabled(false);

            _e_delete.setEnabled(false);
            _e_cut.setEnabled(false);
            _e_copy.setEnabled(false);
            _e_paste.setEnabled(false);

            _e_bring_to_front.setEnabled(false);
            _e_send_to_back.setEnabled(false);
            _e_properties.setEnabled(false);

            return;
        }
        MVisual mvis = md.getSelected();

        if (mvis == null) {
            _t_mvforward.setEnabled(false);
            _t_mvback.setEnabled(false);
            _t_mv2front.setEnabled(false);
            _t_mv2back.setEnabled(false);

            _e_delete.setEnabled(false);
            _e_cut.setEnabled(false);
            _e_copy.setEnabled(false);
            _e_bring_to_front.setEnabled(false);
            _e_send_to_back.setEnabled(false);
            _e_properties.setEnabled(false);
            _e_paste.setEnabled(md.isClipboardFull());

        }
        else {
            _t_mvforward.setEnabled(true);
            _t_mvback.setEnabled(true);
            _t_mv2front.setEnabled(true);
            _t_mv2back.setEnabled(true);
            _e_delete.setEnabled(true);
            _e_cut.setEnabled(true);
            _e_copy.setEnabled(true);
            _e_paste.setEnabled(md.isClipboardFull());
            _e_bring_to_front.setEnabled(true);
            _e_send_to_back.setEnabled(true);
            _e_properties.setEnabled(true);

            setOwnerFrameTitle(pageTitle + " - " + _currentMapName + "*");

        }

    }


    /**
     * Keyboard editing of the selected visual on the renderer: Delete removes it, Enter opens the
     * properties window, and the arrow keys or the letters U, D, L and R move it, or resize it
     * while Shift is held.
     */
    class VisualKeyListener
            extends KeyAdapter {

        /**
         * Without an open map or a selected visual every key is ignored; Delete and Enter act
         * before the step size is worked out, so modifiers make no difference to them.
         */
        public void keyPressed(KeyEvent e) {

            MapData md = getCurrentMapData();
            if (md == null)
                return;
            MVisual visual = md.getSelected();
            if (visual == null)
                return;

            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                md.deleteSelected();
                return;
            }
            else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                doActionProperties();
                return;
            }

            int keyCode = e.getKeyCode();

            // Step size is 1 unit, or 5 with Ctrl, when snapping is off; with snapping on it is
            // one grid step, doubled by Ctrl. With a grid of 10, Ctrl+Right moves by 20 and the
            // result is then snapped.
            int delta = 1;
            if (_renderer.snapToGrid()) {
                delta = _renderer.getGridSize();
                if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                    delta += delta;
            }
            else if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                delta = 5;

            if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0)
                resizeVisual(visual, delta, keyCode);
            else
                moveVisual(visual, delta, keyCode);
        }

        /**
         * Moves the visual's x/y point by delta, clamped at 0 for up and left, and snaps the
         * result when snapping is on. Lines, which also carry an x2/y2 end, get that end shifted
         * too. It expects Integer x and y properties; unlike resizeVisual it catches nothing.
         */
        protected void moveVisual(MVisual visual, int delta, int keyCode) {

            int y = ((Integer) visual.getProperty("y")).intValue();
            int x = ((Integer) visual.getProperty("x")).intValue();

            if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_U) {
                int oldy = y;
                if (y >= delta)
                     y -= delta;
                else
                    y = 0;
                if (_renderer.snapToGrid()) {
                    y = _renderer.getNearestYSnapToGridPoint(y);
                }
                visual.setProperty("y", new Integer(y));

                if (visual instanceof MLine ||
                    visual instanceof MLineEntity) {
                    int y2 = ( (Integer) visual.getProperty("y2")).intValue();
                    // The end moves by the distance actually travelled rather than by delta, so
                    // clamping carries over: with y 3, y2 40 and delta 10, y becomes 0 and y2
                    // becomes 37 when snapping is off.
                    y2 -= (oldy - y);
                    if (_renderer.snapToGrid()) {
                        y2 = _renderer.getNearestYSnapToGridPoint(y2);
                    }
                    visual.setProperty("y2", new Integer(y2));
                }


            }
            else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_D) {
                y += delta;
                if (_renderer.snapToGrid()) {
                    y = _renderer.getNearestYSnapToGridPoint(y);
                }
                visual.setProperty("y", new Integer(y));

                if (visual instanceof MLine ||
                    visual instanceof MLineEntity) {
                    int y2 = ( (Integer) visual.getProperty("y2")).intValue();
                    // Moving down or right has no upper bound, so here the end moves by the full
                    // delta.
                    y2 += delta;
                    if (_renderer.snapToGrid()) {
                        y2 = _renderer.getNearestYSnapToGridPoint(y2);
                    }
                    visual.setProperty("y2", new Integer(y2));
                }
            }
            else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_L) {
                int oldx = x;
                if (x >= delta)
                    x -= delta;
                else
                    x = 0;
                if (_renderer.snapToGrid()) {
                    x = _renderer.getNearestXSnapToGridPoint(x);
                }

                visual.setProperty("x", new Integer(x));

                if (visual instanceof MLine ||
                    visual instanceof MLineEntity) {
                    int x2 = ( (Integer) visual.getProperty("x2")).intValue();
                    x2 -= (oldx - x);
                    if (_renderer.snapToGrid()) {
                        x2 = _renderer.getNearestXSnapToGridPoint(x2);
                    }
                    visual.setProperty("x2", new Integer(x2));
                }
            }
            else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_R) {
                x += delta;
                if (_renderer.snapToGrid()) {
                    x = _renderer.getNearestXSnapToGridPoint(x);
                }
                visual.setProperty("x", new Integer(x));
                if (visual instanceof MLine ||
                    visual instanceof MLineEntity) {
                    int x2 = ( (Integer) visual.getProperty("x2")).intValue();
                    x2 += delta;
                    if (_renderer.snapToGrid()) {
                        x2 = _renderer.getNearestXSnapToGridPoint(x2);
                    }
                    visual.setProperty("x2", new Integer(x2));
                }

            }
        }

        /**
         * Shift with Up or Down shrinks or grows the height, with Left or Right the width; sizes
         * are not snapped to the grid. Any failure, such as a visual without Integer h and w
         * properties, is swallowed and the key does nothing.
         */
        protected void resizeVisual(MVisual visual, int delta, int keyCode) {

            try {
                int h = ((Integer) visual.getProperty("h")).intValue();
                int w = ((Integer) visual.getProperty("w")).intValue();

                if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_U) {
                    // Shrinking stops at 1: h 4 with delta 5 gives 1.
                    h = h - delta > 0 ? h - delta : 1;
                    visual.setProperty("h", new Integer(h));
                }
                else if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_D) {
                    h += delta;
                    visual.setProperty("h", new Integer(h));
                }
                else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_L) {
                    w = w - delta > 0 ? w - delta : 1;
                    visual.setProperty("w", new Integer(w));
                }
                else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_R) {
                    w += delta;
                    visual.setProperty("w", new Integer(w));
                }

            }
            catch (Exception e) {
            }
        }
    }

	/**
	 * Only stores the locale; start is the one place it is read.
	 */
	public void
	setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Uses the first character of the translated text; if the lookup or indexing throws, for
	 * example on an empty translation, the mnemonic falls back to '0'.
	 */
	protected char
	getMnemonic(String key, String defaultVal) {

		char result = '0';
		try {
			result = translator.str(key, defaultVal).charAt(0);
		} catch (Exception e) {}
		return result;
	}
}
