package com.talmelix.hs.client.core;

import com.talmelix.hs.client.utils.HttpResults;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data passed on an httpRequest call.<p>
 *
 * Parsed from a JSON description of the request.<p>
 */
@ScriptAPI
@SuppressWarnings("javadoc")
public final class HttpRequestData {
    /** True if the request data is valid, false otherwise. */
    public boolean ok = true;
    /** Request error message if this request is not valid for any reason. */
    public String error = null;
    /** the ID of this request. */
    public String id = "0";
    /** the method to use in the request, such as GET. */
    public String method = "GET";
    /** the URL of the request. */
    public String url = null;
    /** the HTTP headers to accompany the request. */
    public Map<String, String> headers = new LinkedHashMap<String, String>();
    /** 
     * save the content coming from the server even if it is sent
     * with an error code.
     */
    public boolean saveContentFromError = false;
    /** the contents of the request. */ 
    public String content = null;
    /** the content type of the request content. */
    public String contentType = null;
    /** the name of the function that will be called on success. */
    public String successCallback = null;
    /** the name of the function that will be called on failure. */
    public String failureCallback = null;

    /**
     * Never throws: a parse failure sets ok to false and keeps the fields parsed so far, with
     * defaults for the rest.
     */
    public static HttpRequestData newInstance(final String jsonData) {
        final HttpRequestData resp = new HttpRequestData();

        try {
            final JSONObject jsonResp = new JSONObject(jsonData);

            resp.id = jsonResp.optString("id", "0");
            resp.method = jsonResp.optString("method", "GET");
            resp.url = jsonResp.optString("url", null);

            final JSONObject jsonHeaders = jsonResp.optJSONObject("headers");
            // Header order follows names(); entries whose name or value cannot be read as a string
            // are skipped.
            if (null != jsonHeaders && jsonHeaders.length() > 0) {
                final JSONArray headerNames = jsonHeaders.names();
                final int headerCount = headerNames.length();
                for (int ii = 0; ii < headerCount; ++ii) {
                    final String headerName = headerNames.optString(ii, null);
                    final String headerValue = jsonHeaders.optString(headerName, null);
                    if (null == headerName  ||  null == headerValue) {
                        continue;
                    }
                    resp.headers.put(headerName, headerValue);
                }
            }
            resp.saveContentFromError = jsonResp.optBoolean("saveContentFromError", false);
            resp.content = jsonResp.optString("content", null);
            resp.contentType = jsonResp.optString("contentType", null);
            resp.successCallback = jsonResp.optString("successCallback", null);
            resp.failureCallback = jsonResp.optString("failureCallback", null);
        } catch (final Throwable t) {
            resp.ok = false;
            resp.error = t.toString();
        }

        // Sanity check the data.
        if (!(HttpResults.isHttpUrl(resp.url) ||
            HttpResults.isContentUrl(resp.url))) {
            resp.ok = false;
            resp.error = "URL must be HTTP, HTTPS, or CONTENT";
        }
        // Content URLs can only be read; the comparison is case-sensitive, so a method of "get" is
        // rejected.
        if (HttpResults.isContentUrl(resp.url) && !"GET".equals(resp.method)) {
            resp.ok = false;
            resp.error = "CONTENT URL method must be GET instead of " + resp.method;
        }

        return resp;
    } // end newInstance

} // end HttpRequestData
