/*
 * Loads resource bundles by base name and locale and caches the resulting ResourceBundleSource
 * objects in a map shared through the single instance. Base names get the ncw.nl. prefix unless
 * they already have it. The cache key is the prefixed name plus the locale, so alerts with en_GB
 * gives ncw.nl.alerts_en_GB.
 */
package com.velvedex.wave.utility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBundleManager  {
	protected static Map  _bundleMap;

	public static final String RESOURCEBUNDLE_DEFAULT_PATH_PREFIX = "ncw.nl.";
	protected static ResourceBundleManager _instance = null;

	protected ResourceBundleManager() {
		_bundleMap = Collections.synchronizedMap(new HashMap());
	}

	public static synchronized ResourceBundleManager getInstance() {
		if (_instance == null) {
			_instance = new ResourceBundleManager();
		}
		return _instance;
	}

	public synchronized void flush() {

		// Makes sure the constructor has run, since the constructor is what creates the static
		// map.
		getInstance();
		_bundleMap.clear();
	}

	public synchronized ResourceBundleSource getResourceBundleSource(String baseName, Locale locale)
			throws MissingResourceException {

		ResourceBundleSource rbs = null;
		String bundleName = getBundleName(locale, baseName);
		String bundleKey = bundleName + "_" + locale.toString();
		rbs = (ResourceBundleSource) _bundleMap.get(bundleKey);

		if (rbs != null) {
			return rbs;
		}
		else {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
				rbs = new ResourceBundleSource(bundle);
				rbs.setLocale(locale);
				
				// cache the bundle unless caching is disabled by system property
				Boolean b = Boolean.valueOf(System.getProperty("internationalisation.cache.enabled", "true"));
				if (b.booleanValue()) {
					Utility.debug(3, "ResourceBundleManager.getResourceBundle() " + bundleKey);
					_bundleMap.put(bundleKey, rbs);
				}
			}
			catch (MissingResourceException e) {
				Utility.debug(5, "ResourceBundleManager.getResourceBundle() Failed to load " + bundleName);
				throw e;
			}
			return rbs;
		}
	}

	public synchronized String getBundleName(Locale locale, String resourceName) {
		if (resourceName.startsWith(RESOURCEBUNDLE_DEFAULT_PATH_PREFIX)) {
			return resourceName;
		}
		else {
			return RESOURCEBUNDLE_DEFAULT_PATH_PREFIX + resourceName;
		}
	}
}
