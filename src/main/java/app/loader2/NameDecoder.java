/*
 * All five static helpers return their text argument unchanged, and the short keys, including
 * decodeWithStep's second key, never affect the output.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class NameDecoder {
    private NameDecoder() { }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeSecondary(String text, short k1) { return text; }
    public static String decodeWithStep(String text, short k1, short k2) { return text; }
}
