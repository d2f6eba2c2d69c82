package com.velvedex.ncw.i18n;

import java.util.Locale;

/**
 * The file translator for one locale and one file base name.
 */
public class NCWFileTranslatorImpl extends NCWFileTranslator
{
	public NCWFileTranslatorImpl(Locale locale, String fileBase)
	{
	}
}
