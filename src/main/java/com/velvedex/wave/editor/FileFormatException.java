package com.velvedex.wave.editor;

/**
 * Thrown when a file is not of a kind the editor can use as a map resource.
 */
public class FileFormatException extends Exception {

	public FileFormatException(String message) {
		// The message is the only detail kept; no cause is attached.
		super(message);
	}
}
