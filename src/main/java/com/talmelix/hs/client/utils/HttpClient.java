/*
 * Runs HTTP requests and reads content: URLs through the content resolver. Every fetch, download,
 * post, put and delete call funnels into request, which opens the connection, reads the whole body
 * into a string or a given stream, and then runs the callback chain. A strict request turns any
 * non-2xx result into null. Relative URLs are resolved against the "server-url" setting, which is
 * read again on each call. HTTP traffic goes through the process-wide HttpResponseCache installed
 * by initialize.
 */
package com.talmelix.hs.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.util.Base64;

import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP for the client. Server URLs are resolved against the "server-url" setting (pp.prefs);
 * content: URLs are read through the content resolver.
 */
public final class HttpClient {
    private HttpClient() {}

    /** What a request produced. */
    public static class HttpResult {
        public int statusCode;
        public String status;
        public String content;
        /**
         * Holds the same string as content; both stay null when the body went to a sink.
         */
        public String body;
        public String contentType;
        public String charset;
        public String finalUrl;
        /**
         * Null for content: URLs, because open returns before reading headers.
         */
        public Map<String, String[]> headers;
    }

    /** Per-request settings: a request type header and a chain of further settings. */
    public static class HttpCallback {
        final String type;
        /**
         * Each callback applies its own headers before next's, so next's value wins when both set
         * the same header name.
         */
        final HttpCallback next;
        final Map<String, String> headers = new HashMap<>();

        public HttpCallback(String type, HttpCallback next) {
            this.type = type;
            this.next = next;
        }

        void prepare(URLConnection conn) {
            if (type != null) conn.setRequestProperty("X-Talmelix-Request", type);
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            if (next != null) next.prepare(conn);
        }

        /**
         * This base version only passes the result down the chain; DefaultCallback overrides it
         * and does not call super.
         */
        public void onResult(HttpResult result) {
            if (next != null) next.onResult(result);
        }
    }

    /** An open response: status, headers and the body stream. */
    public static class HttpResponse {
        final HttpResult result;
        final InputStream stream;

        HttpResponse(HttpResult result, InputStream stream) {
            this.result = result;
            this.stream = stream;
        }

        public boolean isConnected() { return result != null; }
        /**
         * Only 2xx counts as success, so a redirect the connection did not follow counts as a
         * failure.
         */
        public boolean isSuccessful() { return result != null && result.statusCode >= 200 && result.statusCode < 300; }
        public HttpResult getResult() { return result; }
        public InputStream getStream() { return stream; }
    }

    public static void initialize(Context context) {
        try {
            if (HttpResponseCache.getInstalled() == null) {
                // 8L << 20 is 8 MiB (8,388,608 bytes) under the app cache directory. If installing
                // fails, requests still run, just uncached.
                HttpResponseCache.install(new File(context.getCacheDir(), "http"), 8L << 20);
            }
        } catch (IOException e) {
            Logger.warn("hs/http", "No HTTP cache: " + e);
        }
    }

    public static void flushCache() {
        final HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) cache.flush();
    }

    public static void purgeCache() {
        final HttpResponseCache cache = HttpResponseCache.getInstalled();
        try {
            if (cache != null) cache.delete();
        } catch (IOException e) {
            Logger.warn("hs/http", "Can't purge cache: " + e);
        }
        // delete uninstalls the cache as well as emptying it, so this call installs a fresh, empty
        // one.
        initialize(ShellApplication.getContext());
    }

    public static boolean debugHeadersEnabled() {
        return BuildConfig2.DEBUG;
    }

    public static HttpCallback newCallback(String type, HttpCallback next) {
        return new HttpCallback(type, next);
    }

    public static HttpCallback createParams(String type, HttpCallback next) {
        return new HttpCallback(type, next);
    }

    public static HttpCallback createCallback(Context context, HttpCallback params) {
        return defaultCallback(context, params);
    }

    /** The client's own headers (user agent, locale), then the given settings. */
    public static HttpCallback defaultCallback(Context context, HttpCallback fallback) {
        // A null type adds no request-type header. Because the fallback's headers are applied
        // after these, it can replace the User-Agent or Accept-Language set here.
        final HttpCallback cb = new HttpCallback(null, fallback);
        cb.headers.put("User-Agent", AppUtils.getUserAgent(context));
        cb.headers.put("Accept-Language", AppUtils.getLocale(context));
        return cb;
    }

    public static HttpCallback wrap(HttpCallback cb) {
        return cb != null ? cb : new HttpCallback(null, null);
    }

    // ---------------------------------------------------------------- URLs

    static String serverUrl(Context context) {
        final SharedPreferences pp = context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        return pp.getString("server-url", null);
    }

    /** Resolves a URL against the server URL; null when it can't be made absolute. */
    public static String resolveUrl(Context context, String url) {
        return resolveUrl(context, url, serverUrl(context));
    }

    public static String resolveUrl(Context context, String url, String base) {
        if (url == null) return null;
        try {
            // A URL with any scheme is returned unchanged; isValidUrl decides later whether that
            // scheme is usable.
            if (Uri.parse(url).getScheme() != null) return url;
            // A relative URL follows java.net.URL rules: with a base path of /app/, "x.js" gives
            // /app/x.js and "/x.js" gives /x.js on the same host. A malformed base throws
            // MalformedURLException, which is an IOException and gives null here.
            return base == null ? null : new URL(new URL(base), url).toString();
        } catch (IOException e) {
            return null;
        }
    }

    public static String normalizeUrl(Context context, String url) {
        final String abs = resolveUrl(context, url);
        return isValidUrl(abs) ? abs : null;
    }

    public static String canonicalizeUrl(Context context, String url) {
        return normalizeUrl(context, url);
    }

    /** A URL from outside the client: only server and local content URLs pass. */
    public static String sanitizeUrl(Context context, String url) {
        final String abs = normalizeUrl(context, url);
        // The server test is a plain string prefix match, and it fails whenever server-url is
        // unset.
        return abs != null && (isServerUrl(abs) || isLocalUrl(abs)) ? abs : null;
    }

    public static String resolvePath(Context context, String path) {
        return resolveUrl(context, path);
    }

    public static boolean isValidUrl(String url) {
        if (url == null) return false;
        final Uri u = Uri.parse(url);
        final String s = u.getScheme();
        // Needs an authority too, so an opaque form such as "http:x" is rejected.
        return ("http".equals(s) || "https".equals(s) || "content".equals(s)) && u.getAuthority() != null;
    }

    public static boolean isLocalUrl(String url) {
        return url != null && url.startsWith("content:");
    }

    public static boolean isServerUrl(String url) {
        final String server = serverUrl(ShellApplication.getContext());
        return url != null && server != null && url.startsWith(server);
    }

    public static boolean isOriginUrl(String url) {
        final String server = serverUrl(ShellApplication.getContext());
        if (url == null || server == null) return false;
        final Uri a = Uri.parse(url), b = Uri.parse(server);
        // Only scheme and authority must match; paths are ignored. A missing authority on the URL
        // becomes the text "null", which never equals the server's authority.
        return a.getScheme() != null && a.getScheme().equals(b.getScheme()) && String.valueOf(a.getAuthority()).equals(b.getAuthority());
    }

    /** Whether the URL may be fetched over any network: all but server URLs, unless mobile-only is off. */
    public static boolean allowsAnyNetwork(Context context, String url) {
        final SharedPreferences pp = context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        // Non-server URLs always pass. A server URL passes unless server-mobile-only holds exactly
        // "true".
        return !isServerUrl(url) || !"true".equals(pp.getString("server-mobile-only", "false"));
    }

    public static String appendQuery(Context context, String url, String query) {
        final String abs = resolveUrl(context, url);
        if (abs == null) return null;
        // Uses '&' when a query already exists. For example, "...a?x=1" with "y=2" gives
        // "...a?x=1&y=2". The query is appended as given, without encoding.
        return abs + (abs.indexOf('?') < 0 ? '?' : '&') + query;
    }

    public static String guessMimeType(String uri) {
        // Guessed from the file extension alone; null when the extension is unknown.
        return URLConnection.guessContentTypeFromName(uri);
    }

    public static String loadScript(Context context, String name) {
        // The strict fetch means a non-2xx response gives null content.
        final HttpResult r = fetch(resolveUrl(context, name), null, null, true, null, null);
        return r == null ? null : r.content;
    }

    // ---------------------------------------------------------------- requests

    public static HttpResult fetch(String url, String user, String password, boolean strict, HttpCallback cb, String[] settings) {
        return request("GET", url, user, password, null, null, strict, cb, settings, null);
    }

    public static HttpResult get(String url, String user, String password, boolean strict, HttpCallback cb, String[] settings) {
        return fetch(url, user, password, strict, cb, settings);
    }

    public static HttpResult download(String url, String user, String password, boolean strict, HttpCallback cb, String[] settings) {
        return fetch(url, user, password, strict, cb, settings);
    }

    /** Fetches the URL (filling the HTTP cache) and hands the result to the handler. */
    public static HttpResult download(String url, String user, String password, HttpCallback handler, HttpCallback cb, String[] settings) {
        // Strict, so the handler receives null for a non-2xx response, while cb already saw the
        // unfiltered result inside request.
        final HttpResult r = fetch(url, user, password, true, cb, settings);
        if (handler != null) handler.onResult(r);
        return r;
    }

    public static HttpResult post(String url, String user, String password, byte[] content, String type, HttpCallback cb, String[] settings) {
        // Not strict, so error responses come back with their status and error body.
        return request("POST", url, user, password, content, type, false, cb, settings, null);
    }

    public static HttpResult put(String url, String user, String password, byte[] content, String type, HttpCallback cb, String[] settings) {
        return request("PUT", url, user, password, content, type, false, cb, settings, null);
    }

    public static HttpResult upload(String url, String user, String password, byte[] content, String type, HttpCallback cb, String[] settings) {
        return post(url, user, password, content, type, cb, settings);
    }

    public static HttpResult delete(String url, String user, String password, HttpCallback cb, String[] settings) {
        return request("DELETE", url, user, password, null, null, false, cb, settings, null);
    }

    /** Fetches the URL of an open connection mode, writing the body to the stream. */
    public static HttpResult fetch(NetworkHelper.ConnectionMode cm, OutputStream out) {
        // The body goes straight to out, so content and body stay null.
        return request("GET", cm.getUrl(), null, null, null, null, true, null, null, out);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buf = new byte[8192];
        // The loop ends at end of stream. Neither stream is closed here.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    /**
     * The caller must close the returned stream. For a content: URL the method, credentials,
     * callback, settings and body are ignored, and the 200 status is set here rather than read
     * from a server.
     */
    public static HttpResponse open(String method, String url, String user, String password, byte[] content, String type, HttpCallback cb, String[] settings) throws IOException {
        final HttpResult r = new HttpResult();
        r.finalUrl = url;
        if (isLocalUrl(url)) {
            final InputStream in = ShellApplication.getContext().getContentResolver().openInputStream(Uri.parse(url));
            r.statusCode = 200;
            r.status = "200";
            r.contentType = guessMimeType(url);
            return new HttpResponse(r, in);
        }
        final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Each timeout is 30 s and is reported as an IOException.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        if (user != null && password != null) {
            // Sent only when both user and password are given. For example, "u" and "p" encode
            // "u:p" as "dTpw". NO_WRAP keeps a line break out of the header value.
            conn.setRequestProperty("Authorization", "Basic "
                    + Base64.encodeToString((user + ":" + password).getBytes(ShellApplication.UTF8), Base64.NO_WRAP));
        }
        // Header order is credentials, then the callback chain, then settings. The last writer of
        // a header name wins, so settings override both.
        if (cb != null) cb.prepare(conn);
        if (settings != null) {
            for (String s : settings) {
                final int eq = s.indexOf('=');
                // Split at the first '=', so a value may contain '='. Entries without '=' or with
                // an empty name are skipped.
                if (eq > 0) conn.setRequestProperty(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
            }
        }
        if (content != null) {
            // The body must be written before getResponseCode, which sends the request and can
            // throw IOException.
            conn.setDoOutput(true);
            if (type != null) conn.setRequestProperty("Content-Type", type);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(content);
            }
        }
        r.statusCode = conn.getResponseCode();
        r.status = String.valueOf(r.statusCode);
        // The URL after any redirects the connection followed by itself.
        r.finalUrl = conn.getURL().toString();
        final String ct = conn.getContentType();
        if (ct != null) {
            final String[] parts = ct.split(";");
            r.contentType = parts[0].trim();
            // For "text/html; charset=ISO-8859-1" this yields contentType "text/html" and charset
            // "ISO-8859-1".
            for (String p : parts) if (p.trim().startsWith("charset=")) r.charset = p.trim().substring(8);
        }
        r.headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            // The null key holds the status line, which is already in statusCode.
            if (h.getKey() != null) r.headers.put(h.getKey(), h.getValue().toArray(new String[0]));
        }
        // A 4xx or 5xx body comes from the error stream, which may be null; request skips reading
        // in that case.
        final InputStream in = r.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return new HttpResponse(r, in);
    }

    private static HttpResult request(String method, String url, String user, String password, byte[] content, String type,
                                      boolean strict, HttpCallback cb, String[] settings, OutputStream sink) {
        // A null URL, for example from a failed resolveUrl, returns null without calling cb.
        if (url == null) return null;
        try {
            final HttpResponse resp = open(method, url, user, password, content, type, cb, settings);
            final HttpResult r = resp.result;
            if (resp.stream != null) {
                // Try-with-resources closes the stream even when copying fails.
                try (InputStream in = resp.stream) {
                    final ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copy(in, sink != null ? sink : buf);
                    if (sink == null) {
                        // A charset the runtime does not know throws UnsupportedEncodingException,
                        // an IOException, so the whole request returns null.
                        r.content = new String(buf.toByteArray(), r.charset != null ? r.charset : "UTF-8");
                        r.body = r.content;
                    }
                }
            }
            // cb runs before the strict check, so callbacks also see failed responses.
            if (cb != null) cb.onResult(r);
            if (strict && !resp.isSuccessful()) {
                Logger.warn("hs/http", method + " " + url + " failed: " + r.statusCode);
                return null;
            }
            return r;
        } catch (IOException | RuntimeException e) {
            Logger.warn("hs/http", method + " " + url + " failed: " + e);
            return null;
        }
    }
}
