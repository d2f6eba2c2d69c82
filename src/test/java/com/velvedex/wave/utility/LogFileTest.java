package com.velvedex.wave.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void release() {
        // Clearing the logfile properties keeps the temporary path and the 40-byte limit out of
        // the tests that run after this one.
        LogFile.enableTestMode();
        System.clearProperty("logfile");
        System.clearProperty("logfile.maxsize");
        System.clearProperty("logfile.maxfiles");
    }

    @Test
    public void writesAndRotatesLogFile() throws Exception {
        File log = new File(tmp.getRoot(), "webtop.log");
        System.setProperty("logfile", log.getPath());
        System.setProperty("logfile.maxsize", "40");
        System.setProperty("logfile.maxfiles", "2");
        LogFile.logstate = LogFile.LOG_INIT; // another test may have opened the log already

        LogFile.println("first line of the log");
        LogFile.println("second line of the log");
        LogFile.println("third line of the log");

        // each line passes the size limit, so each is rotated away; only maxfiles old files are kept
        assertTrue(read(log.getPath() + ".2").endsWith(": second line of the log\n"));
        assertTrue(read(log.getPath() + ".1").endsWith(": third line of the log\n"));
        // The first line would sit in .3, but with maxfiles 2 that file is deleted.
        assertFalse(new File(log.getPath() + ".3").exists());
        // The rotation after the third line leaves the current log empty.
        assertEquals(0, log.length());
    }

    @Test
    public void aLogFileThatCannotBeOpenedFallsBackToStandardOutput() {
        // The folder "missing" is never created, so the log file cannot be opened.
        System.setProperty("logfile", new File(tmp.getRoot(), "missing/x.log").getPath());
        LogFile.logstate = LogFile.LOG_INIT;
        // Saved and restored, so the fallback is tried with debugToStderr off and later tests get
        // the old value back.
        boolean toStderr = Utility.debugToStderr;
        Utility.debugToStderr = false;
        try {
            LogFile.println("hi");
        } finally {
            Utility.debugToStderr = toStderr;
        }
        assertEquals(LogFile.LOG_STDERR, LogFile.logstate);
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()));
    }
}
