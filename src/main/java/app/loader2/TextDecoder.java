/*
 * Static methods that each return their text argument unchanged for any keys given. No state is
 * shared, so no call order is required. Methods sharing a name differ only in key count, which
 * does not change the result.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class TextDecoder {
    /**
     * The private constructor prevents instantiation.
     */
    private TextDecoder() { }
    /**
     * Only a two-key form of de exists here; a call with one key will not compile.
     */
    public static String de(String text, short k1, short k2) { return text; }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    /**
     * The given name is returned as is, so the caller receives exactly the text it passed in.
     */
    public static String decodeCharsetName(String text, short k1) { return text; }
    public static String decodeLabel(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithTwoKeys(String text, short k1, short k2) { return text; }
    public static String reveal(String text, short k1) { return text; }
    public static String unmask(String text, short k1) { return text; }
}
