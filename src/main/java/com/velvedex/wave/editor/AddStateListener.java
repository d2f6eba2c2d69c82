package com.velvedex.wave.editor;

/**
 * Told when the kind of visual that a click on the map adds changes.
 */
public interface AddStateListener {

	/**
	 * e holds the new add state, not the old one.
	 */
	public void wvAddStateChanged(AddStateEvent e);
}
