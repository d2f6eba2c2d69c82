package com.velvedex.wave.editor;

/**
 * Told when the selected visual of a map changes.
 */
public interface SelectionListener extends java.util.EventListener {

	/**
	 * The event carries only its source, the map whose selection changed.
	 */
	public void selectionPerformed(SelectionEvent e);
}
