// Stand-in for the applet's host: a browser with a Java plug-in showing the editor's page.
package standin;

import com.velvedex.wave.applets.editor.EditorApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Loads the editor applet from the web server stand-in as the page would, then does what the
 * page's script does once the applet is initialised: opens the named map, or a new one.
 * <pre>
 * standin.Browser &lt;port&gt; [&lt;map name&gt;] [&lt;parameter&gt;=&lt;value&gt; ...]
 * </pre>
 */
public class Browser implements AppletStub, AppletContext {

    /** The prefix the page puts before a map name: EditorApplet.setMap strips its four characters. */
    private static final String MAP_PREFIX = "MAP_";

    private final URL codeBase;
    private final Map<String, String> parameters = new HashMap<>();
    private final JFrame window = new JFrame("Browser");
    private Applet applet;
    private String initialStatus;

    Browser(int port) throws Exception {
        codeBase = new URL("http://127.0.0.1:" + port + "/classes/");
    }

    public static void main(String[] args) throws Exception {
        Browser browser = new Browser(Integer.parseInt(args[0]));
        String mapName = null;
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                browser.parameters.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
            } else {
                mapName = args[i];
            }
        }
        EditorApplet applet = new EditorApplet();
        browser.load(applet);
        browser.waitForInitialised();
        final String name = mapName;
        SwingUtilities.invokeLater(() -> {
            if (name != null) {
                applet.setMap(MAP_PREFIX + name);
            } else {
                applet.newMap();
            }
        });
    }

    /** Puts the applet in the window, then calls init() and start(). */
    void load(Applet a) throws Exception {
        applet = a;
        SwingUtilities.invokeAndWait(() -> {
            applet.setStub(this);
            window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            window.getContentPane().add(applet, BorderLayout.CENTER);
            window.setSize(320, 160);
            applet.init();
            initialStatus = statusLabel().getText();
            window.setVisible(true);
            applet.start();
        });
    }

    /** The applet is initialised when its status label no longer shows the text init() gave it. */
    void waitForInitialised() throws Exception {
        String[] text = new String[1];
        do {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> text[0] = statusLabel().getText());
        } while (initialStatus.equals(text[0]));
    }

    private JLabel statusLabel() {
        return (JLabel) ((javax.swing.JApplet) applet).getContentPane().getComponent(0);
    }

    // AppletStub; the applet calls only getCodeBase, getParameter and getAppletContext

    public boolean isActive() {
        // Always true here, even before start(); a browser's stub is active only from just before
        // start() until just before stop().
        return true;
    }

    public URL getDocumentBase() {
        // Null here, where a browser gives the URL of the page that holds the applet.
        return null;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext; the applet calls only showDocument(url, target)

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        // Null here, where a browser enumerates the applets on the page.
        return null;
    }

    public void showDocument(URL url) {
    }

    /** Prints the document the applet asks the browser to show, and the frame it names. */
    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
        System.out.flush();
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return null;
    }
}
