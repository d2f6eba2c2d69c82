package com.velvedex.wave.glue;

import java.io.InputStream;

/**
 * Sends the editor's requests to the web server. The uri is relative to the implementation's base
 * URL; a non-null opName goes out as the OperationType header, and opValue with it as
 * ParameterName.
 */
public interface HttpGlue
{
    /**
     * Through GlueBase a null reply never reaches callers; it becomes an empty one.
     */
    public HttpReply doGet(String uri, String opName, String opValue);

    /**
     * The stream is sent as the request body.
     */
    public HttpReply doPut(String uri, String opName, String opValue, InputStream is);

    /**
     * formData must already be URL-encoded; it is sent as it is.
     */
    public HttpReply doPost(String uri, String formData);
}
