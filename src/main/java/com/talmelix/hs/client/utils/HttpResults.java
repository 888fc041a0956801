/*
 * Static checks on status codes and URL schemes, plus the default TLS factory's cipher suite names
 * joined for reporting.
 */
package com.talmelix.hs.client.utils;

import android.net.Uri;

import javax.net.ssl.SSLSocketFactory;

/** Facts about URLs and the TLS stack that request results depend on. */
public final class HttpResults {
    private HttpResults() {}

    public static boolean isSuccessful(int statusCode) {
        // Only 2xx counts, so a 304 or 302 is not a success here.
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isHttpUrl(String url) {
        final String s = url == null ? null : Uri.parse(url).getScheme();
        // The comparison is case-sensitive, and a null URL gives a null scheme, so the result is
        // false.
        return "http".equals(s) || "https".equals(s);
    }

    public static boolean isContentUrl(String url) {
        return url != null && "content".equals(Uri.parse(url).getScheme());
    }

    public static String getDefaultCipherSuites() {
        return String.join(",", ((SSLSocketFactory) SSLSocketFactory.getDefault()).getDefaultCipherSuites());
    }

    public static String getSupportedCipherSuites() {
        return String.join(",", ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites());
    }
}
