package com.velvedex.wave.editor;

import java.util.EventObject;

/**
 * Tells that the selection of a map changed; listeners ask the map for it.
 */
public class SelectionEvent extends EventObject {

	/**
	 * selectedItem is not kept; listeners ask the map for the selection.
	 */
	public SelectionEvent(Object source, Object selectedItem) {
		super(source);
	}
}
