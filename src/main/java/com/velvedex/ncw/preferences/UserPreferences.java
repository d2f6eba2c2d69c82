package com.velvedex.ncw.preferences;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A user's preferences: name/value pairs, with the names of UserPreferencesConstants.
 */
public class UserPreferences
{
	/**
	 * Hashtable: a null key or value throws NullPointerException, and an unknown name reads as
	 * null.
	 */
	private Hashtable _preferences = new Hashtable();

	public void setPreference(String key, String value)
	{
		_preferences.put(key, value);
	}

	public String getPreference(String key)
	{
		return (String) _preferences.get(key);
	}

	public Enumeration getPreferenceNames()
	{
		return _preferences.keys();
	}
}
