/*
 * Checks that TEPHelpBroker opens a help topic through the applet's context. A proxy AppletContext
 * records each showDocument call, and the test expects the base URL joined with the topic, in the
 * "secondary" target.
 */
package com.velvedex.wave.applets.utils;

import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HelpTest {
    /**
     * Filled by the context proxy: one "URL target" string per showDocument call, in call order.
     */
    private final List<String> shown = new ArrayList<>();

    private AppletContext context() {
        return (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletContext.class},
            (p, m, a) -> {
                if (m.getName().equals("showDocument")) shown.add(a[0] + " " + a[1]);
                return null;
            });
    }

    @Test
    public void tepHelpBrokerShowsTopicThroughAppletLoader() throws Exception {
        final AppletContext ac = context();
        Applet applet = new Applet();
        // The stub answers only getAppletContext; other stub methods return null.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {AppletStub.class},
            (p, m, a) -> m.getName().equals("getAppletContext") ? ac : null));
        TEPHelpBroker.getInstance(applet, "http://host/tep/").showHelp("a.html");
        assertEquals("[http://host/tep/a.html secondary]", shown.toString());
    }
}
