package com.velvedex.ncw.i18n;

/**
 * A translator for a locale-specific file, made by NCWTranslatorFactory.getFileTranslator.
 */
public abstract class NCWFileTranslator
{
}
