/*
 * Reads a link's action, URL and target from the parsed element, defaulting the action to "Open
 * URL" and the other two to empty. It appends these three to the inherited property list and
 * writes them into the map text. The editor reads and changes them by name, and each change fires
 * a level 3 event.
 */
package com.velvedex.wave.abstractmap;

import java.util.Vector;

/**
 * A visual that links somewhere: what a click does (action), the URL it opens and the target
 * frame to open it in.
 */
public class MVisualLink extends MVisual {
	protected String _action;
	protected String _url;
	protected String _target;

	/**
	 * getProperty and setProperty find names by row index, so the row order must match the fields
	 * they return.
	 */
	private static final String[][] properties = {
			{"action", "str", "o", "action"},
			{"url", "str", "o"},
			{"target", "str", "o"}
	};

	public MVisualLink(ParsedElement pe, DisplayContext dc) {
		super(pe, dc);

		_action = pe.getStringAttrib("action", "Open URL");
		_url = pe.getStringAttrib("url", "");
		_target = pe.getStringAttrib("target", "");
	}

	public Vector propertyList() {
		Vector v = super.propertyList();

		for (int i = 0; i < properties.length; i++) {
			v.addElement(properties[i]);
		}
		return v;
	}

	protected String propertyValues() {
		return super.propertyValues() + ",action=\"" + _action + "\",url=\"" + _url + "\",target=\"" + _target + "\"";
	}

	public Object getProperty(String pname) {
		Object tmp = super.getProperty(pname);

		// Names the superclass answers take precedence over these three.
		if (tmp != null) {
			return tmp;
		} else if (pname.equals(properties[0][0])) {
			return _action;
		} else if (pname.equals(properties[1][0])) {
			return _url;
		} else if (pname.equals(properties[2][0])) {
			return _target;
		} else {
			return null;
		}
	}

	public boolean setProperty(String pname, Object value) {
		if (super.setProperty(pname, value)) {
			return true;
		} else if (pname.equals(properties[0][0])) {
			// Values are stored through toString, so any object is accepted as text.
			_action = value.toString();
		} else if (pname.equals(properties[1][0])) {
			_url = value.toString();
		} else if (pname.equals(properties[2][0])) {
			_target = value.toString();
		} else {
			return false;
		}
		fireMVChange(this, 3, pname);
		return true;
	}
}
