package com.velvedex.wave.applets.utils;

import java.util.Hashtable;

/**
 * This class centralizes constants used in the Applet. They are accessed through a get method
 * specifying the identifier of the constant.
 */
public class AppletConstants
{
    // Identifier of properties:
    public static final Integer PORTAL_PREFIX_PARAMETER = new Integer( 4096 );

    // internal private members:
    private static Hashtable _constants = null;

    public static final String NGFSERVER_KEYWORD = "$(NGFSERVER)";

    public static final String SERVER_KEYWORD = "$(SERVER)";

    public static final String EDITOR_UIRESOURCES = "editor.uiresources";    
  
    /**
     * The base URI for viewing a help topic
     */
    public static final String HELP_URI = "/ibm/help/topic";
              
    public static final int WEBTOP_SERVER_VERSION_22 = 22;    
           
    /**
     * Retrieve the constant identified by the specified identifier if it was previously set.
     * 
     * @param identifier
     *            The key used to identify the constant expected to be returned.
     * @return String The constant identified by key or null.
     */
    static synchronized public String get( Integer identifier )
    {
        // Lazy set-up, synchronized so no caller sees the table before init has filled it.
        if( _constants == null ) {
            init();
        }

        // Returns null for any identifier that init did not store; only PORTAL_PREFIX_PARAMETER is
        // stored.
        return (String) _constants.get( identifier );
    }

    /**
     * Retrieve the constant identified by the specified identifier if it was previously set; or the specified dflt value if not
     * previously set.
     * 
     * @param identifier
     *            The key used to identify the constant expected to be returned.
     * @param dflt
     *            The default value to return if no constant set.
     * @return String The constant identified by key or dflt.
     */
    static public String get( Integer identifier, String dflt )
    {
        String ret = get( identifier );

        // The default applies only when no constant is set, never when a stored value is empty.
        return (ret == null ? dflt : ret);
    }


    // Fills the table of constants on first use.
    static private void init()
    {
        // Initial capacity only; the table holds one entry.
        _constants = new Hashtable( 89 );

        _constants.put( PORTAL_PREFIX_PARAMETER, "PortalPrefix" );
    }
    
    public static final String CHAR_ENC = "UTF-8";
}
