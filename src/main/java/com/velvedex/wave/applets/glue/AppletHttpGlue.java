/*
 * Sends HTTP GET, PUT and POST requests to paths under the base URL given at construction, each
 * over a WebtopURLConnection. getConnection builds the full URL with getUrlString, opens the
 * connection and adds a Cookie header when a cookie has been set. doGet and doPut add optional
 * operation headers and pass the connection to their helper. doPost sets the POST method and
 * enables output before calling its helper. The cookie is static, so one setCookie call affects
 * every instance. Failures are swallowed: doGet and doPut return null, while doPost logs and
 * returns an empty reply.
 */
package com.velvedex.wave.applets.glue;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.glue.*;
import com.velvedex.wave.glue.HttpGlue;
import com.velvedex.wave.glue.HttpReply;
import com.velvedex.wave.glue.WebtopURLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AppletHttpGlue implements HttpGlue
{
    /**
     * Static, so all instances share it; while it is null, no Cookie header is sent.
     */
    private static String _persistCookie = null;

    private String _baseURL;
    private HttpGetGlue _getGlue;
    private HttpPutGlue _putGlue;
    private HttpPostGlue _postGlue;

    public AppletHttpGlue(String urlBase)
    {
        _baseURL = urlBase;
        _getGlue = new HttpGetGlue();
        _putGlue = new HttpPutGlue();
        _postGlue = new HttpPostGlue();
    }

    public void setCookie(String cookie)
    {
        _persistCookie = cookie;
    }

    protected WebtopURLConnection getConnection(String url) throws
        IOException
    {
        URL targetUrl = null;
        WebtopURLConnection clientConn = null;

        try {
            targetUrl = new URL( getUrlString(url) );

            // Any exception other than IOException is caught below, which leaves this null and is
            // returned as is.
            clientConn = new WebtopURLConnection( targetUrl.openConnection() );
            if( _persistCookie != null ) {
                clientConn.setRequestProperty( "Cookie", _persistCookie );
            }
        } catch( IOException ioe ) {
            throw ioe;
        }
        catch( Exception e ) {
        }
        return clientConn;
    }

    protected String getUrlString(String tail)
    {
        return _baseURL + "/" + tail;
    }

    public HttpReply doGet(String uri, String opName, String opValue)
    {
        HttpReply reply = null;
        try {
            WebtopURLConnection connection = getConnection( uri );

            // OperationType is sent only when opName is non-null; ParameterName is sent only when
            // both are non-null.
            if( opName != null ) {
                connection.setRequestProperty( "OperationType", opName );
                if( opValue != null ) {
                    connection.setRequestProperty( "ParameterName", opValue );
                }
            }

            reply = _getGlue.processRequest( connection );
        } catch( Exception e ) {}
        return reply;
    }

    public HttpReply doPut(String uri, String opName, String opValue,
        InputStream is)
    {
        HttpReply reply = null;
        try {
            WebtopURLConnection connection = getConnection( uri );

            if( opName != null ) {
                connection.setRequestProperty( "OperationType", opName );
                if( opValue != null ) {
                    connection.setRequestProperty( "ParameterName", opValue );
                }
            }

            reply = _putGlue.processRequest( connection, is );
        } catch( Exception e ) {}
        return reply;
    }

    public HttpReply doPost(String uri, String formData)
    {
        // Starting from an empty reply means a failure returns that empty object rather than null,
        // unlike doGet and doPut.
        HttpReply reply = new HttpReply();

        try {
            WebtopURLConnection connection = getConnection( uri );
            connection.setRequestMethod( "POST" );
            connection.setDoOutput( true );

            reply = _postGlue.processRequest( connection, formData, true );
        } catch( Exception e1 ) {
            ClientLogger.log( ClientLogger.ERROR,
                "AppletHttpGlue.doPost() caught exception " + e1.getMessage() );
        }

        return reply;
    }
}
