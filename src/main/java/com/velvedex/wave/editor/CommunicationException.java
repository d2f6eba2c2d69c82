package com.velvedex.wave.editor;

/**
 * Thrown when the editor cannot get or store something on the server.
 */
public class CommunicationException extends Exception {

	public CommunicationException(String message) {
		// The message is the only detail kept; no cause is attached.
		super(message);
	}
}
