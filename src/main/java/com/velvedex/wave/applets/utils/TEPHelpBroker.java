package com.velvedex.wave.applets.utils;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class enables help queries to be made; it passes the requested topic to a HelpLoader,
 * which loads it through the applet or, without an applet, through the default browser.
 */
public class TEPHelpBroker implements IHelpBroker
{

    protected static TEPHelpBroker _instance = null;

    protected HelpLoader _helpLoader = null;

    protected String _helpRootDir = null;


    /**
     * Constructor
     * 
     * @param applet
     *            the applet used to load help topics, or null to use the default browser
     * @param d
     *            the base directory from which the help system should be loaded
     */
    protected TEPHelpBroker(Applet applet, String d)
    {
        // The loader is picked only when the singleton is first built; later getInstance calls
        // keep it.
        if( applet == null ) {
            _helpLoader = new DefaultBrowserLoader();
        } else {
            _helpLoader = new AppletDocumentLoader( applet );
        }
        _helpRootDir = d;
    }


    /**
     * Returns the singleton instance of TEPHelpBroker
     * 
     * @param applet
     *            the applet used to load help topics, or null to use the default browser
     * @param d
     *            the base directory from which the help system should be loaded
     * @return the singleton instance of TEPHelpBroker
     */
    public synchronized static TEPHelpBroker getInstance(Applet applet, String d)
    {
        if( _instance == null ) {
            _instance = new TEPHelpBroker( applet, d );
        } else {
            // Update the existing instance with the given root directory.
            _instance._helpRootDir = d;
        }
        return _instance;
    }


    /**
     * This method displays the specified topic through the help loader.
     * 
     * @param path
     *            the path of the help topic
     * @throws Exception
     */
    public void showHelp( String path ) throws Exception
    {
        // Checks are made against the singleton, not against this object's own fields.
        if( path == null ) {
            throw new Exception( "TEPHelpBroker.showTopic() Unable to show help. No topic specified!" );
        }
        if( _instance == null ) {
            throw new Exception( "TEPHelpBroker.showTopic() Unable to show help. TEPHelpBroker not initialised!" );
        }
        if( _instance._helpLoader == null ) {
            throw new Exception( "TEPHelpBroker.showTopic() Unable to show help. No AppletContext!" );
        }
        try {
            // Validates the topic URL before loading it.
            new URL( _instance._helpRootDir + path );
            _instance._helpLoader.showTopic( _instance._helpRootDir + path );
        }
        catch( MalformedURLException mue ) {
            throw new Exception( "TEPHelpBroker.showTopic() Caught MalformedURLException. Unable to show help topic " + path );
        }
    }
}
