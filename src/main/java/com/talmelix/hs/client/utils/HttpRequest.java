/*
 * Runs one request through HttpClient.open with optional User-Agent and Accept-Language headers,
 * retrying failures and falling back to an empty response.
 */
package com.talmelix.hs.client.utils;

import java.io.IOException;

/** One HTTP request with its body left open for the caller, tried up to a number of times. */
public final class HttpRequest {
    private final int attempts;

    public HttpRequest(int attempts) {
        // Clamped so that zero or negative counts still make one attempt.
        this.attempts = Math.max(1, attempts);
    }

    public HttpClient.HttpResponse execute(String url, String method, String userAgent, String locale,
                                           String user, String password, byte[] content, String contentType) {
        // One callback carries the headers across every attempt.
        final HttpClient.HttpCallback cb = new HttpClient.HttpCallback(null, null);
        if (userAgent != null) cb.headers.put("User-Agent", userAgent);
        if (locale != null) cb.headers.put("Accept-Language", locale);
        for (int i = 0; i < attempts; i++) {
            try {
                return HttpClient.open(method, url, user, password, content, contentType, cb, null);
            } catch (IOException | RuntimeException e) {
                // Checked I/O and runtime errors are both logged, then the next attempt runs.
                Logger.warn("hs/http", "Attempt " + (i + 1) + " at " + url + " failed: " + e);
            }
        }
        // Reached only after every attempt threw, so callers get a response built from nulls
        // instead of an exception.
        return new HttpClient.HttpResponse(null, null);
    }
}
