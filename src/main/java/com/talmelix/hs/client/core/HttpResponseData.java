package com.talmelix.hs.client.core;

import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The data passed in a successCallback and failureCallback call.<p>
 */
@ScriptAPI
@SuppressWarnings("javadoc")
public final class HttpResponseData {
    /**
     * The ID of the request.
     */
    public String id = "0";
    /**
     * The URL that was requested.
     */
    public String url = null;
    /**
     * True if the request was successful.
     */
    public boolean successful = false;
    /**
     * True if a redirect was made.
     */
    public boolean redirect = false;
    /**
     * The HTTP status of the response.
     */
    public int status = 503;
    /**
     * The text name of the HTTP status.
     */
    public String statusText = "Service Unavailable";

    /**
     * Headers from the response.
     */
    public Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * The response content that is the result of the request.
     */
    public String responseText = null;
    /**
     * The content type of the response text.
     */
    public String contentType = null;
    /**
     * The character set of the response text, if specified.
     */
    public String charset = null;

    /**
     * Elapsed time for this request in milliseconds.
     */
    public long elapsedMillis = 0;

    /**
     * Convert this response to a JSON object.
     */
    private JSONObject toJson() {
        // Null fields are left out, since putting null removes the key. A failing put stops the
        // build, and the keys added before it are still returned.
        final JSONObject jsonResp = new JSONObject();
        try {
            jsonResp.put("id", this.id);
            jsonResp.put("url", this.url);
            jsonResp.put("successful", this.successful);
            jsonResp.put("redirect", this.redirect);
            jsonResp.put("status", this.status);
            jsonResp.put("statusText", this.statusText);
            final JSONObject jsonHeaders = new JSONObject();
            for (final Map.Entry<String, String> headerEntry : this.headers.entrySet()) {
                jsonHeaders.put(headerEntry.getKey(), headerEntry.getValue());
            }
            jsonResp.put("headers", jsonHeaders);
            jsonResp.put("responseText", this.responseText);
            jsonResp.put("contentType", this.contentType);
            jsonResp.put("charset", this.charset);
            jsonResp.put("elapsedMillis", this.elapsedMillis);
        } catch (final Throwable t) {
            // Ignored; return what was built so far.
        }
        return jsonResp;
    } // end toJson

    /**
     * Copy the headers from the input values into our headers.
     */
    final public void addHeadersFrom(final Map<String, String> headers) {
        // A header with the same name replaces the existing value; headers absent from the input
        // are kept.
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            this.headers.put(header.getKey(), header.getValue());
        }
    } // end addHeadersFrom

    /**
     * Convert this response to a JSON string.
     */
    @Override
    final public String toString() {
        return toJson().toString();
    } // end toString

    /**
     * Pretty-print this data.
     */
    final public String toStringPretty() {
        try {
            // Indents by two spaces; any failure yields an empty JSON object instead of throwing.
            return toJson().toString(2);
        } catch (final Throwable t) {
            return "{}";
        }
    } // end toStringPretty

} // end HttpResponseData
