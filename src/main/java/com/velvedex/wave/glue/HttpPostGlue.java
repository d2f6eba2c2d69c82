package com.velvedex.wave.glue;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends a POST whose body is the given, already URL-encoded, form data, and reads the answer.
 */
public class HttpPostGlue
{
    /**
     * @param throwOnFailure
     *            true: a transport failure throws; false: it gives the empty reply.
     */
    public HttpReply processRequest(WebtopURLConnection connection, String formData, boolean throwOnFailure) throws
        IOException
    {
        try {
            OutputStream out = connection.getOutputStream();
            out.write( formData.getBytes( "UTF-8" ) );
            out.close();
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
