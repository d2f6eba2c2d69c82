/*
 * Abstract base that keeps one shared instance and hands out its GlueFactory. Subclasses supply
 * the reconnecting, login and connection checks, and must register themselves through
 * setServerComms before anyone calls getServer.
 */
package com.velvedex.wave.editor;

import com.velvedex.wave.editor.glue.GlueFactory;
import com.velvedex.wave.glue.ConnectionWatch;

/**
 * The editor's connection to its server. The instance registered with setServerComms serves
 * everyone through getServer().
 */
public abstract class StandardCommunication implements ConnectionWatch
{
    /**
     * Static, so a later setServerComms replaces the instance for every caller.
     */
    private static StandardCommunication _serverComms = null;

    protected static void setServerComms(StandardCommunication comms)
    {
        _serverComms = comms;
    }

    public static GlueFactory getServer()
    {
        // Null until setServerComms runs, so calling this earlier throws NullPointerException.
        return _serverComms.getService();
    }

    public abstract GlueFactory getService();

    public abstract boolean reconnect();

    public abstract boolean connected();

    public abstract boolean doLogin(String user);

    public abstract void loginCallback();

    protected abstract void showLoginDialog(String user);

    protected abstract boolean performLogin(String dnsname, String username, String password);

    public abstract boolean isConnectionSecure();
}
