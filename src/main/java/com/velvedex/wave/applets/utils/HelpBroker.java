package com.velvedex.wave.applets.utils;

import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class enables help queries to be made; it does this by showing the requested topic in the
 * "secondary" browser frame through the AppletContext.
 */
public class HelpBroker implements IHelpBroker
{

    /**
     * One shared instance; showTopic reads its fields statically.
     */
    protected static HelpBroker _instance = null;

    protected AppletContext _ac = null;

    protected String _helpRootDir = null;


    /**
     * Constructor
     * 
     * @param ac
     *            a handle to the AppletContext
     * @param d
     *            the base directory from which the help system should be loaded
     */
    protected HelpBroker(AppletContext ac, String d)
    {
        _ac = ac;
        _helpRootDir = d;
    }


    /**
     * Returns the singleton instance of HelpBroker
     * 
     * @param ac
     *            a handle to the AppletContext
     * @param d
     *            the base directory from which the help system should be loaded
     * @return the singleton instance of HelpBroker
     */
    public synchronized static HelpBroker getInstance(AppletContext ac, String d)
    {
        // Later calls replace the context and root directory, so the most recent caller decides
        // where help is shown.
        if( _instance == null ) {
            _instance = new HelpBroker( ac, d );
        } else {
            // Update the existing instance with the given context and root directory.
            _instance._ac = ac;
            _instance._helpRootDir = d;
        }
        return _instance;
    }


    /**
     * This method displays the specified topic in a separate frame.
     * 
     * @param path
     *            the path of the help topic
     * @throws Exception
     */
    public void showHelp( String path ) throws Exception
    {
        // Calls the static method, which always uses the singleton rather than this object.
        this.showTopic( path );
    }


    /**
     * This method displays the specified topic in a separate frame.
     * 
     * @param path
     *            the path of the help topic
     * @throws Exception
     */
    public static void showTopic( String path ) throws Exception
    {

        if( path == null ) {
            throw new Exception( "HelpBroker.showTopic() Unable to show help. No topic specified!" );
        }
        if( _instance == null ) {
            throw new Exception( "HelpBroker.showTopic() Unable to show help. HelpBroker not initialised!" );
        }
        if( _instance._ac == null ) {
            throw new Exception( "HelpBroker.showTopic() Unable to show help. No AppletContext!" );
        }
        try {
            URL url = new URL( _instance._helpRootDir + path );
            // "secondary" names the browser frame or window the topic is shown in.
            _instance._ac.showDocument( url, "secondary" );
        }
        catch( MalformedURLException mue ) {
            throw new Exception( "HelpBroker.showTopic() Caught MalformedURLException. Unable to show help topic " + path );
        }
    }
}
