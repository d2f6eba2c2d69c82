/*
 * Serves translated strings from a case-insensitive copy of one resource bundle, made once at
 * construction. getString throws when a key is absent. The str and format methods built on it fall
 * back to a default instead, so callers can choose between failing and degrading.
 */
package com.velvedex.wave.utility;

import com.velvedex.ncw.i18n.NCWTranslator;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  This is a NCW internationalisation resource bundle lookup class.
 *  It copies the entries of a resource bundle into a map keyed by
 *  lower-case key and looks up translated strings from it.
 */
public class  ResourceBundleSource extends  NCWTranslator implements Serializable {

	/**
	 *  The bundle entries, keyed by lower-case key
	 */
	Map _resourceMap = null;
	
	public ResourceBundleSource(ResourceBundle bundle) {
		// With a null bundle the map stays null and every lookup throws, so str always returns its
		// default.
		if (bundle != null) {
			_resourceMap = new HashMap();
			Enumeration keys = bundle.getKeys();
			
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				try {
					String value = bundle.getString(key);
					// Keys that differ only in case collapse into one entry, and whichever the
					// bundle enumerates last wins.
					_resourceMap.put(key.toLowerCase(),	value);
				}
				catch (MissingResourceException e) {
					LogFile.println(this.getClass().getName() + "Missing Resource: " + key);
				}
			}
		}
	}


    public Map getResourceMap() {
        return _resourceMap;
    }

	public String getString(String key) throws MissingResourceException {
		if (_resourceMap == null) {
			throw new MissingResourceException("Missing Resource: ", getClass().getName(), key);
		}

		String value = (String) _resourceMap.get(key.toLowerCase());
		if (value == null) {
			throw new MissingResourceException("Missing Resource: ", getClass().getName(), key);
		}
		return value;
	}
	
	@Override
	public String str(String key) {
		// Uses the key itself as the fallback, so a missing translation shows the key.
		return str(key, key);
	}

	@Override
	public String str(String key, String defaultValue) {
		String result = defaultValue;
		try {
			result = getString(key);
		}
		catch (Exception e) {
		}
		return result;
	}
		
	@Override
	public String format(String key, Object[] args) {
			// A missing key makes the key itself the MessageFormat pattern.
			return MessageFormat.format(str(key), args);
	}
	
	@Override
	public String format(String key, String defaultValue, Object[] parms) {
		try {
			return MessageFormat.format(str(key, defaultValue), parms);
		}
		catch (Exception e) {
			// Reached when the looked-up text is not a valid pattern; the default is formatted
			// instead, and a bad default throws.
			return MessageFormat.format(defaultValue, parms);
		}
	}

	public void setLocale(Locale locale) {
		// Sets the inherited _locale field; the manager calls this right after construction.
		_locale = locale;
	}
}
