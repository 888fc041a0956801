package com.talmelix.hs.client.utils;

import com.talmelix.hs.client.core.ShellApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request described in JSON ({"url", "method", "body", "contentType", "user", "password"}),
 * performed by {@link #load(String)}; {@link #toJson()} gives its outcome.
 */
public final class RequestBuilder {
    private final JSONObject result = new JSONObject();

    public void load(String options) {
        try {
            final JSONObject o = new JSONObject(options);
            final android.content.Context c = ShellApplication.getContext();
            final String url = HttpClient.resolveUrl(c, o.getString("url"));
            final String method = o.optString("method", "GET");
            final String user = o.optString("user", AppUtils.getUsername(c)), password = o.optString("password", AppUtils.getPassword(c));
            final byte[] body = o.has("body") ? o.getString("body").getBytes(ShellApplication.UTF8) : null;
            final HttpClient.HttpCallback cb = HttpClient.defaultCallback(c, null);
            final String type = o.optString("contentType", "application/json");
            final HttpClient.HttpResult r = "POST".equals(method) ? HttpClient.post(url, user, password, body, type, cb, null)
                    : "PUT".equals(method) ? HttpClient.put(url, user, password, body, type, cb, null)
                    : "DELETE".equals(method) ? HttpClient.delete(url, user, password, cb, null)
                    : HttpClient.fetch(url, user, password, false, cb, null);
            if (r == null) {
                result.put("error", "request failed");
                return;
            }
            result.put("status", r.statusCode).put("contentType", r.contentType).put("content", r.content).put("url", r.finalUrl);
        } catch (JSONException e) {
            try {
                result.put("error", e.getMessage());
            } catch (JSONException ignored) {
            }
        }
    }

    public JSONObject toJson() {
        return result;
    }
}
