/*
 * Keeps one shared, lazily loaded copy of the user's preferences and sends edited values back to
 * the UserProperties/ endpoint. getProperties downloads a serialized Nova once, and processResults
 * picks out the preferences node and caches it. The typed getters load that cache on first use and
 * fall back to a default. setUserProperty updates the cache at once and queues the value, and
 * saveProperties posts the queue as one form and clears it only on HTTP 200.
 */
package com.velvedex.wave.editor.glue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.glue.GlueBase;
import com.velvedex.wave.glue.HttpGlue;
import com.velvedex.wave.glue.HttpReply;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserGlue extends GlueBase {

    /**
     * The first getInstance call creates this, and every later caller shares it.
     */
    protected static UserGlue _instance = null;

    /**
     * This stays null until a load finds a preferences node. After that it serves every read
     * without another request.
     */
    Nova _userProperties = null;

    /**
     * Holds pending name-to-value edits. A later edit to the same name replaces the earlier one,
     * so only the last value is sent.
     */
    Map _unsavedChanges = null;

    public static UserGlue getInstance(HttpGlue httpglue) {
	if (_instance == null) {
	    _instance = new UserGlue(httpglue);
	}
	return _instance;
    }

    protected UserGlue(HttpGlue httpglue) {
	super(httpglue);
	_unsavedChanges = new HashMap();
    }

    public synchronized Nova getProperties() {
	if (_userProperties != null) {
	    return _userProperties;
	}

	String uri = "UserProperties/";

	HttpReply reply = getURL(uri, null, null);
	if (reply == null) {
	    ClientLogger.log(ClientLogger.DEBUG, "UserGlue.getProperties() reply null");
	    return null;
	}
	InputStream data = reply.getInputStream();
	try {
	    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(data));
	    Nova n = (Nova) ois.readObject();
	    ois.close();
	    data.close();
	    return processResults(n);
	} catch (Exception pe) {
	    ClientLogger.log(ClientLogger.ERROR, "UserGlue.getProperties() bad data");
	    return null;
	}

    }

    protected synchronized Nova processResults(Nova results) {
	if (results == null) {
	    ClientLogger.log(ClientLogger.DEBUG, "UserGlue.processResults() Unable to load user properties");
	    return null;
	}
	try {
	    // Scans every top-level entry. The first child of each non-empty "session" entry is kept
	    // if its type is "preferences", so the last match wins. An exception stops the scan but
	    // keeps whatever was found before it.
	    for (int i = 0; i < results.getNovaCount(); i++) {
		Nova entry = results.getNovaAt(i);
		String type = entry.getType();
		if (type.equals("session") && (entry.getNovaCount() > 0)) {
		    Nova n = entry.getNovaAt(0);
		    if (n.getType().equals("preferences")) {
			_userProperties = n;
		    }
		}
	    } // end for
	} catch (Exception e) {
	    ClientLogger.log(ClientLogger.ERROR, "UserGlue.processResults() Unable to load user properties");
	}
	return _userProperties;
    }

    public void setUserProperty(String name, Object value, boolean saveNow) {
	// Edits made before the properties are loaded are dropped without queueing.
	if (_userProperties == null) {
	    return;
	}
	// The cache stores the string form while the queue keeps the object. Both are sent as
	// toString.
	_userProperties.setProperty(name, value.toString());
	_unsavedChanges.put(name, value);
	if (saveNow) {
	    this.saveProperties();
	}
    }

    public synchronized boolean getBooleanProperty(String name, boolean defaultValue) {
	if (_userProperties == null) {
	    _userProperties = this.getProperties();
	}
	boolean value = defaultValue;
	try {
	    String str = (String) _userProperties.getProperty(name);
	    // Null, or any text other than "true" (case ignored), reads as false. The default survives
	    // only when the lookup or the cast throws, as it does when loading failed.
	    value = Boolean.valueOf(str).booleanValue();
	} catch (Exception e) {
	}
	return value;
    }

    public synchronized int getIntegerProperty(String name, int defaultValue) {
	if (_userProperties == null) {
	    _userProperties = this.getProperties();
	}
	int value = defaultValue;
	try {
	    String str = (String) _userProperties.getProperty(name);
	    // parseInt throws on null or non-integer text, so "12" gives 12 while "12.5" or a missing
	    // value gives the default.
	    value = Integer.parseInt(str);
	} catch (Exception e) {
	    value = defaultValue;
	}
	return value;
    }

    public boolean saveProperties() {
	if (_unsavedChanges.size() == 0) {
	    return true;
	}
	try {
	    Iterator i = _unsavedChanges.keySet().iterator();
	    StringBuffer sb = new StringBuffer();
	    int count = 0, size = _unsavedChanges.size();
	    while (i.hasNext()) {
		String property = (String) i.next();
		Object value = _unsavedChanges.get(property);
		try {
		    sb.append(URLEncoder.encode(property, "UTF-8"));
		    sb.append("=");
		    sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException uee) {
		    ClientLogger.log(ClientLogger.ERROR, uee.toString());
		    sb.append(property).append("=").append(value.toString());
		}
		// The ampersand goes only between pairs. For example {a=1, b="x y"} builds "a=1&b=x+y",
		// although HashMap order can swap the pairs.
		if (++count < size) {
		    sb.append("&");
		}
	    }
	    HttpReply reply = postURL("UserProperties/", sb.toString());
	    // On failure the queue is kept, so a later save sends the same changes again.
	    if (reply.getResponseCode() != 200) {
		return false;
	    }
	    _unsavedChanges.clear();
	    return true;
	} catch (Exception e) {
	    ClientLogger.log(ClientLogger.ERROR, "UserGlue.savePreferences() " + e.getMessage());
	    return false;
	}
    }
}
