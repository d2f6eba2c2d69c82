/*
 * Applet entry point for the editor. It first shows an initializing label, then on a background
 * thread sets up server communication and the browser's LiveConnect window object, adding
 * Java/HTML radio buttons when a window object was obtained. Finally it queues creation of the
 * editor frame on the Swing event thread. The static _js window object is shared by reload_page,
 * actionPerformed and initFailed, which forward state to page JavaScript functions. createEditor
 * builds editor properties from the code base before initEditor sets up help and the frame; any
 * failure clears the frame and goes through initFailed, which sets _failed and changes the label.
 */
package com.velvedex.wave.applets.editor;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.applets.utils.AppletConstants;
import com.velvedex.wave.applets.utils.HelpBroker;
import com.velvedex.wave.editor.Editor;
import com.velvedex.wave.editor.EditorProps;
import com.velvedex.wave.editor.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public class EditorApplet extends JApplet implements ActionListener {

    /**
     * Static so that reload_page can reach the page; it stays null when no browser window object
     * was obtained.
     */
    private static JSObject _js;

    private EditorFrame _editorFrame = null;
    private Editor _editor = null;

    private AppletCommunication _comms;
    private JLabel _icon;
    private JRadioButton _javaOn;
    private JRadioButton _htmlOn;

    private ButtonGroup _group;
    /**
     * _running is set once background init finishes and is cleared by stop; _failed is set by
     * initFailed and is checked before the initialized label is shown.
     */
    boolean _running;
    boolean _failed;

    /**
     * Holds the last map name, with its prefix stripped, that setMap passed to the editor.
     */
    String _oldMap = null;
    Container _container;
    protected NCWTranslator _translator = null;
    protected NCWTranslatorFactory _tranFactory =
            NCWTranslatorFactory.getInstance();
    /**
     * The translator is created once, before stage one, because stage one already uses it for the
     * label text.
     */
    public void init() {
        if (_translator == null) {
            URL codebase = getCodeBase();
            _translator = _tranFactory.getTranslator(codebase, "editor.uiresources");
        }
        initStageOne();
        initStageTwo();
    }

    private void initStageOne() {
        _container = getContentPane();
        _container.setLayout(new BorderLayout());

        try {
            URL iconURL = getClass().getResource("editor.gif");
            Icon image = new ImageIcon(iconURL);
            _icon = new JLabel(image);
        } catch (Exception e) {
            ClientLogger.log(ClientLogger.WARNING, "Unable to load editor.gif");
            _icon = new JLabel();
        }

        _icon.setVerticalTextPosition(JLabel.CENTER);
        _icon.setText(_translator.str("applet.initializing.label", "Initializing Editor..."));
        _container.add(_icon, BorderLayout.CENTER);
    }

    private void initStageTwo() {
        EditorApplet applet = this;

        // Communication and the window object are set up on this separate thread, while the editor
        // itself is created later on the event thread.
        Thread initThread = new Thread(new Runnable() {
            public void run() {
                try {
		   try {
			_comms = new AppletCommunication(applet);
		        // Attempt to get the LiveConnect object
		        _js = JSObject.getWindow(applet);
                   } catch(IOException ie) {
                       // When the connection fails, _js is not fetched, so the radio buttons below
                       // are skipped.
                       initFailed(ie);
                   }


                    // Two radio buttons in a one-row, two-column grid let the user switch the page
                    // between the Java applet and HTML; both report to actionPerformed on this
                    // applet.
                    if (_js != null) {
                        Container cont = new Container();

                        cont.setLayout(new GridLayout(1, 2));

                        _javaOn = new JRadioButton("Java", true);
                        _htmlOn = new JRadioButton("HTML", false);


                        _group = new ButtonGroup();
                        _group.add(_javaOn);
                        _group.add(_htmlOn);

                        _javaOn.addActionListener(applet);
                        _htmlOn.addActionListener(applet);

                        cont.add(_javaOn);
                        cont.add(_htmlOn);

                        _container.add(cont, BorderLayout.SOUTH);
                        _javaOn.requestFocusInWindow();
                        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

                    }

                    _running = true;

                    // Only a poll parameter equal to the exact string true tells the page that the
                    // applet is enabled.
                    if ("true".equals(applet.getParameter("poll"))) {
                        _js.eval("appletEnabled( true );");
                    }
                } catch (Throwable t) {
                    initFailed(t);
                }
                // This is queued even after a failure, so setMap(null) still creates the editor;
                // the label ends as "Editor Initialized" only when nothing failed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setMap(null);
                        if (!_failed) {
                            _icon.setText(_translator.str("applet.initialized.label", "Editor Initialized"));
                        }
                        repaint(1);

                    }

                });
            }
        });

        initThread.start();
    }

    /**
     * This is static and uses the shared _js; with no page (no JSObject, as in the application) it
     * reloads nothing.
     */
    public static void reload_page(String currentMapName) {

        // Escape the map name so it stays inside the JavaScript string literal
        String escapedMapName = String.valueOf(currentMapName)
                .replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // For a map name of My"Map the script becomes document.reloadBrowser("My\"Map"); a null
        // name becomes the text null.
        if (_js != null) {
            _js.eval("document.reloadBrowser(\"" + escapedMapName + "\")");
        }

    }

    /**
     * Runs when either radio button fires. The selected button decides whether appletEnabled gets
     * true or false, and nothing happens without a window object.
     */
    public void actionPerformed(ActionEvent event) {

        if (_js == null) {
            return;
        }

        if (_javaOn.isSelected()) {
            _js.eval("appletEnabled( true );");
        } else {
            _js.eval("appletEnabled( false );");
        }

    }



    public void start() {


    }

    /**
     * Reached from the init thread and from createEditor on the event thread. The label text is a
     * fixed string, not a translated one.
     */
    private void initFailed(Throwable t) {

        _failed = true;
        _icon.setText("Initilization Failed");
        ClientLogger.logException(t);
        if (_js != null) {
            _js.eval("appletEnabled( false );");
        }

    }

    /**
     * stop only clears _running; start and destroy do nothing.
     */
    public void stop() {
        _running = false;


    }

    public void destroy() {


    }

    //
    // The Editor packaged as an Applet
    //
    private void initEditor() {
                URL url = getCodeBase();
        String prependURI = "";
        String prependParameterName =
                AppletConstants.get(AppletConstants.PORTAL_PREFIX_PARAMETER, null);
        if (prependParameterName != null) {
            prependURI = getParameter(prependParameterName);
            if (prependURI == null || prependURI.length() == 0) {
                String path = url.getPath();
                // Math.max keeps the end index at zero when /classes is absent, which gives an
                // empty prefix.
                prependURI = path.substring(0, Math.max(0, path.indexOf("/classes")));
            } else if (prependURI.charAt(0) != '/') {
                prependURI = "/" + prependURI;
            }
        }

        int port = url.getPort();

        String help_base_url;
        if (port < 0) {
            help_base_url = url.getProtocol() + "://" + url.getHost();
        } else {
            help_base_url =
                    url.getProtocol() + "://" + url.getHost() + ":" + port;
        }
        String helpRoot = help_base_url + "/ibm/help/topic" +
                "/com.ibm.webtop_ua.doc";
        HelpBroker.getInstance(getAppletContext(), helpRoot);

        // Set before the frame is built, because the EditorFrame constructor copies this static
        // translator into Editor.
        EditorFrame.translator = _translator;
        _editorFrame = new EditorFrame(this);

        _editorFrame.setLocale(getLocale());
        _editor = _editorFrame.getEditor();
    }


    /**
     * The editor is created lazily; the second null check covers a failed createEditor, which
     * leaves the frame null.
     */
    public void newMap() {

        if (_editorFrame == null) {
            createEditor();
        }
        if (_editorFrame == null) {
            return;
        }
        _editorFrame.setVisible(true);
        _editor.newMap();
    }


    /**
     * init calls this with null only to create the editor. A non-null name loses its first four
     * characters, so IBM_Sales opens Sales.
     */
    public void setMap(String prefixMapName) {


        if (_editorFrame == null) {
            createEditor();
        }
        if (prefixMapName != null && _editorFrame != null) {
            String mapName = prefixMapName.substring("IBM_".length());


            _oldMap = mapName;
            _editorFrame.setVisible(true);
            _editor.editMap(mapName);
        }
    }

    private void createEditor() {
        try {
            // Create properties from the applet code base
            URL codebase = getCodeBase();
            // A code base with no explicit port takes the protocol default, for example 443 for
            // https, and falls back to 80 if even that is unknown.
            int port = codebase.getPort();

            if (port < 0) {
                port = codebase.getDefaultPort();
                if (port < 0) {
                    port = 80;
                }
            }

            Properties props = new Properties();
            props.setProperty("webtop.applet", "true");
            props.setProperty("utility.debug", "0");
                                            props.setProperty("utility.debug.destination", "stderr");
            props.setProperty("webtop.editor.host", codebase.getHost());
            props.setProperty("webtop.editor.port", Integer.toString(port));
            props.setProperty("webtop.editor.user", "");
            props.setProperty("webtop.editor.password", "");

            EditorProps.initProperties(props);

            // init resources before Editor gets created
            Utility.init(true);

            com.velvedex.wave.utility.Utility.setAppletDebug(0);

            initEditor();
        } catch (Throwable t) {
            // Clearing the frame makes later newMap or setMap calls run createEditor again rather
            // than use a half-built frame.
            _editorFrame = null;
            initFailed(t);
        }

    }
 }
