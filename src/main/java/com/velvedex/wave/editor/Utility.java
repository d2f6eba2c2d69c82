package com.velvedex.wave.editor;

/**
 * The editor's Utility: the library's helpers, with the debug settings taken from the
 * EditorProps that the applet installs.
 */
public class Utility extends com.velvedex.wave.utility.Utility {

	/**
	 * Reads "utility.debug" and "utility.debug.destination" from EditorProps.
	 * @param applet true when the editor runs as an applet
	 */
	public static void init(boolean applet) {
		// The level is 0 when the property is unset.
		debugLevel = parseLevel(EditorProps.getProperty("utility.debug", "0"));
		// Output goes to stderr when the property is unset or says stderr in any case.
		debugToStderr = "stderr".equalsIgnoreCase(EditorProps.getProperty("utility.debug.destination", "stderr"));
	}
}
