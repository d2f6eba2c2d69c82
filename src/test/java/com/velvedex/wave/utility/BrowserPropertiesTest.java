/*
 * Checks that a request's User-Agent is classed into basic and advanced browser types, and that an
 * advanced type is mapped to an applet type, using a browsers file whose path comes from a system
 * property.
 */
package com.velvedex.wave.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class BrowserPropertiesTest {

    /**
     * The proxy request answers only getHeader("User-Agent") with the given string; every other
     * call returns null.
     */
    private static HttpServletRequest request(String userAgent) {
        return (HttpServletRequest) Proxy.newProxyInstance(BrowserPropertiesTest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class},
            (p, m, a) -> m.getName().equals("getHeader") && "User-Agent".equals(a[0]) ? userAgent : null);
    }

    @Test
    public void classifiesBrowserOfRequest() throws Exception {
        File prp = File.createTempFile("browsers", ".prp");
        prp.deleteOnExit();
        // One line maps basic type Mozilla/5 to NOJAVA and advanced type MSIE/6.0 to ZIP.
        Files.write(prp.toPath(), "basic.Mozilla/5:NOJAVA:advanced.MSIE/6.0:ZIP\n".getBytes());
        System.setProperty("browsers.prp", prp.getPath()); // read once, when BrowserProperties loads
        BrowserProperties bp = BrowserProperties.getInstance();

        HttpServletRequest ie = request("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
        // The IE string gives basic type Mozilla/4 from its product and major version, and
        // advanced type MSIE/6.0.
        assertEquals("Mozilla/4", bp.getBasicBrowserType(ie));
        assertEquals("MSIE/6.0", bp.getAdvBrowserType(ie));
        assertEquals("ZIP", bp.getAppletType(bp.getAdvBrowserType(ie)));
        assertEquals("NOJAVA", bp.getAppletType(bp.getAdvBrowserType(request("Mozilla/5.0 (X11; Linux x86_64)"))));
        // Types not named in the file get JAR.
        assertEquals("JAR", bp.getAppletType("Opera/9"));
        // Opera's advanced type keeps the full version 9.80.
        assertEquals("Opera/9.80", bp.getAdvBrowserType(request("Opera/9.80 (X11; Linux x86_64) Presto/2.12.388 Version/12.16")));
        assertEquals("JAR", bp.getAppletType(bp.getAdvBrowserType(request("Googlebot/2.1 (+http://www.google.com/bot.html)"))));
    }
}
