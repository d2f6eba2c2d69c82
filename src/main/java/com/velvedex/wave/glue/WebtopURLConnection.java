/*
 * Wraps an HttpURLConnection and forwards each call unchanged, giving the glue one narrow type for
 * setting up a request, writing its body and reading its status, headers and streams.
 */
package com.velvedex.wave.glue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;

/**
 * An HTTP connection to the web server. Constructing it from a connection that is not HTTP
 * throws ClassCastException.
 */
public class WebtopURLConnection
{
    private HttpURLConnection _connection;


    public WebtopURLConnection(URLConnection connection)
    {
        _connection = (HttpURLConnection) connection;
    }


    public void setRequestProperty(String key, String value)
    {
        _connection.setRequestProperty( key, value );
    }


    public void setRequestMethod(String method) throws ProtocolException
    {
        // HttpURLConnection throws ProtocolException once connected or for an invalid method.
        _connection.setRequestMethod( method );
    }


    public void setDoOutput(boolean doOutput)
    {
        _connection.setDoOutput( doOutput );
    }


    /**
     * For this connection only.
     */
    public void setFollowRedirects(boolean followRedirects)
    {
        _connection.setInstanceFollowRedirects( followRedirects );
    }


    public OutputStream getOutputStream() throws IOException
    {
        // Requires setDoOutput(true) first, or HttpURLConnection throws ProtocolException.
        return _connection.getOutputStream();
    }


    public InputStream getInputStream() throws IOException
    {
        return _connection.getInputStream();
    }


    public InputStream getErrorStream()
    {
        // Null unless the server answered with an error and sent a body.
        return _connection.getErrorStream();
    }


    public int getResponseCode() throws IOException
    {
        // Connects and sends the request if not yet done; gives -1 when the answer is not valid
        // HTTP.
        return _connection.getResponseCode();
    }


    public String getContentType()
    {
        return _connection.getContentType();
    }
}
