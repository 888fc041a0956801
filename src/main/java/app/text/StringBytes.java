/*
 * Converts between strings and UTF-8 bytes, so well-formed text that is encoded and then decoded
 * comes back unchanged.
 */
package app.text;

import java.nio.charset.StandardCharsets;

/** UTF-8 conversion between text and bytes. */
public final class StringBytes {
    private StringBytes() {}

    public static byte[] encodeToByteArray(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Malformed byte sequences become U+FFFD instead of throwing.
     */
    public static String decodeToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
