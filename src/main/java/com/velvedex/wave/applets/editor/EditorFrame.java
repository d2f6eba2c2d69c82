/*
 * Main window that hosts one Editor, which is built with the static translator the applet sets
 * beforehand. Its size comes from the user's saved width and height properties through the
 * server's user glue; the values are clamped and the frame is centred on screen. doEditorClose
 * writes the current bounds back, hides the window and clears the edited map. Closing the window
 * from its title bar hands control to the editor's doExit.
 */
package com.velvedex.wave.applets.editor;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.editor.ContainingFrame;
import com.velvedex.wave.editor.Editor;
import com.velvedex.wave.editor.StandardCommunication;
import com.velvedex.wave.editor.glue.UserGlue;
import com.velvedex.wave.identity.Identity;
import com.velvedex.wave.uicomponents.CenterParc;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This is the main window of the editor
 */


public class EditorFrame extends JFrame implements ContainingFrame {


    private EditorApplet editorApplet;

    Editor _editor;
    /**
     * Starts as the JVM default, and the constructor hands this value to the Editor.
     */
    Locale locale = Locale.getDefault();

    /**
     * Must be set before construction, because the constructor copies it into Editor.translator.
     */
    protected static NCWTranslator translator = null;

    /**
     * Constructor for the EditorFrame object
     *
     * @param editorApplet  the applet that owns this frame
     */
    public EditorFrame(EditorApplet editorApplet) {
        super(Identity.getProduct() + " Editor");
        getContentPane().setLayout(new BorderLayout());

        this.editorApplet = editorApplet;

        try {
            URL url = getClass().getResource("smalllogo.gif");
            if (url != null) {
                ImageIcon icon = new ImageIcon(url);
                setIconImage(icon.getImage());
            }
        } catch (Exception e) {
            ClientLogger.log(ClientLogger.ERROR, "EditorFrame.failed to set icon");
        }

        Editor.translator = translator;
        _editor = new Editor(this);
        _editor.setLocale(locale);
        final Editor e = _editor;
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                e.doExit();
            }

        });

        getContentPane().add(_editor, BorderLayout.CENTER);

        final int MIN_SIZE = 100;
        // A saved width above 1600 falls back to 600, a saved height above 1200 falls back to 400,
        // and anything under 100 is raised to 100. For example, a saved 2000 by 80 becomes 600 by
        // 100.
        UserGlue userGlue = StandardCommunication.getServer().getUserGlue();
        int width = userGlue.getIntegerProperty("map_editor_user_properties_editor_width", 600);
        int height = userGlue.getIntegerProperty("map_editor_user_properties_editor_height", 500);
        width = (width > 1600) ? 600 : width;
        height = (height > 1200) ? 400 : height;
        width = (width < MIN_SIZE) ? MIN_SIZE : width;
        height = (height < MIN_SIZE) ? MIN_SIZE : height;

        setSize(width, height);
        CenterParc.centerOnScreen(this);
    }

    /**
     * Gets the editor attribute of the EditorFrame object
     *
     * @return   The editor value
     */
    public Editor getEditor() {
        return _editor;
    }


    /**
     * Saves the frame's current size as the user's editor width and height, which the constructor
     * reads back the next time, then hides the frame and passes a null map to the editor.
     */
    public void doEditorClose() {
        UserGlue userGlue = StandardCommunication.getServer().getUserGlue();
        Rectangle bounds = getBounds();
        userGlue.setUserProperty("map_editor_user_properties_editor_width",
                new Integer((int)bounds.getWidth()), true);
        userGlue.setUserProperty("map_editor_user_properties_editor_height",
                new Integer((int)bounds.getHeight()), true);
        setVisible(false);

        _editor.editMap(null);
    }

    /**
     * This override does not call the superclass and replaces only this field, so the Editor keeps
     * the locale it got in the constructor.
     */
    public void setLocale(Locale locale) {

        this.locale = locale;
    }


    public EditorApplet getEditorApplet() {
        return editorApplet;
    }

}
