/*
 * Streams a request body into the connection, then reads the answer as an HttpReply. The
 * two-argument form first switches the connection to PUT with output on.
 */
package com.velvedex.wave.glue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends a PUT whose body is the given stream, and reads the answer.
 */
public class HttpPutGlue
{
    public HttpReply processRequest(WebtopURLConnection connection, InputStream is) throws IOException
    {
        connection.setRequestMethod( "PUT" );
        // Needed before getOutputStream, which HttpURLConnection refuses otherwise.
        connection.setDoOutput( true );
        return processRequest( connection, is, true );
    }


    public HttpReply processRequest(WebtopURLConnection connection, InputStream is, boolean throwOnFailure) throws
        IOException
    {
        OutputStream out = connection.getOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while( (count = is.read( buffer )) != -1 ) {
            out.write( buffer, 0, count );
        }
        // Closing ends the body before the response is read.
        out.close();
        return new HttpReply( connection );
    }
}
