package com.velvedex.wave.abstractmap;

import java.util.EventListener;

/**
 * Told when a visual, or the map holding it, changes.
 */
public interface MVisualChangeListener extends EventListener {
	/**
	 * The event's severity gives the change level, 1 to 3.
	 */
	public void MVStateChanged(MVisualChangeEvent e);
}
