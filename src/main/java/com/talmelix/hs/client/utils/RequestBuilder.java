package com.talmelix.hs.client.utils;

import android.os.SystemClock;

import com.talmelix.hs.client.core.HttpRequestData;
import com.talmelix.hs.client.core.HttpResponseData;
import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Performs a request a script describes in JSON ({@link HttpRequestData}) and gives its outcome
 * as {@link HttpResponseData}.
 */
public final class RequestBuilder {
    private final HttpResponseData response = new HttpResponseData();

    public void load(String options) {
        final HttpRequestData req = HttpRequestData.newInstance(options);
        response.id = req.id;
        response.url = req.url;
        if (!req.ok) {
            response.statusText = req.error;
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        final HttpClient.HttpCallback cb = HttpClient.defaultCallback(ShellApplication.getContext(), null);
        cb.headers.putAll(req.headers);
        final byte[] body = req.content == null ? null : req.content.getBytes(ShellApplication.UTF8);
        final HttpClient.HttpResult r = "GET".equals(req.method) ? HttpClient.fetch(req.url, null, null, false, cb, null)
                : "DELETE".equals(req.method) ? HttpClient.delete(req.url, null, null, cb, null)
                : "PUT".equals(req.method) ? HttpClient.put(req.url, null, null, body, req.contentType, cb, null)
                : HttpClient.post(req.url, null, null, body, req.contentType, cb, null);
        response.elapsedMillis = SystemClock.elapsedRealtime() - start;
        if (r == null) return;
        response.status = r.statusCode;
        response.statusText = r.status;
        response.successful = HttpResults.isSuccessful(r.statusCode);
        response.redirect = !req.url.equals(r.finalUrl);
        if (r.headers != null) for (Map.Entry<String, String[]> h : r.headers.entrySet()) response.headers.put(h.getKey(), h.getValue()[0]);
        response.responseText = response.successful || req.saveContentFromError ? r.content : null;
        response.contentType = r.contentType;
        response.charset = r.charset;
    }

    public JSONObject toJson() {
        try {
            return new JSONObject(response.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
