/*
 * Top-level editor panel that hosts a MapEditor, installs a menu bar on the containing frame, and
 * rebuilds that menu bar and the tool bar whenever the editor reports a change. Menus come from an
 * ordered dictionary the editor supplies. An entry labeled with the translated File label is
 * merged into the File menu ahead of Exit, and every other entry becomes its own menu, with Help
 * placed last. Exit closes through the container only when the editor reports no modifications.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.applets.editor.EditorFrame;
import com.velvedex.wave.applets.utils.HelpBroker;
import com.velvedex.wave.identity.Identity;
import com.velvedex.wave.uicomponents.AboutBox;
import com.velvedex.wave.uicomponents.SmartMenu;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Editor extends JPanel implements ChangeListener, MapEditorResources {

  public final static String ABOUT_BOX_TITLE_STRING = Identity.getProduct();

  private JComponent _editorToolBar;

  private ContainingFrame _container;
  private JMenuBar _menuBar;
  private JMenu _fileMenu;
  private JMenu _helpMenu;
  private JMenuItem _exit;
  private EditorPane _editor;

  private Locale locale = Locale.getDefault();
  public static NCWTranslator translator = null;

  public Editor(ContainingFrame container) {
    _container = container;

    this.setLayout(new BorderLayout());

    // MapEditor reads a static translator, so it is handed over before the MapEditor is built; the
    // static translator here must already be set.
    MapEditor.translator = translator;
    _editor = new MapEditor(container);
    _editor.setLocale(locale);
    _editorToolBar = null;

    _menuBar = new JMenuBar();
    _container.setJMenuBar(_menuBar);

    String label = translator.str("menu.file.exit.label", "Exit");
    _exit = new JMenuItem(label);
    // getMnemonic takes the first character of the translated string.
    char mnemonic = getMnemonic("menu.file.exit.mnemonic", "x");
    _exit.setMnemonic(mnemonic);
    _exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        prepareExit();
      }
    });
    // Ctrl+Q triggers the same exit path as choosing the item.
    _exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));

    label = translator.str("menu.file.label", "File");
    _fileMenu = new JMenu(label);
    mnemonic = getMnemonic("menu.file.mnemonic","f");
    _fileMenu.setMnemonic(mnemonic);

    label = translator.str("menu.help.label", "Help");
    _helpMenu = new JMenu(label);
    mnemonic = getMnemonic("menu.help.mnemonic", "h");
    _helpMenu.setMnemonic(mnemonic);

    String isInApplet = EditorProps.getProperty("webtop.applet");
    // The help index is offered only when webtop.applet parses as true, and Boolean.valueOf
    // accepts "true" in any case.
    if (isInApplet != null && Boolean.valueOf(isInApplet).booleanValue()) {
      // help menu item
      ActionListener helpListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          try {
            HelpBroker.showTopic(e.getActionCommand());
          }
          catch (Exception ex) {
            com.velvedex.wave.utility.Utility.debug(2, "Editor Unable to display help. " + ex.getMessage());
          }
        }
      };
      label = translator.str("menu.help.index.label", "Index...");
      mnemonic = getMnemonic("menu.help.index.mnemonic", "i");
      JMenuItem helpIndex = SmartMenu.createMenuItem(label,
        mnemonic,
        null,
        "/reference/web_cust_javamapeditor.html",
        helpListener,
        0,
        false,
        KeyEvent.VK_F1,
        0);
      _helpMenu.add(helpIndex);
    }

    label = translator.str("menu.help.about.label", "About...");
    mnemonic = getMnemonic("menu.help.about.mnemonic", "a");
    JMenuItem aboutItem = new JMenuItem(label);
    aboutItem.setMnemonic(mnemonic);
    // Throws ClassCastException unless the container is an EditorFrame; the About box reads its
    // text at the frame's applet, or from the class path when the frame has none.
    final EditorFrame editorFrame = (EditorFrame)container;

    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        AboutBox.show(
          editorFrame.getEditorApplet(),
          ABOUT_BOX_TITLE_STRING,
          getAboutString(),
          locale);
      }
    });
    _helpMenu.add(aboutItem);

    // The editor is registered and started before the first updateMenu and updateToolBar, which
    // read its menu bar and tool bar.
    loadPrefs();
    initializeEditor();

    add(_editor, BorderLayout.CENTER);

    updateMenu();
    updateToolBar();
  }

  private void initializeEditor() {
    _editor.addChangeListener(this);
    _editor.start();
  }

  private void updateMenu() {
    // Everything is removed first so that each rebuild on a change event does not duplicate menus
    // or items.
    if (_menuBar.getMenuCount() != 0)
      _menuBar.removeAll();
    if (_fileMenu.getItemCount() != 0)
      _fileMenu.removeAll();

    if (_editor == null) {
      _fileMenu.add(_exit);
      _menuBar.add(_fileMenu);
      _menuBar.add(_helpMenu);
    }
    else {
      // File goes in first; insertMenu then either fills it or appends further menus after it, and
      // Help is added at the end.
      _menuBar.add(_fileMenu);
      OrderedDictionary editorMenuBar = _editor.getMenuBar();
      if (editorMenuBar == null) {
        _fileMenu.add(_exit);
        _menuBar.add(_fileMenu);
        _menuBar.add(_helpMenu);
        return;
      }
      Enumeration values = editorMenuBar.elements();
      Enumeration keys = editorMenuBar.keys();

      // Keys and values are walked in parallel. Each key is a MenuItem giving the label and
      // mnemonic, and each value is a Vector of entries.
      while (values.hasMoreElements() && keys.hasMoreElements())
        insertMenu((Vector)values.nextElement(), (MenuItem)keys.nextElement());
      _menuBar.add(_helpMenu);
    }
  }

  private void insertMenu(Vector menu, MenuItem name) {
    // The match is by translated label, so a menu merges into File only when its label equals the
    // current File translation.
    if (name.getLabel().equals(translator.str("menu.file.label", "File"))) {
      for (int i = 0; i < menu.size(); i++) {
        Object nextItem = menu.elementAt(i);
        // Any entry that is not a JComponent is treated as a separator marker.
        if (nextItem instanceof JComponent)
          _fileMenu.add((JComponent)nextItem);
        else
          _fileMenu.addSeparator();
      }
      // After the merged items come a separator and Exit, so Exit is always last in File.
      _fileMenu.addSeparator();
      _fileMenu.add(_exit);
    }
    else {
      JMenu newMenu = new JMenu(name.getLabel());
      for (int i = 0; i < menu.size(); i++) {
        Object nextItem = menu.elementAt(i);
        if (nextItem instanceof JComponent) {
          newMenu.setMnemonic(name.getMnemonic());
          newMenu.add((JComponent)nextItem);
        }
        else
          newMenu.addSeparator();
      }
      _menuBar.add(newMenu);
    }
  }

  public void updateToolBar() {
    // Removing the previous bar keeps at most one tool bar in NORTH; revalidate and repaint make
    // the swap visible.
    if (_editorToolBar != null)
      this.remove(_editorToolBar);
    _editorToolBar = _editor.getToolBar();
    if (_editorToolBar != null)
      add(_editorToolBar, BorderLayout.NORTH);
    revalidate();
    repaint();
  }

  public void prepareExit() {
    boolean doStop = true;
    // When the editor reports modifications, the exit request is dropped; only an unmodified
    // editor is closed through the container.
    if (_editor.isModified()) {
      doStop = false;
    }
    if (doStop) {
      doExit();
    }
  }

  public void doExit() {
    _container.doEditorClose();
  }

  private void loadPrefs() {
    StandardCommunication.getServer().getUserGlue().getProperties();
  }

  public boolean editMap(String mapName) {
    // The cast relies on _editor being the MapEditor built in the constructor.
    return ((MapEditor)_editor).loadMap(mapName);
  }

  public boolean newMap() {
    return ((MapEditor)_editor).newMap();
  }

  public void stateChanged(ChangeEvent ce) {
    updateMenu();
    updateToolBar();
  }

  /**
   * Return the string to display in the About dialog.
   * 
   * @return the string to display in the About dialog.
   */
  protected static String getAboutString() {
    // For example, the result is the product name plus " Java Map Editor", a blank line, then the
    // version and release lines, then a trailing blank line.
    StringBuffer sb = new StringBuffer(255);
    sb.append(Identity.getProduct() + " Java Map Editor");
    sb.append("\n\n");
    Object[] args = new Object[1];
    args[0] = Identity.getVersion();
    // The value goes in as format argument 0, and the English fallback already has it appended.
    sb.append(translator.format("about.editor.version", "Version: " + Identity.getVersion(), args));
    sb.append("\n");
    args[0] = Identity.getRelease();
    sb.append(translator.format("about.editor.release", "Release: " + Identity.getRelease(), args));
    sb.append("\n\n");
    return sb.toString();
  }

  public void setLocale(Locale locale) {
    // This stores only the locale used by later About boxes, without calling super; the editor
    // keeps the locale it got at construction.
    this.locale = locale;
  }

  protected char getMnemonic(String key, String defaultVal) {
    // '0' is returned when translation throws or yields an empty string, since charAt(0) then
    // throws.
    char result = '0';
    try {
      result = translator.str(key, defaultVal).charAt(0);
    }
    catch (Exception e) {}
    return result;
  }
}
