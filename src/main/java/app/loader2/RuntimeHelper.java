/*
 * Static text methods that return their input unchanged, plus nextRandomInt and seed, which both
 * return the same fixed int on every call. Most text methods take two keys; decode, decodeKey and
 * decodeWithKey also come in one-key form. No field is kept, so results never depend on earlier
 * calls or on call order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class RuntimeHelper {
    /**
     * The private constructor prevents instantiation.
     */
    private RuntimeHelper() { }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeDualKey(String text, short k1, short k2) { return text; }
    public static String decodeKey(String text, short k1) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodeMethod(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    public static String decodeRotated(String text, short k1, short k2) { return text; }
    public static String decodeSegment(String text, short k1, short k2) { return text; }
    public static String decodeSeparator(String text, short k1, short k2) { return text; }
    public static String decodeShift(String text, short k1, short k2) { return text; }
    public static String decodeSpan(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTable(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1, short k2) { return text; }
    public static String decodeWide(String text, short k1, short k2) { return text; }
    public static String decodeWith(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    /**
     * The one-key and two-key decodeWithKey forms return the same reference for the same text.
     */
    public static String decodeWithKey(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    /**
     * mixKey and mixText return the text exactly as given; neither key changes it.
     */
    public static String mixKey(String text, short k1, short k2) { return text; }
    public static String mixText(String text, short k1, short k2) { return text; }
    /**
     * Despite its name this returns the same constant as seed on every call, so two callers always
     * see equal values.
     */
    public static int nextRandomInt() { return 0x98f71d16; }
    public static String readKey(String text, short k1, short k2) { return text; }
    /**
     * Identical in result to nextRandomInt, so either call can stand in for the other.
     */
    public static int seed() { return 0x98f71d16; }
}
