package com.velvedex.wave.glue;

import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Base of the editor's glue classes: sends their requests through the HttpGlue and never hands
 * them a null reply (a request that failed gives the empty reply).
 */
public abstract class GlueBase
{
    /**
     * Every request of this glue goes through this one HttpGlue.
     */
    protected HttpGlue _httpGlue;


    protected GlueBase(HttpGlue httpglue)
    {
        _httpGlue = httpglue;
    }


    protected HttpReply getURL(String uri, String opName, String opValue)
    {
        return nonNull( _httpGlue.doGet( uri, opName, opValue ) );
    }


    protected HttpReply postURL(String uri, String formData)
    {
        return nonNull( _httpGlue.doPost( uri, formData ) );
    }


    protected HttpReply putURL(String uri, String opName, String opValue, InputStream is)
    {
        return nonNull( _httpGlue.doPut( uri, opName, opValue, is ) );
    }


    /**
     * Gets a list that the server sends as names joined by ";". A failed request or an HTML page
     * gives an empty list.
     */
    protected String[] getListURL(String uri, String opName)
    {
        String s = getURL( uri, opName, "" ).getContent();
        // Only an upper-case "<HTML" at the start, after trimming, counts as a page.
        if( s == null || s.trim().startsWith( "<HTML" ) ) {
            return new String[0];
        }
        // For example, "a;b;;c" gives {"a", "b", "c"}. Empty names are skipped, and spaces inside
        // a name are kept.
        StringTokenizer st = new StringTokenizer( s.trim(), ";" );
        // The tokens are counted before any are read, so the array fits them exactly.
        String[] list = new String[st.countTokens()];
        for( int i = 0; st.hasMoreTokens(); i++ ) {
            list[i] = st.nextToken();
        }
        return list;
    }


    private HttpReply nonNull(HttpReply reply)
    {
        // A null from the HttpGlue becomes a new empty reply, so callers need not check.
        return (reply == null) ? new HttpReply() : reply;
    }
}
