/*
 * Checks the standalone application's server glue against a fresh copy of the example data. The
 * first test logs in through ApplicationGlueFactory, checks that user properties are written to
 * the server file named after the login and that a map is read, logs in again, and expects one
 * ConnectionWatch call after the server stops. The second logs in through
 * ApplicationCommunication, reads the map list through StandardCommunication, and expects a user
 * name with a space to be refused.
 */
package com.velvedex.wave.editor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velvedex.wave.applets.editor.GlueTest;
import com.velvedex.wave.glue.ConnectionWatch;
import com.velvedex.wave.glue.InitConnectionException;
import com.velvedex.wave.uicomponents.AboutBox;

import java.awt.Frame;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The application's glue: login with X-User/X-Pass, then the session cookie on every request. */
public class ApplicationGlueTest {
    int reconnects = 0;
    /**
     * Counts each call and always returns true, so the test can see how often the factory asked
     * the watch.
     */
    ConnectionWatch watch = () -> ++reconnects > 0;

    @Test
    public void loginThenRequestsCarryTheSessionCookie() throws Exception {
        File data = Files.createTempDirectory("appglue").toFile();
        HttpServer server = GlueTest.startServer(data);
        String host = "127.0.0.1:" + server.getAddress().getPort();
        try {
            ApplicationGlueFactory factory = new ApplicationGlueFactory(host, "alice", "secret", watch);
            // Clears any UserGlue cached earlier in the JVM so the default width comes from this
            // server.
            GlueTest.FreshUserGlue.forget();
            assertEquals(600, factory.getUserGlue().getIntegerProperty("map_editor_user_properties_editor_width", 0));
            factory.getUserGlue().setUserProperty("map_editor_user_properties_show_grid", "true", true);
            // A save with true writes the properties file of the logged-in user into the server's
            // data directory.
            String saved = new String(Files.readAllBytes(new File(data, "users/alice.properties").toPath()));
            assertTrue(saved, saved.contains("map_editor_user_properties_show_grid=true"));
            assertTrue(factory.getMapGlue().getMap("example").startsWith("map(name=\"example\""));
            // A second login on the same factory succeeds while the server is still up.
            assertTrue(factory.initialiseConnection("bob", "pw"));
            server.stop(0);
            // With the server down the map read gives null, and the watch has been asked exactly
            // once.
            assertNull(factory.getMapGlue().getMap("example"));
            assertEquals(1, reconnects);
        } finally {
            // Stopping here as well covers an assertion that fails before the stop above.
            server.stop(0);
        }
    }

    /** The application's start: its login registers the server comms that the editor uses. */
    @Test
    public void applicationLoginReachesTheMapListAndARefusedNameFails() throws Exception {
        HttpServer server = GlueTest.startServer(Files.createTempDirectory("app").toFile());
        String port = Integer.toString(server.getAddress().getPort());
        try {
            new ApplicationCommunication("127.0.0.1", port, "alice", "secret");
            // The constructor's login leaves the server comms that
            // StandardCommunication.getServer() returns.
            assertEquals("example", StandardCommunication.getServer().getMapGlue().getMapList().getNovaAt(0).getProperty("mapname"));
            try {
                new ApplicationCommunication("127.0.0.1", port, "a b", "pw");
                fail();
            } catch (InitConnectionException expected) {
            }
            // The application's About has no applet, so its text comes from the class path.
            SwingUtilities.invokeAndWait(() -> AboutBox.show(null, "About", "", Locale.US));
            // Disposes every frame still known to the JVM, so none outlives the test.
            for (Frame f : Frame.getFrames()) {
                f.dispose();
            }
        } finally {
            server.stop(0);
        }
    }
}
