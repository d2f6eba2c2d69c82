/*
 * Splits a User-Agent string into a browser type, a version and a major/minor pair. The tests run
 * in a fixed order, MSIE, then Opera, then HotJava, then a leading Mozilla, and the first match
 * sets type and version. An agent that matches nothing keeps the defaults set by the no-argument
 * constructor. Each marker is looked for anywhere in the string, so an agent that contains both
 * "MSIE" and "Mozilla" is typed MSIE.
 */
package com.velvedex.wave.utility;

public class BrowserInfo {
    private String type;
    private String version;
    private String major;
    private String minor;

    public BrowserInfo() {
        type = "default";
        version = "1.0";
        major = "1";
        minor = "0";
    }

    public BrowserInfo(String useragent) {
        this();
        int msieIndex = useragent.indexOf("MSIE");
        int operaIndex = useragent.indexOf("Opera");
        int hotjavaIndex = useragent.indexOf("HotJava");
        
        // The version is the text between "MSIE" and the next ";", so "(compatible; MSIE 6.0;
        // Windows)" gives "6.0".
        if(msieIndex != -1) {
            //Found a MSIE
            version = useragent.substring(msieIndex + 4, useragent.indexOf(";", msieIndex));
            version = version.trim();	
            Utility.debug(9, "Found MSIE - version:" + version );
            type = "MSIE";
        }
        else if(operaIndex != -1) {
            // This skips "Opera" and one separator, then ends at the first space after the first
            // dot: "Opera/9.80 (X11)" gives "9.80".
            version = useragent.substring(operaIndex + 6, useragent.indexOf(" ", useragent.indexOf(".", operaIndex)));
            version = version.trim();
            Utility.debug(9, "Found Opera - version:"+ version ); 
            type = "Opera";
        }
        else if(hotjavaIndex != -1) {
            // This skips "HotJava" and one separator, then ends at the second "/" after the
            // marker: "HotJava/1.0/JRE" gives "1.0".
            version = useragent.substring(hotjavaIndex + 8, useragent.indexOf("/", useragent.indexOf("/", hotjavaIndex) + 1));				 
            version = version.trim();
            Utility.debug(9, "Found Hotjava - version:"+ version ); 
            type = "HotJava";
        }
        else if(useragent.startsWith("Mozilla")) {
            // The fixed offset 8 assumes the agent starts "Mozilla/"; "Mozilla/5.0 (X11)" gives
            // "5.0", and this version is not trimmed.
            version = useragent.substring(8, useragent.indexOf(" ", 8));
            Utility.debug(9, "Found Netscape - version:"+ version ); 
            type = "Mozilla";
        } 

        // Assumes a single-digit major and a separator at index 1; "5.01" gives major "5" and
        // minor "01". An unmatched agent keeps the default version "1.0".
        major = version.substring( 0, 1 );
        minor = version.substring( 2 );

        Utility.debug(9, "AdvBrowser Type is "+type);
        Utility.debug(9, "AdvBrowser Version is "+version);
        Utility.debug(9, "AdvBrowser Major is "+major);
        Utility.debug(9, "AdvBrowser Minor is "+minor);
    }

    public String getType( ) {
        return type;
    }

    public String getVersion( ) {
        return version;
    }

    public String getMajor( ){
        return major;
    }

    public String getMinor( ){
        return minor;
    }
}
