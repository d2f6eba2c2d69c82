package com.velvedex.ncw.i18n;

import java.io.Serializable;
import java.util.Locale;

/**
 * Looks up translated strings by key.
 */
public abstract class NCWTranslator implements Serializable
{
	// the default locale is always American English
	public static final Locale DEFAULT_LOCALE = new Locale("en", "US");

	/**
	 * Starts as DEFAULT_LOCALE until a subclass sets it; Locale is serializable, so it travels
	 * with the translator.
	 */
	protected Locale _locale = DEFAULT_LOCALE;

	public Locale getLocale()
	{
		return _locale;
	}

	public abstract String str(String key);

	public abstract String str(String key, String defaultValue);

	public abstract String format(String key, Object[] parms);

	public abstract String format(String key, String defaultValue, Object[] parms);
}
