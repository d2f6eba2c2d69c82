package com.velvedex.wave.editor;

import java.util.EventObject;

/**
 * Carries the visual now selected in a map, or null when nothing is.
 */
public class SelectionEvent extends EventObject {

	private Object _selectedItem;

	public SelectionEvent(Object source, Object selectedItem) {
		super(source);
		_selectedItem = selectedItem;
	}

	public Object getSelectedItem() {
		return _selectedItem;
	}
}
