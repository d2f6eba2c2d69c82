package com.velvedex.wave.glue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * The server's answer to one request: status, content type and the whole body. The empty reply
 * (no-arg constructor) stands for a request that never got an answer: its code is -1 and it has
 * no content.
 */
public class HttpReply
{
    private int _responseCode = -1;

    private String _contentType = null;

    private byte[] _content = null;


    /**
     * Code -1 with null content and content type, so getInputStream and getContent both return
     * null.
     */
    public HttpReply()
    {
    }


    /**
     * Reads the answer of a sent request; an error status keeps the error body as content.
     */
    HttpReply(WebtopURLConnection connection) throws IOException
    {
        _responseCode = connection.getResponseCode();
        _contentType = connection.getContentType();
        // Only a 2xx code reads the normal stream. A 404, for example, keeps the server's error
        // page as content. The error stream may be null, which leaves content null.
        InputStream in = (_responseCode / 100 == 2) ? connection.getInputStream() : connection.getErrorStream();
        if( in != null ) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while( (count = in.read( buffer )) != -1 ) {
                out.write( buffer, 0, count );
            }
            in.close();
            _content = out.toByteArray();
        }
    }


    public int getResponseCode()
    {
        return _responseCode;
    }


    public String getContentType()
    {
        return _contentType;
    }


    /**
     * The body of a successful answer, or null.
     */
    public InputStream getInputStream()
    {
        // An error body is never offered as a stream, even though getContent returns it as text.
        if( _content == null || _responseCode / 100 != 2 ) {
            return null;
        }
        return new ByteArrayInputStream( _content );
    }


    /**
     * The body as text, in the charset the content type names (UTF-8 if none), or null.
     */
    public String getContent()
    {
        if( _content == null ) {
            return null;
        }
        String charset = "UTF-8";
        if( _contentType != null && _contentType.toLowerCase().indexOf( "charset=" ) != -1 ) {
            // For "text/html; charset=ISO-8859-1" this takes what follows the 8 characters of
            // "charset=". The search ignores case.
            charset = _contentType.substring( _contentType.toLowerCase().indexOf( "charset=" ) + 8 ).trim();
        }
        try {
            return new String( _content, charset );
        }
        catch( UnsupportedEncodingException uee ) {
            // A charset name the platform does not know falls back to the platform default.
            return new String( _content );
        }
    }
}
