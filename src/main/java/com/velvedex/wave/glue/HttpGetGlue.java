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


    /**
     * @param throwOnFailure
     *            true: a transport failure throws; false: it gives the empty reply.
     */
    public HttpReply processRequest(WebtopURLConnection connection, boolean throwOnFailure) throws IOException
    {
        try {
            return new HttpReply( connection );
        }
        catch( IOException ioe ) {
            if( throwOnFailure ) {
                throw ioe;
            }
            return new HttpReply();
        }
    }
}
