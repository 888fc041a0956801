/*
 * Builds one HTTP call from either a bare URL or page-supplied JSON parameters, and for a page it
 * reports the outcome by loading a javascript: URL in that page's web view. request() chooses the
 * verb and performs the call synchronously with the stored user name and password. run() calls
 * request() on the caller's thread, or for a page submits it to the shared executor and posts the
 * script call back through the main handler, because a WebView is touched only on the main thread.
 */
package com.talmelix.hs.client.frontend;

import android.webkit.WebView;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP request made for a page. With a web view, the parameters are JSON ("url", optional
 * "method", "body", "contentType", "callback", "errback"); the request runs on the shared executor
 * and its result goes back to the page's callback. Without one, the URL is fetched and the result dropped.
 */
public final class AsyncHttpTask implements Runnable {
    private final WebView webView;
    private final String url;
    private final JSONObject params;

    public AsyncHttpTask(String url) {
        this.webView = null;
        this.url = url;
        this.params = new JSONObject();
    }

    /**
     * Null or malformed JSON leaves the parameters empty, so the url field ends up null instead of
     * the constructor throwing.
     */
    public AsyncHttpTask(WebView webView, String paramsJson) {
        JSONObject p;
        try {
            p = new JSONObject(paramsJson);
        } catch (JSONException | NullPointerException e) {
            Logger.warn("hs/jsapi", "Bad asyncHttpRequest parameters: " + paramsJson);
            p = new JSONObject();
        }
        this.webView = webView;
        this.params = p;
        this.url = p.optString("url", null);
    }

    private HttpClient.HttpResult request() {
        final android.content.Context c = ShellApplication.getContext();
        final String abs = HttpClient.resolveUrl(c, url);
        final String method = params.optString("method", "GET");
        final String user = AppUtils.getUsername(c), password = AppUtils.getPassword(c);
        final HttpClient.HttpCallback cb = HttpClient.defaultCallback(c, null);
        // The method names are compared case-sensitively, so "post" is not treated as POST and
        // falls through to a plain fetch (GET).
        if ("POST".equals(method) || "PUT".equals(method)) {
            // A missing "body" sends a zero-byte body.
            final byte[] body = params.optString("body", "").getBytes(ShellApplication.UTF8);
            final String type = params.optString("contentType", "application/json");
            return "PUT".equals(method) ? HttpClient.put(abs, user, password, body, type, cb, null)
                    : HttpClient.post(abs, user, password, body, type, cb, null);
        }
        // DELETE is the only other verb that is recognised; any other value, including an unknown
        // one, becomes a GET.
        return "DELETE".equals(method) ? HttpClient.delete(abs, user, password, cb, null)
                : HttpClient.fetch(abs, user, password, false, cb, null);
    }

    @Override
    public void run() {
        // Without a page, the request runs on whichever thread called run().
        if (webView == null) {
            request();
            return;
        }
        ShellApplication.getExecutor().submit(() -> {
            final HttpClient.HttpResult r = request();
            // A null result selects "errback", any other result selects "callback"; if the chosen
            // key is absent, nothing is reported.
            final String fn = r != null ? params.optString("callback", null) : params.optString("errback", null);
            if (fn == null) return;
            // With callback "done" and status 200, this gives "javascript:done(200,<quoted
            // content>)"; an errback is called with no arguments, e.g. "javascript:fail()".
            final String js = "javascript:" + fn + "(" + (r == null ? "" : r.statusCode + "," + StringUtils.quote(r.content)) + ")";
            ShellApplication.mainHandler.post(() -> webView.loadUrl(js));
        });
    }
}
