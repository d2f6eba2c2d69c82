package com.velvedex.wave.glue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Sends a POST whose body is the given, already URL-encoded, form data, and reads the answer.
 */
public class HttpPostGlue
{
    public HttpReply processRequest(WebtopURLConnection connection, String formData, boolean throwOnFailure) throws
        IOException
    {
        // The form is encoded as UTF-8 and sent through the stream copy of HttpPutGlue. That path
        // sets neither the method nor output, so the connection must already allow output.
        return new HttpPutGlue().processRequest( connection, new ByteArrayInputStream( formData.getBytes( "UTF-8" ) ), throwOnFailure );
    }
}
