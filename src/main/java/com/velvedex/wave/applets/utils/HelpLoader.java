package com.velvedex.wave.applets.utils;

/**
 * Loads a help topic, given as a full URL string, for TEPHelpBroker.
 */
public interface HelpLoader {

    /**
     * Declares no checked exception, so a loader handles a bad topic itself.
     */
    public void showTopic( String topic );
}
