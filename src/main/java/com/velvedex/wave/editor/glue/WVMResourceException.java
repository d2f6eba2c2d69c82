package com.velvedex.wave.editor.glue;

//
// A map resource could not be got from the server.
//
public class WVMResourceException extends Exception {

    /**
     * The message is the only detail carried; no cause is attached.
     */
    public WVMResourceException(String message) {
	super(message);
    }

}
