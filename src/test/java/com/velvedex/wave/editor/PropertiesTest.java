/*
 * Tests the editor's properties window and map properties panel against the example map that an
 * HTTP server serves from a temporary directory. Class setup starts the server, records the map's
 * text, adds one extra image and hands one translator to the UI classes. It then builds a single
 * group and window that every test shares. Before each test the map is reloaded from the recorded
 * text and given to the window, so edits made in one test do not reach the next. Helpers find a
 * visual or a property row by name, drive a row's editor as a user would, save and reread the map,
 * and capture any message dialog an edit raises.
 */
package com.velvedex.wave.editor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.abstractmap.MVisual;
import com.velvedex.wave.applets.editor.GlueTest;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The properties window and the map panel on the example map, served by the web server stand-in. */
public class PropertiesTest {
    /**
     * Directory the server serves; saved maps are read back from maps/example.map under it.
     */
    static File data;
    static HttpServer server;
    static MapDataGroup group;
    static PropertiesWindow window;
    /**
     * Map text as read before any test saves, used to reset the map before each test.
     */
    static String example;
    /**
     * Data of the example map for the current test, set afresh in open.
     */
    MapData md;

    @BeforeClass
    public static void start() throws Exception {
        data = Files.createTempDirectory("props").toFile();
        server = GlueTest.startServer(data);
        // Read before any save, so it holds the map as it starts.
        example = new String(Files.readAllBytes(new File(data, "maps/example.map").toPath()), "UTF-8");
        // An image uploaded for the map.
        new File(data, "resources/example").mkdirs();
        // The default gif is copied in as router.gif in the example map's resource folder, so the
        // image lists offer it and tests can pick it as a visual's image and as the background.
        Files.copy(new File(data, "resources/_wvdefault.gif").toPath(), new File(data, "resources/example/router.gif").toPath());
        final String url = "http://127.0.0.1:" + server.getAddress().getPort();
        GlueTest.connect(url);
        // One translator, from the server's /classes/ path with resource name editor.uiresources,
        // is set on the three static fields before the group and window below are built.
        NCWTranslator t = NCWTranslatorFactory.getInstance().getTranslator(new URL(url + "/classes/"), "editor.uiresources");
        MapDataGroup.translator = t;
        PropertiesWindow.translator = t;
        MapProperties.translator = t;
        group = new MapDataGroup();
        window = new PropertiesWindow();
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Before
    public void open() throws Exception {
        // The group and window are static and shared, so initialiseMap with the recorded text
        // undoes edits and saves of earlier tests.
        md = group.getMapData("example");
        md.initialiseMap(example);
        window.setMapData(md);
    }

    /**
     * Linear scan of the map's items by name; returns the first match, or null if no item has that
     * name.
     */
    MVisual visual(String name) {
        for (int i = 0; i < md.getMap().size(); i++)
            if (md.getMap().getItemAt(i).getName().equals(name))
                return md.getMap().getItemAt(i);
        return null;
    }

    /** The row of the named property in whichever panel of the window shows it. */
    PropertiesPanel.Row row(String name) {
        // Searches every panel's rows and returns the first row with that name, or null; tests use
        // null to check that a property is not shown for the selected visual.
        for (int p = 0; p < window._panels.length; p++)
            for (int i = 0; i < window._panels[p]._rows.size(); i++) {
                PropertiesPanel.Row row = (PropertiesPanel.Row) window._panels[p]._rows.elementAt(i);
                if (row._name.equals(name))
                    return row;
            }
        return null;
    }

    /** Does what the user does in the row's editor. */
    void edit(String name, Object value) {
        // The editor's type decides how a value is committed: text fields and the colour,
        // button-type and justify selectors need an action event, the action selector only takes
        // text, and any other editor must be a JComboBox.
        Object e = row(name)._editor;
        if (e instanceof JTextField) {
            ((JTextField) e).setText((String) value);
            ((JTextField) e).postActionEvent();
        } else if (e instanceof VisualColorField) {
            ((VisualColorField) e).setColor((Color) value);
            ((VisualColorField) e).fireActionEvent();
        } else if (e instanceof ButtonTypeSelector) {
            ((ButtonTypeSelector) e).setSelectedItem((String) value);
            ((ButtonTypeSelector) e).fireActionEvent();
        } else if (e instanceof JustifySelector) {
            ((JustifySelector) e).setSelectedItem((String) value);
            ((JustifySelector) e).fireActionEvent();
        } else if (e instanceof ActionSelector) {
            ((ActionSelector) e).setText((String) value);
        } else if (((JComboBox) e).isEditable()) {
            ((JComboBox) e).setSelectedItem(value);
        } else {
            // A non-editable combo is set by matching the value against each item's toString; if
            // none matches the selection stays as it was, and if several match the last one wins.
            JComboBox c = (JComboBox) e;
            for (int i = 0; i < c.getItemCount(); i++)
                if (value.equals(c.getItemAt(i).toString()))
                    c.setSelectedIndex(i);
        }
    }

    /**
     * saveMap writes the map file, which is then read back as UTF-8.
     */
    String saved() throws Exception {
        group.saveMap("example");
        return new String(Files.readAllBytes(new File(data, "maps/example.map").toPath()), "UTF-8");
    }

    /** Runs the edit, closes the message it brings up and returns that message (null if none). */
    String refused(String name, String value) throws Exception {
        // Slot 0 receives the dialog's message; slot 1 is set once the edit returns, which tells
        // the closer thread to stop.
        final String[] message = new String[2];
        Thread closer = new Thread() {
            public void run() {
                // Polls every 50 ms until either a dialog has been seen or the edit has finished.
                while (message[0] == null && message[1] == null) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing()) {
                            // Expects the dialog's first content component to be a JOptionPane.
                            JOptionPane o = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            message[0] = o.getMessage().toString();
                            // Hiding the modal dialog lets edit return on the calling thread.
                            w.setVisible(false);
                        }
                    try { Thread.sleep(50); } catch (InterruptedException ie) { }
                }
            }
        };
        closer.start();
        edit(name, value);
        // edit returns only after any dialog is closed, so marking done and joining always ends
        // the closer; if no dialog appeared, slot 0 stays null.
        message[1] = "done";
        closer.join();
        return message[0];
    }

    @Test
    public void windowFollowsTheSelection() {
        // A selected logo shows an image row and no colour row.
        md.select(visual("logo"));
        assertNotNull(row("image"));
        assertNull(row("color"));
        assertEquals("logo", ((JTextField) row("name")._editor).getText());
        // Text typed and left by choosing another visual goes to the visual it was typed for.
        JTextField label = (JTextField) row("label")._editor;
        // Text is typed without an action event, and focus loss is delivered only after the
        // selection has moved to cable.
        label.setText("Logo2");
        md.select(visual("cable"));
        for (FocusListener l : label.getFocusListeners())
            l.focusLost(new FocusEvent(label, FocusEvent.FOCUS_LOST));
        assertEquals("Logo2", visual("logo").getLabel());
        assertEquals("", visual("cable").getLabel());
        // With no selection the first panel shows no rows.
        md.select(null);
        assertTrue(window._panels[0]._rows.isEmpty());
    }

    @Test
    public void buttonChangesAreInTheSavedMap() throws Exception {
        md.select(visual("home"));
        edit("label", "Start");
        edit("color", Color.red);
        edit("type", "ellipse");
        edit("font", "Serif");
        edit("size", "14");
        // The saved format places related attributes together, for example
        // color="red",type="ellipse", which the checks below depend on.
        String map = saved();
        assertTrue(map, map.contains("label=\"Start\""));
        assertTrue(map, map.contains("color=\"red\",type=\"ellipse\""));
        assertTrue(map, map.contains("font=\"Serif\",size=14"));
    }

    @Test
    public void textIconActiveAndLineChangesAreInTheSavedMap() throws Exception {
        md.select(visual("title"));
        edit("justify", "center");
        // Italic is saved as style="i".
        edit("style", "Italic");
        md.select(visual("logo"));
        // The image combo must offer every image of the map, including the copied router.gif.
        assertTrue(items((JComboBox) row("image")._editor).containsAll(Arrays.asList(md.getImageList())));
        edit("image", "router.gif");
        md.select(visual("router"));
        // Uses the second entity and the first data source.
        String entity = md.getEntityList()[1];
        String source = md.getDataSourceList()[0];
        assertTrue(items((JComboBox) row("entity")._editor).contains(entity));
        edit("entity", entity);
        edit("datasource", source);
        edit("action", "Active Event List (AEL)");
        md.select(visual("cable"));
        edit("thickness", "4");
        String map = saved();
        assertTrue(map, map.contains("justify=\"center\",style=\"i\""));
        assertTrue(map, map.contains("image=\"router.gif\""));
        assertTrue(map, map.contains("action=\"Active Event List (AEL)\""));
        assertTrue(map, map.contains("entity=\"" + entity + "\",datasource=\"" + source + "\""));
        assertTrue(map, map.contains("thickness=4"));
    }

    Vector items(JComboBox c) {
        Vector v = new Vector();
        for (int i = 0; i < c.getItemCount(); i++)
            v.addElement(c.getItemAt(i).toString());
        return v;
    }

    @Test
    public void duplicateNameIsRefusedAndTheOldNameShown() throws Exception {
        md.select(visual("home"));
        // The name rounded already belongs to another visual, so the message names it, the field
        // shows home again and the visual keeps its name.
        String message = refused("name", "rounded");
        assertTrue(message, message.contains("rounded"));
        assertEquals("home", ((JTextField) row("name")._editor).getText());
        assertNotNull(visual("home"));
        // An unused name brings up no dialog and renames the visual.
        assertNull(refused("name", "home2"));
        assertNotNull(visual("home2"));
    }

    @Test
    public void nonNumberIsRefusedAndTheOldValueShown() throws Exception {
        // The ellipse starts at x 130 with size 10, and both values are shown again after a
        // refusal.
        md.select(visual("ellipse"));
        assertNotNull(refused("x", "12a"));
        assertEquals("130", ((JTextField) row("x")._editor).getText());
        assertNotNull(refused("size", "big"));
        assertEquals("10", ((JComboBox) row("size")._editor).getSelectedItem());
    }

    @Test
    public void graySliderSetsTheColourEachTimeItMoves() {
        // The translator must be set before the chooser is built.
        CustomColorPanel.translator = MapProperties.translator;
        CustomColorPanel chooser = new CustomColorPanel();
        // The last chooser panel is the gray panel.
        JSlider gray = ((CustomColorPanel.GrayPanel) chooser.getChooserPanels()[chooser.getChooserPanels().length - 1])._graySlider;
        // The slider moves twice; the colour must follow the last value, so gray 100 gives red,
        // green and blue all equal to 100.
        gray.setValue(128);
        gray.setValue(100);
        assertEquals(new Color(100, 100, 100), chooser.getColor());
    }

    @Test
    public void mapPanelChangesTheMap() throws Exception {
        MapProperties mp = new MapProperties();
        mp.setMapData(md);
        // The width text field is the first component of the width spinner.
        JTextField width = (JTextField) mp._js_width.getComponent(0);
        width.setText("640");
        width.postActionEvent();
        assertEquals(640, md.getMap().getWidth());
        // Changing the width leaves the height at 300.
        assertEquals(300, md.getMap().getHeight());
        mp._vcf_bgColor.setColor(Color.pink);
        mp._vcf_bgColor.fireActionEvent();
        assertEquals(Color.pink, md.getMap().getBgColor());
        mp._cb_imagelist.setSelectedItem("router.gif");
        assertEquals("router.gif", md.getMap().getBgImageName());
        // The ACL combo lists the group's ACLs sorted for the panel's locale.
        assertEquals(Arrays.asList(com.velvedex.wave.utility.Utility.sortStringArray(group.getAclList(), mp.getLocale())), items(mp._cb_acl));
        // Given the next map while the first is still attached (as Save As does), each keeps its ACL.
        mp._cb_acl.setSelectedItem("admins");
        // A new map is attached while md is still attached, then md again; md must keep admins and
        // the new map its * ACL.
        MapData other = group.getMapData(group.newMap("other"));
        mp.setMapData(other);
        mp.setMapData(md);
        assertEquals("admins", md.getMap().getAcl());
        assertEquals("*", other.getMap().getAcl());
        // Choosing a name in the panel's visual list selects that visual in md, and the properties
        // window follows.
        mp._visualList._list.setSelectedValue("lamp", false);
        assertSame(visual("lamp"), md.getSelected());
        assertEquals("lamp", ((JTextField) row("name")._editor).getText());
        String map = saved();
        // The saved map begins with its name, width and height.
        assertTrue(map, map.startsWith("map(name=\"example\",w=640,h=300"));
    }
}
