/*
 * Checks that ClientLogger writes to the writer it is given, filters by the level set through
 * Utility.setAppletDebug, and shortens stack traces at level 0. restore puts the level and writer
 * back after each test because both are set through static calls.
 */
package com.velvedex.ncw.applet.utility;

import static org.junit.Assert.assertEquals;

import com.velvedex.wave.utility.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Test;

public class ClientLoggerTest {

    @After
    public void restore() {
        Utility.setAppletDebug(0);
        ClientLogger.setWriter(new PrintWriter(System.out, true));
    }

    @Test
    public void logsByLevel() {
        StringWriter out = new StringWriter();
        ClientLogger.setWriter(new PrintWriter(out, true));
        Utility.setAppletDebug(0);
        // At level 0 only ERROR is written, with {0} filled from the arguments. WARNING is
        // dropped.
        ClientLogger.log(ClientLogger.ERROR, "failed {0}", new Object[] {"load"});
        ClientLogger.log(ClientLogger.WARNING, "hidden");
        // Raising the level to INFO lets INFO through but still drops DEBUG.
        Utility.setAppletDebug(ClientLogger.INFO);
        ClientLogger.log(ClientLogger.INFO, "shown");
        ClientLogger.log(ClientLogger.DEBUG, "hidden");
        String nl = System.lineSeparator();
        assertEquals("ERROR: failed load" + nl + "INFO: shown" + nl, out.toString());
    }

    @Test
    public void truncatesStackTraceAtLevelZero() {
        StringWriter out = new StringWriter();
        ClientLogger.setWriter(new PrintWriter(out, true));
        Utility.setAppletDebug(0);
        ClientLogger.logException(new IllegalStateException("bad"));
        // At level 0 the trace is cut to four lines: the message, two more, and the truncation
        // marker.
        String[] lines = out.toString().split("\n");
        assertEquals("ERROR: java.lang.IllegalStateException: bad", lines[0]);
        assertEquals(4, lines.length);
        assertEquals("\t... truncated ...", lines[3]);
    }
}
