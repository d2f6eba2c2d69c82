package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.applets.editor.EditorFrame;
import com.velvedex.wave.glue.InitConnectionException;

import java.util.Locale;
import java.util.Properties;

/**
 * The editor as an application, outside the browser. The server and the login are given as
 * system properties: webtop.editor.host, webtop.editor.port, webtop.editor.user and
 * webtop.editor.password.
 */
public class EditorApplication extends EditorFrame {

    /**
     * Editor casts its container to EditorFrame, so the application's frame is one, with no applet.
     */
    public EditorApplication() {
        // Null stands for the applet this frame would otherwise belong to.
        super(null);
    }

    /**
     * The size is saved as the applet's frame does, and the program then ends.
     */
    public void doEditorClose() {
        super.doEditorClose();
        // Called after super so the size is saved before the process ends.
        System.exit(0);
    }

    public static void main(String[] args) {
        Properties props = new Properties();
        // Only webtop.applet is installed; the editor's other keys fall back to the system
        // properties, which is where the -D settings are found.
        props.setProperty("webtop.applet", "false");
        EditorProps.initProperties(props);
        Utility.init(false);

        // Set before any window is built, since the windows take their texts from it.
        translator = NCWTranslatorFactory.getInstance().getTranslator(Locale.getDefault(), "editor.uiresources");
        try {
            // The constructor registers the connection itself, so the object needs no variable.
            new ApplicationCommunication(EditorProps.getProperty("webtop.editor.host", ""),
                                         EditorProps.getProperty("webtop.editor.port", ""),
                                         EditorProps.getProperty("webtop.editor.user", ""),
                                         EditorProps.getProperty("webtop.editor.password", ""));
        } catch (InitConnectionException ice) {
            System.err.println(ice.getMessage());
            // A failed connection ends with status 1 before any window is shown.
            System.exit(1);
        }
        new EditorApplication().setVisible(true);
    }
}
