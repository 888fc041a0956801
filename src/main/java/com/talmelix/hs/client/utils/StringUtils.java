package com.talmelix.hs.client.utils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/** String helpers: hex, quoting for JavaScript/JSON, joins and the server's parameter format. */
public final class StringUtils {
    public static final String DEFAULT_ENCODING = "UTF-8";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {}

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null becomes the empty string; other values pass unchanged. */
    public static String sanitize(String s) {
        return s == null ? "" : s;
    }

    public static String join(String[] items, String delimiter) {
        return items == null ? "" : String.join(delimiter == null ? "" : delimiter, items);
    }

    public static String[] removeDuplicates(String[] items) {
        return new LinkedHashSet<>(java.util.Arrays.asList(items)).toArray(new String[0]);
    }

    /** Escapes a string for use inside a JavaScript or JSON string literal. */
    public static String escape(String s) {
        if (s == null) return "";
        final String q = JSONObject.quote(s);
        return q.substring(1, q.length() - 1);
    }

    /** A JSON/JavaScript string literal; null stays the literal null. */
    public static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }

    public static String quoteJavascript(String s) {
        return quote(s);
    }

    public static String jsonToString(JSONObject json) {
        return json == null ? null : json.toString();
    }

    public static String toJsonString(JSONObject json) {
        return jsonToString(json);
    }

    public static String toHex(byte[] data) {
        return toHex(data, 0, data.length);
    }

    /** Hex of at most the first n bytes. */
    public static String toHex(byte[] data, int n) {
        return toHex(data, 0, Math.min(n, data.length));
    }

    public static String toHex(byte[] data, int offset, int length) {
        final StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) sb.append(HEX[(data[i] >> 4) & 15]).append(HEX[data[i] & 15]);
        return sb.toString();
    }

    /** Bytes of a hex string; throws IllegalArgumentException on a bad digit or odd length. */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("Odd hex length: " + hex);
        final byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            final int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("Bad hex: " + hex);
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    public static String decode(byte[] data, int offset, int length, String encoding) {
        try {
            return new String(data, offset, length, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A duration as a compact tag, e.g. 90000 gives "1m30s". */
    public static String formatDuration(long millis) {
        final long s = millis / 1000;
        return (s >= 3600 ? s / 3600 + "h" : "") + (s >= 60 ? s % 3600 / 60 + "m" : "") + s % 60 + "s";
    }

    /**
     * Parses the server's parameter response: one "key=value" a line, blank and '#' lines skipped.
     * Values of keys ending in "url" are resolved against the URL they came from.
     */
    public static Map<String, String> parseParameters(String content, String baseUrl) {
        final Map<String, String> out = new LinkedHashMap<>();
        for (String line : content.split("\r?\n")) {
            line = line.trim();
            final int eq = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || eq <= 0) continue;
            final String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            if (key.endsWith("url") && baseUrl != null) {
                try {
                    value = new java.net.URL(new java.net.URL(baseUrl), value).toString();
                } catch (java.net.MalformedURLException ignored) {
                }
            }
            out.put(key, value);
        }
        return out;
    }
}
