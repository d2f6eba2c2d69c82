package com.velvedex.wave.glue;

/**
 * Told by the glue when a request fails, so that it can connect to the server again.
 */
public interface ConnectionWatch
{
    /**
     * The boolean reports whether connecting again succeeded.
     */
    public boolean reconnect();
}
