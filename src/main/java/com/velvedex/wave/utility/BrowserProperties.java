package com.velvedex.wave.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/** A singleton class used for determining
    the type of browser from the request.
    Uses external property file browsers.prp
*/

public class BrowserProperties {
	private BrowserProperties() {
        init();
    }
	/**
	 * Created during class loading, so browsers.prp is read once; the static tables are replaced
	 * whenever init runs.
	 */
	private static BrowserProperties instance = new BrowserProperties();
	
    public static String ZIP_CAPABLE ;
    
    public static String JAR_CAPABLE ;
    
    public static String JAVA_INCAPABLE ;
    
    public static Hashtable basictype;
    
    public static Hashtable advancedtype;
    
    public static BrowserProperties getInstance(){
		return instance;
	}

    /**
     * Field initialisers run before the constructor body, so the path is set when init reads it.
     */
    private String prpfile =  WebtopProps.getInstance().getFileProperty("browsers.prp");

    

    //--------------------------------------------------------------------------

    /** initialises the properties object
    */

    public void init() {
        ZIP_CAPABLE = new String("ZIP");
        JAR_CAPABLE = new String("JAR");
        JAVA_INCAPABLE = new String("NOJAVA");

        basictype = new Hashtable();
        advancedtype = new Hashtable( );
        try {
            BufferedReader in = new BufferedReader( new FileReader(new File( prpfile) ) );
            // ready() can report false before end of file, so reading may stop early.
            while(in.ready())
            {
                String line= in.readLine();
                parseProperty( line );
            }
            in.close();
        }
        catch(IOException ioe) {
            LogFile.println("Problem loading Browser Property file " + prpfile );
        }
    }

    /**
     * Lines are "key:value" pairs separated by colons, and more pairs may follow on the same line.
     * Keys prefixed "basic." or "advanced." go into the matching table with the prefix removed,
     * and other keys are ignored.
     */
    private void parseProperty( String prp ) {
        StringTokenizer	st1	= new StringTokenizer(prp, ":");
        String key = "";
        boolean readingKey = true;
        while(st1.hasMoreTokens()) {
            String tmp = st1.nextToken();
            tmp = tmp.trim();
            if(readingKey) {
                key = tmp;
                readingKey = false;
            } else {
                if( key.startsWith("basic.") ){
                    key = key.substring( 6 );
                    Utility.debug(9, "Basic Browser Type:"+key );
                    basictype.put(key, tmp );
                } else
                if( key.startsWith("advanced.") ){
                    key = key.substring( 9 );
                    Utility.debug(9, "Advanced Browser Type:"+key );
                    advancedtype.put(key, tmp );
                }
                readingKey = true;
            }
        }
    }

    /** This method uses the user-agent header of the
        HTTP request to determine the browser version.
        This is a generic version that returns the
        user-agent up to the first character after the '/'
    */

    public String getBasicBrowserType( HttpServletRequest req )
    {
        String useragent = getUserAgent( req );
        return getBasicBrowserType( useragent );
    }

    /** This method uses the user-agent string
        to determine the browser version.
        This is a generic version that returns the
        user-agent up to the first character after the '/'
    */

    public String getBasicBrowserType( String useragent )
    {
        // Keeps one character past the first "/", for example "Mozilla/4.0 (...)" gives
        // "Mozilla/4". An agent with no "/" yields its first character, an empty one nothing.
        String browsertype			= useragent.substring(0, Math.min(useragent.indexOf("/") +  2, useragent.length()));
        Utility.debug(9, "BasicBrowserType is "+browsertype );
        return( browsertype );
    }


    public String getUserAgent( HttpServletRequest req )
    {
        String useragent = req.getHeader("User-Agent");
        if (useragent == null) {
            useragent = "";
        }
        Utility.debug(9, "getUserAgent:UserAgent is "+useragent );
        return( useragent );
    }

    public String getAdvBrowserType( HttpServletRequest req )
    {
        String useragent = getUserAgent( req );
        return getAdvBrowserType( useragent );
    }

    public String getAdvBrowserType( String useragent )
    {
        BrowserInfo bi = new BrowserInfo( useragent );
        String browsertype = bi.getType() + "/" + bi.getVersion();
        // Falls back to type/major only when the full version is not an advanced entry and the
        // major has a basic entry.
        if( !advancedtype.containsKey( browsertype ) &&
                basictype.containsKey( bi.getType() + "/" + bi.getMajor() ))
        {
            browsertype = bi.getType() + "/" + bi.getMajor();
        }
        Utility.debug(9, "Using Browser type:"+browsertype );
        return browsertype;
    }


    public String getAppletType( String browsertype )
    {
        if( advancedtype.containsKey( browsertype )) {
            return( (String) advancedtype.get( browsertype ) );
        }
        if( basictype.containsKey( browsertype )) {
            return( (String) basictype.get( browsertype ) );
        }
        // Unknown browser types default to JAR.
        return( BrowserProperties.JAR_CAPABLE );
    }
}
