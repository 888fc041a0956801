/*
 * Builds HTTP callbacks, checks the HTTP cache for a URL, and downloads images that are decoded,
 * shrunk to fit given bounds and re-encoded as JPEG into the caller's stream.
 */
package com.talmelix.hs.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Helpers for images held in the HTTP cache. */
public final class HttpUtils {
    private HttpUtils() {}

    public static HttpClient.HttpCallback createClient(Context context, HttpClient.HttpCallback next) {
        return HttpClient.defaultCallback(context, next);
    }

    /** The URL when the HTTP cache holds a response for it, else null. */
    public static String getCachedPath(Context context, String url) {
        final HttpClient.HttpCallback onlyCached = new HttpClient.HttpCallback(null, null);
        // Asks for a cache-only answer, so a success here means the cache held the response.
        onlyCached.headers.put("Cache-Control", "only-if-cached");
        try {
            return HttpClient.open("GET", url, null, null, null, null, onlyCached, null).isSuccessful() ? url : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Fetches an image, scales it to fit the bounds and writes it as JPEG; null on failure. */
    public static ByteArrayOutputStream download(String url, int maxWidth, int maxHeight, ByteArrayOutputStream out,
                                                 HttpClient.HttpCallback client, String[] settings) {
        try {
            final HttpClient.HttpResponse r = HttpClient.open("GET", url, null, null, null, null, client, settings);
            if (!r.isSuccessful() || r.getStream() == null) return null;
            Bitmap b = BitmapFactory.decodeStream(r.getStream());
            // The stream is closed after decoding and before the null check, so it is closed
            // whether or not decoding worked.
            r.getStream().close();
            if (b == null) return null;
            // The scale is capped at 1, so images only shrink: 2000x1000 into 500x500 gives
            // min(0.25, 0.5) = 0.25 and a 500x250 bitmap.
            final float scale = Math.min(1f, Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight()));
            if (scale < 1f) {
                b = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
            }
            // Quality 90 JPEG is written into out, and the same stream is returned.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out;
        } catch (IOException e) {
            return null;
        }
    }
}
