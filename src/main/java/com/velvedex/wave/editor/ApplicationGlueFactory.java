/*
 * Creates an ApplicationGlue for a host and logs in with the given credentials at the fixed login
 * path. The glue is registered through GlueFactory.init only after the login succeeds. A failed
 * login or an IOException becomes an InitConnectionException. initialiseConnection repeats the
 * login on the already registered glue and returns false on failure.
 */
package com.velvedex.wave.editor;

import com.velvedex.wave.editor.glue.GlueFactory;
import com.velvedex.wave.glue.ConnectionWatch;
import com.velvedex.wave.glue.InitConnectionException;

import java.io.IOException;

/**
 * Creates an ApplicationGlue and calls the superclass's init to register it.
 */
class ApplicationGlueFactory
    extends GlueFactory
{
    protected static String LOGIN_URL = "_thx1138_admin_login/";


    /**
     * Gets an HttpGlue, and calls super's init to register it.
     */
    ApplicationGlueFactory(String host, String username, String password, ConnectionWatch watcher) throws
        InitConnectionException
    {
        try {
            ApplicationGlue glue = new ApplicationGlue( host, watcher );

            // Registration happens only after a successful login, so a failed login registers
            // nothing.
            if (!glue.initialiseConnection( LOGIN_URL, username, password )) {
                throw new InitConnectionException( "Unable to authenticate with server " + host );
            }
            super.init( glue );
        }
        catch( IOException ioe ) {
            throw new InitConnectionException( ioe.getMessage() );
        }
    }

    public boolean initialiseConnection( String username, String password )
    {
        try {
            // An IOException here is reported only as false, losing its message.
            return ((ApplicationGlue) super._httpGlue).initialiseConnection( LOGIN_URL, username, password );
        } catch (IOException ioe) {
            // Handled below.
        }
        return false;

    }
}
