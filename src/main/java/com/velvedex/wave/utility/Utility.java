package com.velvedex.wave.utility;

import java.awt.Component;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers shared by the library and the editor: debug output, stack traces, path
 * expansion, sorting and the look and feel.
 *
 * Debug messages are printed when their level is above 0 and not above the debug level, which
 * starts from the system property "utility.debug". The destination is stderr, or the LogFile
 * when "utility.debug.destination" names anything else.
 */
public class Utility {

	/**
	 * A missing or unparsable property gives level 0, which prints nothing.
	 */
	protected static int debugLevel = parseLevel(System.getProperty("utility.debug", "0"));
	/**
	 * Any value other than "stderr", in any case, sends the output to the LogFile.
	 */
	protected static boolean debugToStderr = "stderr".equalsIgnoreCase(System.getProperty("utility.debug.destination", "stderr"));

	/** The applet's ClientLogger level: 0 = ERROR ... 3 = DEBUG. */
	static int appletDebug = 0;

	protected Utility() { }

	protected static int parseLevel(String level) {
		try {
			return Integer.parseInt(level.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean debug() {
		return debugLevel > 0;
	}

	public static void debug(int level, String msg) {
		// Level 0 or below never prints. With debugLevel 2, levels 1 and 2 print and level 3 does
		// not.
		if (level > 0 && level <= debugLevel) {
			if (debugToStderr) {
				System.err.println(msg);
			} else {
				LogFile.println(msg);
			}
		}
	}

	/** Before the log is open the trace goes to stderr, as a failure to open it comes back here. */
	public static void printStackTrace(Throwable t) {
		if (debugToStderr || LogFile.logstate == LogFile.LOG_INIT) {
			t.printStackTrace(System.err);
		} else {
			LogFile.println(t);
			t.printStackTrace(LogFile.getWriter());
		}
	}

	/**
	 * The system property propName, or defaultValue; a leading "%%" is replaced with the
	 * profile root.
	 */
	public static String expandPath(String propName, String defaultValue) {
		return LogFile.expandPath(propName, defaultValue);
	}

	public static String[] sortStringArray(String[] strings) {
		return sortStringArray(strings, null);
	}

	public static String[] sortStringArray(String[] strings, Locale locale) {
		if (strings != null) {
			// Sorts in place and returns the same array; null comes back as null. Collator orders
			// by the locale's rules, not by char code.
			Arrays.sort(strings, Collator.getInstance(locale == null ? Locale.getDefault() : locale));
		}
		return strings;
	}

	public static void setLookAndFeel(String lafClassName, Component c) {
		try {
			UIManager.setLookAndFeel(lafClassName);
			SwingUtilities.updateComponentTreeUI(c);
		} catch (Exception e) {
			// A look and feel that fails is only reported at debug level 1; the exception is not
			// thrown on.
			debug(1, "Utility: cannot set look and feel " + lafClassName + ": " + e);
		}
	}

	public static int getAppletDebug() {
		return appletDebug;
	}

	public static void setAppletDebug(int level) {
		appletDebug = level;
	}
}
