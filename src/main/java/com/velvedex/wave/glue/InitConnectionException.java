package com.velvedex.wave.glue;

/**
 * The first connection to the server could not be made or was refused.
 */
public class InitConnectionException extends Exception
{
    public InitConnectionException(String message)
    {
        // The message becomes the exception's detail message.
        super( message );
    }
}
