/*
 * Checks message lookup in the class-path bundle testmsgs, once through the factory for a fixed
 * locale and once through NCWTranslatorImpl built from a servlet request.
 */
package com.velvedex.ncw.i18n;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class NCWTranslatorTest {

    @Test
    public void translatesFromClassPathBundle() {
        NCWTranslator t = NCWTranslatorFactory.getInstance().getTranslator(Locale.US, "testmsgs");
        assertEquals("Hello", t.str("greeting", "x"));
        // A missing key yields the default given, or the key itself when no default is passed.
        // format fills the default pattern when the key is missing.
        assertEquals("Default", t.str("no.such.key", "Default"));
        assertEquals("no.such.key", t.str("no.such.key"));
        assertEquals("Found 3 files in /tmp", t.format("Files", "x", new Object[] {3, "/tmp"}));
        assertEquals("Missing 3", t.format("no.such.key", "Missing {0}", new Object[] {3}));
    }

    @Test
    public void translatesForServletRequest() {
        // A dynamic proxy answers every request method with null, so the request carries no locale
        // parameter.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> null);
        NCWTranslator t = new NCWTranslatorImpl(req, "testmsgs");
        assertEquals("Hello", t.str("Greeting", "x"));
        // This request answers only getParameter("login.locale"), with fr_FR, and the greeting
        // then comes back in French.
        HttpServletRequest fr = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter") && "login.locale".equals(a[0]) ? "fr_FR" : null);
        assertEquals("Bonjour", new NCWTranslatorImpl(fr, "testmsgs").str("Greeting", "x"));
    }
}
