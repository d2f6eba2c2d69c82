package com.velvedex.wave.applets.utils;

/**
 * Shows help topics.
 */
public interface IHelpBroker
{
    /**
     * May throw any exception, so callers have to catch Exception.
     */
    public void showHelp( String path ) throws Exception;
}
