/*
 * Hands out cached translators from one lazily created shared instance. Each request builds a key
 * by appending the resource or file base name to the locale's string form or to the codebase URL's
 * string, returns the stored object on a hit, and otherwise builds, stores and returns a new one.
 * Every method is synchronized, so lookups and inserts on the two maps never interleave.
 */
package com.velvedex.ncw.i18n;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NCWTranslatorFactory
{

	// singleton
	private static NCWTranslatorFactory INSTANCE = null;

	private Map _translators = null;
	private Map _fileTranslators = null;

	private NCWTranslatorFactory()
	{
		_translators = new HashMap();
		_fileTranslators = new HashMap();
	}

	public synchronized static NCWTranslatorFactory getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new NCWTranslatorFactory();
		}
		return INSTANCE;
	}

	public synchronized NCWTranslator getTranslator(Locale locale, String resourceName)
	{
		if(locale == null)
		{
			// the default locale is always American English
			locale = new Locale("en", "US");
		}
		// Key example: locale en_US with resource name ui gives en_USui; locale keys and codebase
		// keys share this one map.
		NCWTranslator translator = (NCWTranslator) _translators.get(locale.toString() + resourceName);
		if (translator == null)
		{
			translator = new NCWTranslatorImpl(locale, resourceName);
			_translators.put(locale.toString() + resourceName, translator);
		}
		return translator;
	}

	public synchronized NCWTranslator getTranslator(URL codebase, String resourceName)
	{

		NCWTranslator translator = (NCWTranslator) _translators.get(codebase.toString() + resourceName);
		if (translator == null)
		{
			translator = new NCWTranslatorImpl(codebase, resourceName);
			_translators.put(codebase.toString() + resourceName, translator);
		}
		return translator;
	}

	public synchronized NCWFileTranslator getFileTranslator(Locale locale, String fileBase)
	{
		if(locale == null)
		{
			// the default locale is always American English
			locale = new Locale("en", "US");
		}
		NCWFileTranslator ft = (NCWFileTranslator) _fileTranslators.get(locale.toString() + fileBase);
		if(ft == null)
		{
			ft = new NCWFileTranslatorImpl(locale, fileBase);
			_fileTranslators.put(locale.toString() + fileBase, ft);
		}
		return ft;
	}

}
