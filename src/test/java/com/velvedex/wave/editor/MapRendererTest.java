/*
 * Drives the map editor's canvas in a real window, on the example map from a fresh copy of the
 * served data. start() registers the applet-style comms, loads the translator from the server,
 * builds one MapEditor in a JFrame and keeps its renderer, which all tests share. Before each
 * test, open() reloads the example map text and turns the grid off, so one test's edits don't
 * reach the next. The helpers send mouse events through dispatchEvent, send key events straight to
 * the key listeners, paint into a 400×300 image to inspect pixels, and read the saved user
 * properties back from the data directory.
 */
package com.velvedex.wave.editor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.abstractmap.WaveMap;
import com.velvedex.wave.applets.editor.GlueTest;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The map canvas inside the map editor, on the example map served by the web server stand-in. */
public class MapRendererTest {
    static File data;
    static HttpServer server;
    static String example;
    static MapEditor editor;
    static MapRenderer r;
    static Frame frame;
    MapData md;

    /**
     * A frame the editor can live in; closing the editor does nothing here.
     */
    static class Frame extends JFrame implements ContainingFrame {
        public void doEditorClose() { }
    }

    @BeforeClass
    public static void start() throws Exception {
        data = Files.createTempDirectory("renderer").toFile();
        server = GlueTest.startServer(data);
        // Read once so open() can restore the unedited map before every test.
        example = new String(Files.readAllBytes(new File(data, "maps/example.map").toPath()), "UTF-8");
        final String url = "http://127.0.0.1:" + server.getAddress().getPort();
        // Clears any cached UserGlue so the editor reads this server's user properties.
        GlueTest.FreshUserGlue.forget();
        GlueTest.connect(url);
        // The translator is set before the editor is built, from the server's /classes/ path.
        MapEditor.translator = NCWTranslatorFactory.getInstance().getTranslator(new URL(url + "/classes/"), "editor.uiresources");
        frame = new Frame();
        editor = new MapEditor(frame);
        editor.start();
        frame.add(editor);
        frame.setSize(900, 600);
        frame.setVisible(true);
        r = editor._renderer;
    }

    @AfterClass
    public static void stop() {
        frame.dispose();
        server.stop(0);
    }

    @Before
    public void open() throws Exception {
        // The map is deselected, reloaded from the saved text and selected again, so the renderer
        // shows the fresh data.
        editor.selectMap(null);
        editor._maps.getMapData("example").initialiseMap(example);
        editor.selectMap("example");
        md = editor._maps.getMapData("example");
        ((JCheckBoxMenuItem) item("Show Grid")).setSelected(false);
        ((JCheckBoxMenuItem) item("Snap to Grid")).setSelected(false);
        // setSelected on the menu items fires no action, so nothing is saved and the renderer's
        // fields must be reset directly.
        r._showGrid = false;
        r._snapToGrid = false;
        // Later checks rely on a grid size of 5, such as the snap from 23 to 25.
        r._gridSize = 5;
    }

    MVisual visual(String name) {
        // A linear search by name; null once the visual is deleted.
        for (int i = 0; i < md.getMap().size(); i++)
            if (md.getMap().getItemAt(i).getName().equals(name))
                return md.getMap().getItemAt(i);
        return null;
    }

    static int prop(MVisual v, String name) {
        // The property must hold an Integer, or the cast throws.
        return ((Integer) v.getProperty(name)).intValue();
    }

    static JMenuItem item(String command) {
        // Each menu bar element is a Vector of items; the first item with a matching action
        // command wins, and null means none matched.
        for (Enumeration e = editor.getMenuBar().elements(); e.hasMoreElements();)
            for (Object o : (Vector) e.nextElement())
                if (o instanceof JMenuItem && command.equals(((JMenuItem) o).getActionCommand()))
                    return (JMenuItem) o;
        return null;
    }

    static void mouse(int id, int x, int y) {
        // Dispatched on the calling thread with button 1 held and a click count of 1.
        r.dispatchEvent(new MouseEvent(r, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    static void drag(int x0, int y0, int x1, int y1) {
        // A press, one drag and a release; equal start and end points make a plain click.
        mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    static void key(int code, int modifiers) {
        KeyEvent e = new KeyEvent(r, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED);
        // Calling the key listeners directly means the renderer needs no keyboard focus.
        for (KeyListener l : r.getKeyListeners())
            l.keyPressed(e);
    }

    static BufferedImage paint() {
        // The image has the renderer's preferred size with the example map. The renderer is
        // resized to that size before painting, and the paint also places the selection handles
        // that resize drags hit.
        BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        r.setSize(r.getPreferredSize());
        r.paint(im.getGraphics());
        return im;
    }

    static String properties() throws Exception {
        // The editor's user properties are saved to this file in the server's data copy.
        return new String(Files.readAllBytes(new File(data, "users/guest.properties").toPath()), "UTF-8");
    }

    /** Whether anything but the white background is painted inside the named visual's bounds. */
    boolean drawn(BufferedImage im, String name) {
        // The bounds must lie inside the 400×300 image or getRGB throws; alpha is masked off.
        Rectangle b = visual(name).getBounds();
        for (int x = b.x; x < b.x + b.width; x++)
            for (int y = b.y; y < b.y + b.height; y++)
                if ((im.getRGB(x, y) & 0xffffff) != 0xffffff)
                    return true;
        return false;
    }

    @Test
    public void drawsEveryVisualInPlaceAndNothingWithoutAMap() throws Exception {
        assertEquals(new Dimension(400, 300), r.getPreferredSize());
        String[] names = { "home", "rounded", "ellipse", "router", "switch", "cable", "link", "title", "lamp", "histogram" };
        BufferedImage im = paint();
        // The active icon's image arrives from the server in the background; it takes its size then.
        for (int i = 0; i < 40 && !drawn(im, "switch"); i++) {
            // Polls up to 40 times, 50 ms apart, about two seconds in all.
            Thread.sleep(50);
            im = paint();
        }
        // With the grid off, the bottom right corner stays white.
        assertEquals(0xffffff, im.getRGB(380, 280) & 0xffffff);
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], drawn(im, names[i]));
        editor.selectMap(null);
        // With no map selected the preferred size drops to zero.
        assertEquals(new Dimension(0, 0), r.getPreferredSize());
    }

    @Test
    public void withoutTheDefaultImageOnTheServerThereIsNoImage() throws Exception {
        File gif = new File(data, "resources/_wvdefault.gif"), away = new File(data, "away.gif");
        // The default image is moved off the server for this check and always moved back, since
        // the other tests draw with it.
        assertTrue(gif.renameTo(away));
        try {
            // A new MapDataGroup fetches from the server afresh.
            assertNull(new MapDataGroup().getMapData("example").getImage("_wvdefault.gif", null));
        } finally {
            away.renameTo(gif);
        }
    }

    @Test
    public void eachAddToolAddsItsKindWhereClickedAndItIsSaved() throws Exception {
        // One expected class per add state from BUTTON through MONITOR_HISTOGRAM, in order, 13 in
        // all.
        String[] kinds = { "MButton", "MActiveButton", "MIcon", "MActiveIcon", "MLine", "MLineEntity", "MText",
            "MButton", "MActiveButton", "MButton", "MActiveButton", "MMonitor", "MMonitor" };
        for (int state = MapData.BUTTON; state <= MapData.MONITOR_HISTOGRAM; state++) {
            md.setAddState(state);
            // Each state clicks 10 pixels right of the last, starting at x 20, so no two clicks
            // land on the same point.
            int x = 20 + 10 * (state - MapData.BUTTON), y = 250;
            drag(x, y, x, y);
            // A new visual goes to the front of the map's list.
            MVisual v = md.getMap().getItemAt(0);
            assertEquals(kinds[state - MapData.BUTTON], v.getClass().getSimpleName());
            assertEquals(x, prop(v, "x"));
            assertEquals(y, prop(v, "y"));
            assertSame(v, md.getSelected());
            // After each add the tool returns to select mode, with the select button checked.
            assertEquals(MapData.SELECT, md.getAddState());
            assertTrue(editor._visuals._select.isSelected());
        }
        // A drag after the press sizes the new visual.
        md.setAddState(MapData.BUTTON);
        drag(300, 200, 330, 230);
        assertEquals(80, prop(md.getSelected(), "w"));
        assertEquals(55, prop(md.getSelected(), "h"));
        // A new active visual is drawn in the normal state (yellow without an entity), not white.
        md.setAddState(MapData.ACTIVEBUTTON);
        drag(320, 20, 320, 20);
        // The point 330,30 lies 10 pixels inside the new button placed at 320,20.
        assertEquals(0xffff00, paint().getRGB(330, 30) & 0xffffff);
        md.setAddState(MapData.LINE);
        drag(300, 100, 360, 120);
        // The line's end point is where the mouse was released.
        assertEquals(360, prop(md.getSelected(), "x2"));
        assertEquals(120, prop(md.getSelected(), "y2"));

        editor._maps.saveMap("example");
        // Reading through a new MapDataGroup checks what the server stored, not the editor's copy.
        WaveMap reopened = new MapDataGroup().getMapData("example").getMap();
        assertEquals(11 + 16, reopened.size());
        assertEquals("MText", reopened.getItemAt(3 + 13 - 7).getClass().getSimpleName());
        assertEquals(80, prop(reopened.getItemAt(3 + 13 - 7), "x"));
        assertEquals(360, prop(reopened.getItemAt(0), "x2"));
    }

    @Test
    public void selectDragMoveAndResizeThenKeys() {
        MVisual home = visual("home");
        // A move without a press only marks the visual under the pointer.
        mouse(MouseEvent.MOUSE_MOVED, 35, 22);
        assertSame(home, md.getOverVisual());
        // The drag moves the visual 10 right and 20 down, so it ends at x 20, y 30.
        drag(35, 22, 45, 42);
        assertSame(home, md.getSelected());
        assertEquals(20, prop(home, "x"));
        assertEquals(30, prop(home, "y"));
        // The bottom right handle, where the last paint put it.
        paint();
        // Dragging the handle 10 by 10 grows width and height by 10 each, to 60 and 35.
        drag(69, 54, 79, 64);
        assertEquals(60, prop(home, "w"));
        assertEquals(35, prop(home, "h"));

        // Right adds 1 to x (20 to 21); Ctrl+Down moves y from 30 to 35.
        key(KeyEvent.VK_RIGHT, 0);
        key(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK);
        assertEquals(21, prop(home, "x"));
        assertEquals(35, prop(home, "y"));
        // Shift+Left narrows the visual by 1, from 60 to 59.
        key(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(59, prop(home, "w"));
        // Delete removes the selected visual and clears the selection.
        key(KeyEvent.VK_DELETE, 0);
        assertNull(visual("home"));
        assertNull(md.getSelected());

        // A press on empty canvas selects nothing.
        drag(390, 290, 395, 295);
        assertNull(md.getSelected());
    }

    @Test
    public void gridAndSnapChangeTheCanvasAndAreSaved() throws Exception {
        // doClick fires the action, so unlike setSelected in open() the choice is saved to the
        // user properties.
        item("Show Grid").doClick();
        // With the grid shown, the corner pixel that was white turns grey.
        assertEquals(0x808080, paint().getRGB(380, 280) & 0xffffff);
        assertTrue(properties().contains("map_editor_user_properties_show_grid=true"));

        item("Snap to Grid").doClick();
        assertTrue(properties().contains("map_editor_user_properties_snap_to_grid=true"));
        // Points of a press snap to the nearest grid point: 23 to 25, 37 to 35.
        md.setAddState(MapData.BUTTON);
        drag(23, 237, 23, 237);
        assertEquals(25, prop(md.getSelected(), "x"));
        assertEquals(235, prop(md.getSelected(), "y"));
        // Arrow keys move by the grid size.
        key(KeyEvent.VK_RIGHT, 0);
        // With a grid size of 5, Right moves x from 25 to 30.
        assertEquals(30, prop(md.getSelected(), "x"));
    }

    @Test
    public void snappedDragSelectsUnderThePointerAndMovesInGridSteps() {
        // A press selects what is under the pointer, not under the grid point nearest to it; the
        // drag moves in whole grid steps, 33 to 40 and 29 to 20, so the text stays on the grid.
        r._snapToGrid = true;
        // A grid of 20 makes the snapped drag move in steps of 20.
        r._gridSize = 20;
        // Painting first lays the renderer out before the press.
        paint();
        drag(230, 112, 263, 141);
        assertSame(visual("title"), md.getSelected());
        assertEquals(240, prop(md.getSelected(), "x"));
        assertEquals(140, prop(md.getSelected(), "y"));
    }

    /** Chooses Grid Size..., answers the question, closes the refusal if one comes; returns it or null. */
    String gridSize(String answer) throws Exception {
        // The dialog is modal, so the click is queued on the event thread; running it here would
        // block this thread.
        SwingUtilities.invokeLater(() -> item("Grid Size...").doClick());
        // Waits for the question dialog to show.
        JOptionPane question = pane(null);
        SwingUtilities.invokeAndWait(() -> {
            question.setInputValue(answer);
            question.setValue(JOptionPane.OK_OPTION);
        });
        // A second showing dialog, other than the question, is the refusal; if none appears within
        // the wait, the answer was accepted.
        JOptionPane refusal = pane(question);
        if (refusal == null)
            return null;
        SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
        return refusal.getMessage().toString();
    }

    static JOptionPane pane(JOptionPane not) throws Exception {
        // Tries up to 40 times, 50 ms apart, to find a showing dialog whose first content
        // component is a JOptionPane other than the one passed in; that component must be a
        // JOptionPane or the cast throws.
        for (int i = 0; i < 40; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane o = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    if (o != not)
                        return o;
                }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void gridSizeTakesOnlyAPositiveWholeNumber() throws Exception {
        assertEquals("The grid size must be a positive whole number.", gridSize("abc"));
        assertEquals("The grid size must be a positive whole number.", gridSize("0"));
        // Refused answers leave the size at 5.
        assertEquals(5, r.getGridSize());
        // The answer is accepted despite the blanks around 12, so no refusal appears.
        assertNull(gridSize(" 12 "));
        assertEquals(12, r.getGridSize());
        assertTrue(properties().contains("map_editor_user_properties_grid_size=12"));
    }

    @Test
    public void autolayoutPutsTheVisualsInRowsOnTheGridWithoutOverlap() {
        r._gridSize = 20;
        paint();
        // Autolayout rearranges every visual, in list order.
        item("Autolayout").doClick();
        Rectangle last = null;
        for (int i = 0; i < md.getMap().size(); i++) {
            MVisual v = md.getMap().getItemAt(i);
            Rectangle b = v.getBounds();
            // Each corner lies on the 20-pixel grid, inside the 400-pixel width, and overlaps no
            // visual placed before it.
            assertEquals(0, prop(v, "x") % 20);
            assertEquals(0, prop(v, "y") % 20);
            assertTrue(b.x + b.width <= 400);
            for (int j = 0; j < i; j++)
                assertFalse(v.getName(), b.intersects(md.getMap().getItemAt(j).getBounds()));
            // In list order: right of the one before, or in a row below it.
            assertTrue(v.getName(), last == null || b.x > last.x || b.y >= last.y + last.height);
            last = b;
        }
        // The layout marks the map as changed.
        assertTrue(md.isChanged());
    }
}
