package com.velvedex.wave.editor;

/**
 * Thrown when a map does not behave as expected, e.g. one saved that the server did not yet hold.
 */
public class MapException extends Exception {

	public MapException(String message) {
		// The message is the only detail kept; no cause is attached.
		super(message);
	}
}
