package com.velvedex.wave.editor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keys and values whose keys() and elements() enumerate in the order they were put.
 */
public class OrderedDictionary {

	private Vector _keys = new Vector();
	private Vector _values = new Vector();

	public Enumeration keys() {
		return _keys.elements();
	}

	public Enumeration elements() {
		return _values.elements();
	}

	public void put(Object key, Object value) {
		// Nothing is replaced: a key put twice is listed twice, and keys and values stay at
		// matching positions.
		_keys.addElement(key);
		_values.addElement(value);
	}
}
