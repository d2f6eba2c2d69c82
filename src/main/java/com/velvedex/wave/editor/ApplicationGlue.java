package com.velvedex.wave.editor;

import com.velvedex.wave.glue.ConnectionWatch;
import com.velvedex.wave.glue.*;
import com.velvedex.wave.glue.HttpGlue;
import com.velvedex.wave.glue.HttpReply;
import com.velvedex.wave.glue.WebtopURLConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

/**
 * Class ApplicationGlue encapsulates HTTP request to the webserver
 */
class ApplicationGlue implements HttpGlue
{
    /**
     * Told to reconnect whenever a request fails.
     */
    private ConnectionWatch _watcher;

    private String _host;

    private String _persistCookie;

    private HttpPutGlue _putGlue;

    private HttpGetGlue _getGlue;

    private HttpPostGlue _postGlue;

    // Identify the session cookie.
    private static final String SESSIONID = "SESSIONID";


    /**
     * This is the default constructor to the ApplicationGlue.
     * 
     * @param address
     *            Address of the server the session connects to.
     */
    ApplicationGlue(String address, ConnectionWatch watch)
    {
        _watcher = watch;
        _host = address;
        _getGlue = new HttpGetGlue();
        _putGlue = new HttpPutGlue();
        _postGlue = new HttpPostGlue();
    }


    /**
     * Getter method for the get glue.
     * 
     * @param uri
     *            The target (rest command).
     * @return HttpReply A wrapper class to the reply sent from the server.
     */
    public HttpReply doGet(String uri, String opName, String opValue)
    {
        // On failure the caller gets this empty reply, never null, and a reconnect is started.
        HttpReply reply = new HttpReply();
        try {

            WebtopURLConnection connection = getConnection( uri );

            // We use the actualaction (and possibly actualobject) to identify
            // an
            // operation to the server.

            if( opName != null ) {
                connection.setRequestProperty( "OperationType", opName );

                if( opValue != null ) {
                    connection.setRequestProperty( "ParameterName", opValue );
                }
            }
            reply = _getGlue.processRequest( connection, true );
        }
        catch( Exception e ) {
            // Reconnects on any exception, including a null connection from getConnection.
            _watcher.reconnect();
        }
        return reply;
    }


    /**
     * Putter method for the put glue.
     * 
     * @param uri
     *            The target (rest command).
     * @param is
     *            The contents passed between the server and the applet.
     * @return HttpReply A wrapper class to the reply sent from the server.
     */
    public HttpReply doPut(String uri, String opName, String opValue, InputStream is)
    {
        HttpReply reply = new HttpReply();
        try {
            WebtopURLConnection connection = getConnection( uri );
            connection.setRequestMethod( "PUT" );
            connection.setDoOutput( true );

            // We use the actualaction (and possibly actualobject) to identify
            // an
            // operation to the server.
            if( opName != null ) {
                connection.setRequestProperty( "OperationType", opName );
                if( opValue != null ) {
                    connection.setRequestProperty( "ParameterName", opValue );
                }
            }
            reply = _putGlue.processRequest( connection, is, true );
        }
        catch( Exception ioe ) {
            _watcher.reconnect();
        }
        return reply;
    }


    /**
     * Poster method for the Post glue.
     * 
     * @param uri
     *            The target (host) where the connection is made.
     * @param formData
     *            Form data to be transmitted to the server.
     * @return HttpReply A wrapper class to the reply sent from the server.
     */
    public HttpReply doPost(String uri, String formData)
    {
        HttpReply reply = new HttpReply();
        try {
            WebtopURLConnection connection = getConnection( uri );

            connection.setRequestMethod( "POST" );
            connection.setDoOutput( true );

            reply = _postGlue.processRequest( connection, formData, true );
        }
        catch( Exception ioe ) {
            _watcher.reconnect();
        }
        return reply;
    }


    /**
     * The method below forces a login using the X-User, X-Pass parameters The session cookie that is returned is stripped and applied to all transactions with this URL connection.
     * 
     * @param url
     *            URL of the login page to be checked.
     * @param username
     *            The username to check that it is valid.
     * @param password
     *            The password of the below user.
     * @return boolean Return a true if the person logged in successfully.
     */
    public boolean initialiseConnection(String url, String username, String password) throws IOException
    {
        URL loginurl = null;

        try {
            // Only URL syntax errors are caught here; errors from openConnection below reach the
            // caller as IOException.
            loginurl = new URL( getProtocol() + "://" + _host + "/" + url );
        }
        catch( Exception e ) {
            Utility.debug( 1, "Failed to connect to Wave server for authentication" );
            return false;
        }

        URLConnection clientConn = loginurl.openConnection();

        try {
            clientConn.setRequestProperty( "X-User", username );
            clientConn.setRequestProperty( "X-Pass", password );

            // Reads the response only so that its headers, including Set-Cookie, are available.
            clientConn.getContent();
            clientConn.getInputStream().close();

            return saveCookie( clientConn.getHeaderField( "Set-Cookie" ) );

        }
        catch( FileNotFoundException e ) {
            return saveCookie( clientConn.getHeaderField( "Set-Cookie" ) );
        }
        catch( java.io.IOException e ) {
            Utility.debug( 3, "Connection failed:" + e.getMessage() );
            return false;
        }
    }


    /**
     * This method extracts the session cookie from the given cookie string and saves it in the persistant cookie for further transactions.
     * 
     * @param cookie
     *            The incomming cookie from the server transaction.
     * @return boolean Return a true if a session cookie was found.
     */
    protected boolean setCookie(String cookie)
    {
        StringTokenizer strTok = null;
        String token = null;

        // Keeps any cookie already set when given null; a non-null cookie with no session token
        // clears it.
        if( cookie == null ) {
            return false;
        }

        strTok = new StringTokenizer( cookie, ";" );
        while( strTok.hasMoreTokens() ) {
            token = strTok.nextToken();
            if( isSessionID( token ) ) {
                // Keeps only the session token and drops the other cookie attributes.
                _persistCookie = token;
                return true;
            }
        }
        _persistCookie = null;
        return false;
    }


    protected String getProtocol()
    {
        return "http";
    }


    /**
     * Call to set the cookie for all subsequent connections from this applet.
     */
    boolean saveCookie(String cookie)
    {

        if( cookie == null ) {
            return false;
        }

        StringTokenizer st = new StringTokenizer( cookie, ";" );
        while( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if( isSessionID( token ) ) {
                // The token already holds the session ID, so setCookie stores exactly this token.
                setCookie( token );
                return true;
            }
        }
        // Clears any earlier session cookie when the reply has no session token.
        setCookie( null );
        return false;
    }


    protected WebtopURLConnection getConnection(String url) throws
        IOException
    {
        return getConnection( url, true );
    }


    protected WebtopURLConnection getConnection(String url, boolean followRedirects) throws
        IOException
    {
        URL targetUrl = null;
        WebtopURLConnection clientConn = null;

        try {
            targetUrl = new URL( getUrlString( url ) );

            clientConn = new WebtopURLConnection( targetUrl.openConnection() );
            // Relies on WebtopURLConnection; java.net's setFollowRedirects is static and affects
            // every connection.
            clientConn.setFollowRedirects( followRedirects );
            if( _persistCookie != null ) {
                clientConn.setRequestProperty( "Cookie", _persistCookie );
            }
        }
        catch( ClassCastException CCEx ) {
            Utility.debug( 3, "Connection failed:" + CCEx.getMessage() );
        }

        catch( IOException IOEx ) {
            Utility.debug( 3, "Connection failed:" + IOEx.getMessage() );
        }
        catch( Exception e ) {
            Utility.debug( 3, "Connection failed:" + e.getMessage() );
        }

        return clientConn;
    }


    protected String getUrlString(String tail)
    {
        return getProtocol() + "://" + _host + "/" + tail;
    }


    /**
     * This method checks whether a token contains the webserver session cookie name.
     */
    private boolean isSessionID(String token)
    {

        if( token == null ) {
            return false;
        }

        int tokenLength = token.length();

        // Tries every suffix, so the name can appear anywhere in the token, in any case;
        // "JSESSIONID=x" matches. i may equal the length, which gives an empty suffix and no
        // match.
        for( int i = 0; i <= tokenLength; i++ ) {
            if( token.substring( i ).toUpperCase().startsWith( SESSIONID ) ) {
                return true;
            }
        }
        return false;
    }

}
