package com.velvedex.wave.editor;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A Dictionary whose keys() and elements() enumerate in the order the keys were first put.
 */
public class OrderedDictionary extends Dictionary {

	private Vector _keys = new Vector();
	private Vector _values = new Vector();

	public int size() {
		return _keys.size();
	}

	public boolean isEmpty() {
		return _keys.isEmpty();
	}

	public Enumeration keys() {
		return _keys.elements();
	}

	public Enumeration elements() {
		return _values.elements();
	}

	public Object get(Object key) {
		int i = _keys.indexOf(key);
		return i < 0 ? null : _values.elementAt(i);
	}

	/**
	 * A key already present keeps its place and gets the new value.
	 */
	public Object put(Object key, Object value) {
		if (key == null || value == null) {
			throw new NullPointerException();
		}
		int i = _keys.indexOf(key);
		if (i < 0) {
			_keys.addElement(key);
			_values.addElement(value);
			return null;
		}
		Object old = _values.elementAt(i);
		_values.setElementAt(value, i);
		return old;
	}

	public Object remove(Object key) {
		int i = _keys.indexOf(key);
		if (i < 0) {
			return null;
		}
		Object old = _values.elementAt(i);
		_keys.removeElementAt(i);
		_values.removeElementAt(i);
		return old;
	}
}
