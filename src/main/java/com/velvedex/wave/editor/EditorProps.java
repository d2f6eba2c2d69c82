package com.velvedex.wave.editor;

import java.util.Properties;

/**
 * The editor's settings. The applet installs them from its code base; a key that is not
 * installed is looked up in the system properties.
 */
public class EditorProps {

	private static Properties props = new Properties();

	private EditorProps() { }

	public static void initProperties(Properties p) {
		// Replaces the whole set; nothing is merged with what was installed before.
		props = p;
	}

	public static String getProperty(String key) {
		// An installed key wins over a system property of the same name; null when neither has it.
		return props.getProperty(key, System.getProperty(key));
	}

	public static String getProperty(String key, String def) {
		String value = getProperty(key);
		return value == null ? def : value;
	}
}
