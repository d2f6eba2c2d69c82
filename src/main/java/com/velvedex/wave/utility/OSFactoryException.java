package com.velvedex.wave.utility;

/**
 * Thrown by OSFactory when a requested OS cannot be had.
 */
public class OSFactoryException extends Exception {

	public OSFactoryException(String message) {
		// The message becomes the exception's detail message.
		super(message);
	}
}
