/*
 * Runs the map editor end to end. start copies the example data into a temporary directory, serves
 * it with GlueTest.startServer, launches Browser.main with the port and a map name, and waits for
 * the EditorFrame titled for that map. The tests drive that frame through its menus, tool bar and
 * dialogs. They then check the title, the files written under data, and what was printed to
 * System.out, which page captures. Methods run in name order and share one server and frame, so
 * each starts from the state the previous one left; z_ runs last because it closes the frame.
 */
package com.velvedex.wave.applets.editor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvedex.wave.editor.MapRenderer;
import com.velvedex.wave.editor.ToggleListButton;
import com.velvedex.wave.uicomponents.EGG;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Browser;

/**
 * The editor's jobs as a user does them: the applet in the browser stand-in, against the web server
 * stand-in on a copy of the example data, driven through its menus, tool bar and dialogs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorJobsTest {
    /**
     * Holds everything printed to System.out from launch on. Tests search it for the calls the
     * applet writes, such as reloadBrowser and showDocument.
     */
    static final ByteArrayOutputStream page = new ByteArrayOutputStream();
    static PrintStream stdout = System.out;
    static File data;
    static HttpServer server;
    static EditorFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        data = Files.createTempDirectory("jobs").toFile();
        server = GlueTest.startServer(data);
        String example = read("maps/example.map");
        // Each of these tests opens its own renamed copy of the example map, so edits in one
        // cannot change another's file.
        for (String m : new String[] {"edit", "close", "resync", "saveas"}) {
            write("maps/" + m + ".map", example.replace("name=\"example\"", "name=\"" + m + "\""));
        }
        new File(data, "resources/saveas").mkdirs();
        // Gives the saveas map a resource so e_ can check that Save As copies resources.
        Files.copy(new File(data, "resources/_wvdefault.gif").toPath(), new File(data, "resources/saveas/logo.gif").toPath());
        // Sets the frame size to 640x420, which a_ checks.
        write("users/guest.properties", "map_editor_user_properties_editor_width=640\nmap_editor_user_properties_editor_height=420\n");
        // Called before each frame is built here and again in z_, so the user properties are read
        // fresh.
        GlueTest.FreshUserGlue.forget();
        // Redirected before launch so that start-up output is captured too.
        System.setOut(new PrintStream(page, true));
        Browser.main(new String[] {"" + server.getAddress().getPort(), "example"});
        // Polls on the event thread until a visible EditorFrame for the example map exists.
        frame = waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof EditorFrame && f.isVisible() && f.getTitle().endsWith(" - example")) {
                    return (EditorFrame) f;
                }
            }
            return null;
        });
    }

    @AfterClass
    public static void stop() {
        System.setOut(stdout);
        // Disposes every frame, including any dialog owner, then stops the server with no delay.
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
        server.stop(0);
    }

    @Test
    public void a_startOpensNamedMapSizedFromUserPropertiesAndOffersToggle() throws Exception {
        assertEquals("Java Map Editor - example", frame.getTitle());
        assertEquals(new Dimension(640, 420), frame.getSize());
        assertEquals("[File, Edit, View, Server, Help]", menus().toString());
        // item returns null when no such entry exists.
        assertNull("Import is hidden in the applet", item("File", "Import"));
        for (Frame f : Frame.getFrames()) {
            // Clicks every button labelled HTML in any frame. The page must then show the applet
            // being disabled.
            for (AbstractButton b : all(f, AbstractButton.class)) {
                if ("HTML".equals(b.getText())) {
                    SwingUtilities.invokeAndWait(b::doClick);
                }
            }
        }
        assertTrue(page.toString().contains("appletEnabled( false );"));
    }

    @Test
    public void b_newRefusesTakenAndIllegalNamesThenSavesTheMap() throws Exception {
        click("File", "New");
        // Each answer returns the message of the dialog it dismisses, which reports on the name
        // typed in the previous call: none, then "example" (taken), then "my map" (illegal).
        // "fresh" is accepted.
        assertTrue(answer("example", "OK").contains("enter a name"));
        assertTrue(answer("my map", "OK").contains("\"example\" already exists"));
        assertTrue(answer("fresh", "OK").contains("\"my map\" is not a legal name"));
        waitFor(() -> frame.getTitle().endsWith(" - fresh"));
        assertTrue(read("maps/fresh.map").startsWith("map(name=\"fresh\""));
    }

    @Test
    public void c_openListsServerMapsAndCancelOpensNothing() throws Exception {
        click("File", "Open");
        // Server maps in sorted order, each followed by a comma, including fresh from b_.
        assertEquals("close,edit,example,fresh,resync,saveas,", answer(null, "Cancel"));
        // Lets the cancel finish before the title is read.
        idle();
        assertEquals("Java Map Editor - fresh", frame.getTitle());
    }

    @Test
    public void d_editAndMoveButtonsActOnSelectedVisualAndSaveStoresText() throws Exception {
        open("edit");
        // Selects the visual at (20, 20). Copy and paste then add home_1 at the front, index 0 of
        // the saved order.
        press(20, 20);
        click("Edit", "Copy");
        click("Edit", "Paste");
        assertEquals(0, saved("edit").indexOf("home_1"));
        // Each label is either an Edit menu item or a tool bar tooltip. The number is where home_1
        // must stand afterwards among the twelve visuals, with 11 the back.
        Object[][] moves = {{"Send to Back", 11}, {"Bring the selected item forward", 10},
            {"Send the selected item back", 11}, {"Move the selected item to the front", 0},
            {"Send the selected item to the back", 11}, {"Bring to Front", 0}};
        for (Object[] m : moves) {
            if (item("Edit", (String) m[0]) != null) {
                click("Edit", (String) m[0]);
            } else {
                SwingUtilities.invokeAndWait(tool((String) m[0])::doClick);
            }
            assertEquals(m[0].toString(), m[1], saved("edit").indexOf("home_1"));
        }
        // Cut removes home_1. Paste puts it back as home_2 at the front, and Delete then leaves
        // the eleven original visuals.
        click("Edit", "Cut");
        assertFalse(saved("edit").contains("home_1"));
        click("Edit", "Paste");
        assertEquals("home_2", saved("edit").get(0));
        click("Edit", "Delete");
        assertEquals(11, saved("edit").size());
        // Saving tells the page to reload the map.
        assertTrue(page.toString().contains("document.reloadBrowser(\"edit\")"));
    }

    @Test
    public void e_saveAsCopiesTheMapAndItsResources() throws Exception {
        open("saveas");
        click("File", "Save As");
        // The first answer offers a taken name. The next dialog reports that, and "copy" is then
        // accepted.
        answer("example", "OK");
        assertTrue(answer("copy", "OK").contains("\"example\" already exists"));
        waitFor(() -> frame.getTitle().endsWith(" - copy"));
        assertTrue(read("maps/copy.map").startsWith("map(name=\"copy\""));
        // The map's resource directory must have been copied under the new name.
        assertTrue(new File(data, "resources/copy/logo.gif").isFile());
        assertTrue(page.toString().contains("document.reloadBrowser(\"copy\")"));
    }

    @Test
    public void f_closeAsksToSaveAChangedMapAndCancelKeepsIt() throws Exception {
        open("close");
        press(20, 20);
        click("Edit", "Delete");
        click("File", "Close");
        // The prompt names the changed map, and Cancel keeps it open.
        assertTrue(answer(null, "Cancel").contains("save your changes to \"close\""));
        idle();
        assertTrue(frame.getTitle().contains(" - close"));
        // The page asks for another map: Cancel keeps this one too.
        SwingUtilities.invokeLater(() -> frame.getEditorApplet().setMap("MAP_edit"));
        // The request was queued with invokeLater, so this thread stays free to answer the dialog
        // it raises.
        assertTrue(answer(null, "Cancel").contains("save your changes to \"close\""));
        idle();
        assertTrue(frame.getTitle().contains(" - close"));
        click("File", "Close");
        // No closes without saving, so the file still holds the deleted visual named home.
        answer(null, "No");
        waitFor(() -> frame.getTitle().equals("Java Map Editor"));
        assertTrue("not saved", read("maps/close.map").contains("name=\"home\""));
    }

    @Test
    public void g_resyncReloadsListAndReopensMapFromServer() throws Exception {
        open("resync");
        press(20, 20);
        click("Edit", "Delete");
        // The server's file changes behind the editor, and a new map appears.
        write("maps/resync.map", read("maps/resync.map").replace("label=\"Home\"", "label=\"Homer\""));
        write("maps/later.map", read("maps/resync.map").replace("name=\"resync\"", "name=\"later\""));
        click("Server", "Resync");
        // No refuses to save the local deletion, so the map reopens from the server with home and
        // the Homer label.
        assertTrue(answer(null, "No").contains("Changes have been made to \"resync\""));
        waitFor(() -> frame.getTitle().equals("Java Map Editor - resync"));
        assertTrue(read("maps/resync.map").contains("label=\"Homer\""));
        assertTrue(saved("resync").contains("home"));
        click("File", "Open");
        // Resync also reloaded the list, which now shows the later map.
        assertTrue(answer(null, "Cancel").contains(",later,"));
    }

    @Test
    public void h_helpShowsIndexTopicAndAboutBoxWithDetailsAndAnimation() throws Exception {
        click("Help", "Index...");
        // Help Index writes a showDocument line for the server's address, a path ending in the
        // editor's reference page, and the target secondary.
        waitFor(() -> page.toString().matches("(?s).*showDocument http://127\\.0\\.0\\.1:" + server.getAddress().getPort()
            + "/[^ /]+(/[^ /]+)+\\.doc/reference/web_cust_javamapeditor\\.html secondary.*"));
        click("Help", "About...");
        JFrame about = waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                // The About box is the showing undecorated JFrame.
                if (f.isShowing() && f instanceof JFrame && ((JFrame) f).isUndecorated()) {
                    return (JFrame) f;
                }
            }
            return null;
        });
        int height = about.getHeight();
        SwingUtilities.invokeAndWait(button(about, "Details")::doClick);
        // Details makes the box 230 pixels taller.
        assertEquals(height + 230, about.getHeight());
        // A Ctrl+Alt press on the first child of the box's first ImagePanel must show the EGG
        // animation.
        Component enabler = all(about, com.velvedex.wave.uicomponents.ImagePanel.class).get(0).getComponent(0);
        SwingUtilities.invokeAndWait(() -> enabler.dispatchEvent(new MouseEvent(enabler, MouseEvent.MOUSE_PRESSED,
            0, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
        assertTrue(all(about, EGG.class).get(0).isShowing());
        SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
    }

    @Test
    public void i_addToolbarDropDownPicksTheKindOfButtonToAdd() throws Exception {
        open("edit");
        // A press 3 pixels inside the bottom-right corner opens the list's drop-down menu.
        ToggleListButton list = all(frame, ToggleListButton.class).get(0);
        SwingUtilities.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0,
            list.getWidth() - 3, list.getHeight() - 3, 1, false, MouseEvent.BUTTON1)));
        JMenuItem ellipse = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JMenuItem i : all(w, JMenuItem.class)) {
                    if (i.isShowing() && i.getText().equals("Ellipse Button")) {
                        return i;
                    }
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(ellipse::doClick);
        // Picking Ellipse Button sets the action type. A press at (300, 250) then adds an ellipse
        // button there, which the saved line must show.
        assertEquals("ellipse", list.getActionType());
        press(300, 250);
        click("File", "Save");
        assertTrue(Pattern.compile("\nbutton\\(.*,x=300,y=250,.*type=\"ellipse\"").matcher(read("maps/edit.map")).find());
    }

    @Test
    public void j_withoutAnEditorSetMapAndNewMapOpenNothing() throws Exception {
        // An applet with no parameters, reusing the running applet's code base. After init its
        // status label must leave "Initializing", and setMap and newMap must then return without
        // throwing.
        EditorApplet applet = new EditorApplet() { // on no page: no applet context, so no editor
            public java.net.URL getCodeBase() { return frame.getEditorApplet().getCodeBase(); }
            public String getParameter(String name) { return null; }
        };
        SwingUtilities.invokeAndWait(applet::init);
        waitFor(() -> !((javax.swing.JLabel) applet.getContentPane().getComponent(0)).getText().startsWith("Initializing"));
        SwingUtilities.invokeAndWait(() -> applet.setMap("MAP_example"));
        SwingUtilities.invokeAndWait(applet::newMap);
    }

    @Test
    public void z_exitAndCloseBoxSaveWindowSizeForNextStart() throws Exception {
        // The size is set before Exit. A new EditorFrame built after forget must read 650x430
        // back.
        SwingUtilities.invokeAndWait(() -> frame.setSize(650, 430));
        click("File", "Exit");
        waitFor(() -> !frame.isVisible());
        GlueTest.FreshUserGlue.forget();
        // waitFor builds the frame on the event thread.
        EditorFrame next = waitFor(() -> new EditorFrame(frame.getEditorApplet()));
        assertEquals(new Dimension(650, 430), next.getSize());
        next.dispose();
        // A map request from the page shows the frame again.
        SwingUtilities.invokeAndWait(() -> frame.getEditorApplet().setMap("MAP_example"));
        waitFor(() -> frame.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            // Closing through the window event must store the new width in the user properties.
            frame.setSize(620, 410);
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        });
        assertFalse(frame.isVisible());
        assertTrue(read("users/guest.properties").contains("map_editor_user_properties_editor_width=620"));
    }

    // ---- driving the window

    static List<String> menus() {
        List<String> names = new ArrayList<>();
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            names.add(bar.getMenu(i).getText());
        }
        return names;
    }

    static JMenuItem item(String menu, String label) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                // Only an item under the named menu with exactly this label is returned.
                if (bar.getMenu(i).getText().equals(menu) && c instanceof JMenuItem
                        && ((JMenuItem) c).getText().equals(label)) {
                    return (JMenuItem) c;
                }
            }
        }
        return null;
    }

    /** Chooses a menu item; the action runs on the event thread, so a dialog it opens can be answered. */
    static void click(String menu, String label) throws Exception {
        JMenuItem item = item(menu, label);
        assertTrue(label + " enabled", item.isEnabled());
        // invokeLater keeps this thread free for dialogs. idle then lets the action start.
        SwingUtilities.invokeLater(item::doClick);
        idle();
    }

    static JButton tool(String tip) {
        for (JButton b : all(frame, JButton.class)) {
            if (tip.equals(b.getToolTipText())) {
                return b;
            }
        }
        return null;
    }

    static JButton button(Container c, String text) {
        for (JButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    /** Presses and releases the mouse at (x, y) on the map. */
    static void press(int x, int y) throws Exception {
        MapRenderer r = all(frame, MapRenderer.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                // A press and release at the same point with button 1 and no modifiers.
                r.dispatchEvent(new MouseEvent(r, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /**
     * Waits for a dialog with the given button, enters text (or picks it from the list), presses the
     * button and returns what the dialog said (its message, or its list).
     */
    static String answer(String text, String buttonText) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JButton b = button(w, buttonText);
                // Only showing dialogs that have the wanted button are answered.
                if (!(w instanceof Dialog) || !w.isShowing() || b == null) {
                    continue;
                }
                String said = "";
                List<JList> lists = all(w, JList.class);
                // List entries are joined, each followed by a comma, for example "a,b,".
                for (int i = 0; !lists.isEmpty() && i < lists.get(0).getModel().getSize(); i++) {
                    said += lists.get(0).getModel().getElementAt(i) + ",";
                }
                // An option pane's message, if present, replaces the list text.
                for (JOptionPane p : all(w, JOptionPane.class)) {
                    said = String.valueOf(p.getMessage());
                }
                // Text selects a list entry when there is a list, otherwise it fills the first
                // text field.
                if (text != null && !lists.isEmpty()) {
                    lists.get(0).setSelectedValue(text, false);
                } else if (text != null) {
                    all(w, JTextField.class).get(0).setText(text);
                }
                b.doClick();
                return said;
            }
            return null;
        });
    }

    static void open(String name) throws Exception {
        click("File", "Open");
        answer(name, "Open...");
        waitFor(() -> frame.getTitle().equals("Java Map Editor - " + name));
    }

    /** Saves the open map and returns the names of its visuals, front first, as the server stored them. */
    static List<String> saved(String map) throws Exception {
        click("File", "Save");
        List<String> names = new ArrayList<>();
        // The header is the file's first line and has no newline before it, so only visual names
        // match.
        Matcher m = Pattern.compile("\n\\w+\\(name=\"([^\"]*)\"").matcher(read("maps/" + map + ".map"));
        while (m.find()) {
            names.add(m.group(1));
        }
        return names;
    }

    static void idle() throws Exception {
        // Three empty round trips through the event queue let queued work, and events that work
        // posts, run first.
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** Runs the check on the event thread until it gives a result other than null or false. */
    static <T> T waitFor(Callable<T> check) throws Exception {
        // 400 tries, 50 ms apart, give about 20 seconds before timing out.
        for (int i = 0; i < 400; i++) {
            Object[] result = new Object[1];
            Exception[] failure = new Exception[1];
            // The check runs on the event thread. An exception it throws is carried out and
            // rethrown here.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = check.call();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            // Both null and Boolean.FALSE keep waiting. Any other value, including TRUE, is
            // returned.
            if (result[0] != null && !Boolean.FALSE.equals(result[0])) {
                return (T) result[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth first, each parent before its children.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    static String read(String path) throws Exception {
        // Paths are relative to the data directory, read as UTF-8.
        return new String(Files.readAllBytes(new File(data, path).toPath()), "UTF-8");
    }

    static void write(String path, String text) throws Exception {
        // Creates missing parent directories so that new files under users or maps can be written.
        new File(data, path).getParentFile().mkdirs();
        Files.write(new File(data, path).toPath(), text.getBytes("UTF-8"));
    }
}
