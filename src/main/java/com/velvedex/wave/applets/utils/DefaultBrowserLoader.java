/*
 * Opens a help topic in the system's default browser by running the Windows start command through
 * cmd; on other operating systems it does nothing. showTopic wraps the topic in quotes after
 * encodeTopic has percent-encoded double quotes and control characters, so the text stays a single
 * quoted argument. An IOException from exec is printed to standard output rather than thrown.
 */
package com.velvedex.wave.applets.utils;

import java.io.IOException;

public class DefaultBrowserLoader implements HelpLoader {

    private static final String copyright = "\n"
        + "Licensed Materials - Property of Example Corp\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005, 2006 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";

    /**
     * start treats the first quoted argument as a window title, so the empty "" lets the quoted
     * topic that follows be taken as the target.
     */
    private static final String winCommand = "cmd /c start \"\" ";


    public DefaultBrowserLoader() {
    }


    public void showTopic( String topic ) {
        String osName = System.getProperty( "os.name" );
        Runtime runtime = Runtime.getRuntime();
        try {
            // Only Windows is supported.
            if ( osName.indexOf( "Windows" ) >= 0 ) {
                runtime.exec( winCommand + "\"" + encodeTopic( topic ) + "\"" );
            }
        }
        catch( IOException ioexception ) {
            System.out.println( "error : " + ioexception );
        }
    }


    // Percent-encodes quotes and control characters so the topic stays one quoted argument.
    private static String encodeTopic( String topic ) {
        StringBuffer sb = new StringBuffer( topic.length() );
        for ( int i = 0; i < topic.length(); i++ ) {
            char c = topic.charAt( i );
            if ( c == '"' || c < 0x20 || c == 0x7f ) {
                sb.append( '%' );
                // Two lowercase hex digits follow the percent sign: a tab (0x09) becomes "%09", a
                // quote (0x22) becomes "%22" and DEL becomes "%7f".
                sb.append( Character.forDigit( ( c >> 4 ) & 0xf, 16 ) );
                sb.append( Character.forDigit( c & 0xf, 16 ) );
            } else {
                sb.append( c );
            }
        }
        return sb.toString();
    }

}
