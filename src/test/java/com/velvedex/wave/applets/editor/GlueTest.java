/*
 * Runs the editor's glue objects against a real HTTP server that serves a fresh temporary copy of
 * stubs/example. The tests check maps, resources, user properties, list lookups and translators.
 * start() builds one server, data directory and GlueFactory, and the tests that use them share
 * them, so files one test writes stay visible to later ones: a saved map, an uploaded image, user
 * properties. startServer and connect are public so the other editor tests can reuse the same data
 * copy and applet registration. serverDownGivesEmptyAnswers builds its own factory on a port
 * nothing listens on.
 */
package com.velvedex.wave.applets.editor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.i18n.NCWTranslatorFactory;
import com.velvedex.wave.applets.glue.AppletHttpGlue;
import com.velvedex.wave.editor.glue.GlueFactory;
import com.velvedex.wave.editor.glue.MapGlue;
import com.velvedex.wave.editor.glue.ResourceGlue;
import com.velvedex.wave.editor.glue.UserGlue;
import com.velvedex.wave.editor.glue.WVMResourceException;
import com.velvedex.wave.glue.HttpGlue;

import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebServer;

/** The editor's glue, as the applet builds it, against the web server stand-in on a copy of the example data. */
public class GlueTest {
    /**
     * User property key for the editor width; the server gives 600 before any save.
     */
    static final String WIDTH = "map_editor_user_properties_editor_width";
    static File data;
    static HttpServer server;
    static GlueFactory glue;

    /** A copy of stubs/example served on a free port. */
    public static HttpServer startServer(File dir) throws IOException {
        Path from = Paths.get("stubs/example");
        // Files.walk yields each directory before its contents, so a directory is always created
        // before any file is copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // The path relative to stubs/example is resolved under dir, so the copy keeps the
                // same layout.
                Path to = dir.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    // Files.copy fails if the target exists, so dir must not already hold these
                    // files; the callers all pass a new temporary directory.
                    Files.copy(p, to);
                }
            }
        }
        // Port 0 leaves the choice of port open; callers read the real one back through
        // getAddress().getPort().
        return WebServer.start(0, dir);
    }

    /** Registers the server comms as the applet does, for an applet loaded from the given server. */
    public static void connect(final String url) throws IOException {
        Applet applet = new Applet();
        // The proxy answers only getCodeBase, with the server's /classes/ path; every other stub
        // method returns null.
        applet.setStub((AppletStub) Proxy.newProxyInstance(GlueTest.class.getClassLoader(), new Class[] {AppletStub.class},
            (proxy, method, args) -> method.getName().equals("getCodeBase") ? new URL(url + "/classes/") : null));
        new AppletCommunication(applet);
    }

    @BeforeClass
    public static void start() throws IOException {
        data = Files.createTempDirectory("glue").toFile();
        server = startServer(data);
        // The base URL has no trailing slash and is built from the port the server actually bound.
        glue = new AppletGlueFactory("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    static String mapText(String name) {
        // Saved maps are compared with this exact text, so the round trip must keep it byte for
        // byte, trailing newline included.
        return "map(name=\"" + name + "\",w=250,h=250,acl=\"*\",bgColor=\"white\")\n"
            + "line(name=\"l\",label=\"\",x=1,y=2,color=\"black\",thickness=1,x2=3,y2=4)\n";
    }

    static boolean listed(Nova list, String name) {
        for (int i = 0; i < list.getNovaCount(); i++) {
            // Calling equals on name keeps a child without a mapname property from throwing.
            if (name.equals(list.getNovaAt(i).getProperty("mapname"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mapsAreListedReadSavedAndNamesChecked() {
        MapGlue maps = glue.getMapGlue();
        assertTrue(maps.validateName("Core2"));
        assertFalse(maps.validateName("core 2"));

        // Save, read and list all use the same name, so the list check passes only once the save
        // has reached the server.
        assertTrue(maps.saveMap(mapText("Saved1")));
        assertEquals(mapText("Saved1"), maps.getMap("Saved1"));
        assertTrue(listed(maps.getMapList(), "Saved1"));
    }

    @Test
    public void resourcesAreListedFetchedAndUploaded() throws Exception {
        ResourceGlue resources = glue.getResourceGlue();
        // The example map starts with no resources of its own, yet the default image below is
        // still found for it.
        assertArrayEquals(new String[0], resources.getMapResourceList("example"));
        assertTrue(resources.getMapResource("example", "_wvdefault.gif").getData() instanceof Image);

        byte[] gif = Files.readAllBytes(Paths.get("stubs/example/resources/_wvdefault.gif"));
        // Map name and file name are joined with the platform separator; the upload lands in
        // resources/example under the data directory.
        assertTrue(resources.putMapResource("example" + File.separator + "up.gif", new ByteArrayInputStream(gif)));
        assertArrayEquals(new String[] {"up.gif"}, resources.getMapResourceList("example"));
        assertArrayEquals(gif, Files.readAllBytes(new File(data, "resources/example/up.gif").toPath()));
        try {
            // An absent resource raises WVMResourceException rather than returning null.
            resources.getMapResource("example", "missing.gif");
            fail();
        } catch (WVMResourceException expected) {
        }
    }

    /** A second editor, with its own UserGlue; forget() makes the next getInstance build a new one. */
    public static class FreshUserGlue extends UserGlue {
        FreshUserGlue(HttpGlue httpglue) {
            super(httpglue);
        }

        public static void forget() {
            // _instance is the UserGlue that getInstance caches; clearing it makes the next lookup
            // build a new one from the server.
            _instance = null;
        }
    }

    @Test
    public void userPropertiesStartFromDefaultsAndSavedOnesComeBack() {
        // An earlier test may have left a cached UserGlue with changed values, so the defaults are
        // checked on a new one.
        FreshUserGlue.forget();
        UserGlue user = glue.getUserGlue();
        assertEquals(600, user.getIntegerProperty(WIDTH, 0));
        assertTrue(user.getBooleanProperty("map_editor_user_properties_snap_to_grid", false));

        // as EditorFrame does when its window closes
        user.setUserProperty(WIDTH, Integer.valueOf(812), true);
        assertEquals(812, user.getIntegerProperty(WIDTH, 0));
        // A separate UserGlue on its own AppletHttpGlue reads 812, which shows the value reached
        // the server and not only the cached instance.
        UserGlue other = new FreshUserGlue(new AppletHttpGlue("http://127.0.0.1:" + server.getAddress().getPort()));
        assertEquals(812, other.getIntegerProperty(WIDTH, 0));
    }

    @Test
    public void entityAclAndDataSourceListsComeFromTheServer() {
        assertEquals(Arrays.asList("router1", "switch1", "link1"), Arrays.asList(glue.getEntityGlue().getEntitiesList()));
        assertTrue(Arrays.asList(glue.getACLGlue().getACLList()).contains("*"));
        assertEquals(Arrays.asList("DS1", "DOWN"), Arrays.asList(glue.getDataSourceGlue().getDataSourceList()));
    }

    @Test
    public void translatorFromCodeBaseGetsTheServersBundleOrFallsBack() throws Exception {
        URL codebase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/classes/");
        // The codebase's /classes/ path serves the testmsgs bundle, so its greeting wins over the
        // default "x".
        assertEquals("Hello", NCWTranslatorFactory.getInstance().getTranslator(codebase, "testmsgs").str("greeting", "x"));
        // With no such bundle the translator returns the supplied default.
        assertEquals("Hi", NCWTranslatorFactory.getInstance().getTranslator(codebase, "nosuch").str("greeting", "Hi"));
    }

    @Test
    public void serverDownGivesEmptyAnswers() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port that was free a moment ago, with
        // nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        GlueFactory down = new AppletGlueFactory("http://127.0.0.1:" + port);
        // Without a server the glue gives empty answers: null for map text and lists, false for
        // checks and writes, an empty entity array.
        assertNull(down.getMapGlue().getMapList());
        assertNull(down.getMapGlue().getMap("example"));
        assertFalse(down.getMapGlue().validateName("example"));
        assertFalse(down.getMapGlue().saveMap(mapText("example")));
        assertFalse(down.getMapGlue().duplicateMapResources("example", "b"));
        assertNull(down.getResourceGlue().getMapResourceList("example"));
        assertFalse(down.getResourceGlue().putMapResource("example/a.gif", new ByteArrayInputStream(new byte[1])));
        assertEquals(0, down.getEntityGlue().getEntitiesList().length);
        // The property lookup falls back to the caller's default of 5.
        assertEquals(5, new FreshUserGlue(new AppletHttpGlue("http://127.0.0.1:" + port)).getIntegerProperty(WIDTH, 5));
    }
}
