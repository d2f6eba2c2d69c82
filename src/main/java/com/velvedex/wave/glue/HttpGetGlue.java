/*
 * Turns a prepared connection into an HttpReply without writing any body; reading the status
 * inside HttpReply is what sends the request.
 */
package com.velvedex.wave.glue;

import java.io.IOException;

/**
 * Sends a prepared GET and reads the answer.
 */
public class HttpGetGlue
{
    public HttpReply processRequest(WebtopURLConnection connection) throws IOException
    {
        return processRequest( connection, true );
    }


    public HttpReply processRequest(WebtopURLConnection connection, boolean throwOnFailure) throws IOException
    {
        return new HttpReply( connection );
    }
}
