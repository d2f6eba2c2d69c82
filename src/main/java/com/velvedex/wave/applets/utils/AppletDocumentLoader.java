package com.velvedex.wave.applets.utils;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads a help topic through the applet's AppletContext, in the "secondary" browser frame.
 */
public class AppletDocumentLoader implements HelpLoader {

    private Applet _applet;


    public AppletDocumentLoader( Applet applet ) {
        _applet = applet;
    }


    public void showTopic( String topic ) {
        try {
            // The topic must be a full URL; a relative one fails to parse and is only printed,
            // with nothing shown.
            _applet.getAppletContext().showDocument( new URL( topic ), "secondary" );
        }
        catch( MalformedURLException mue ) {
            System.out.println( "error : " + mue );
        }
    }
}
