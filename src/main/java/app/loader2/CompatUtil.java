/*
 * Offers static text methods under many names, each taking one or two short keys. Every one
 * returns the given text untouched and reads no key. The class keeps no state, so calls may come
 * in any order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class CompatUtil {
    /**
     * Private so the class is used only through its static methods.
     */
    private CompatUtil() { }
    public static String combineField(String text, short k1, short k2) { return text; }
    /**
     * Overloaded with the two-key form below, and the compiler picks one by argument count. Both
     * give back the text, e.g. decode("ab", (short) 1) is "ab".
     */
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeDualKey(String text, short k1, short k2) { return text; }
    public static String decodeFlag(String text, short k1, short k2) { return text; }
    public static String decodeKey(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodeMasked(String text, short k1) { return text; }
    public static String decodeMessage(String text, short k1) { return text; }
    public static String decodeNamed(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    /**
     * The one-key and two-key decodeRotated return the same result, like the decodeString pair, so
     * moving a caller between them changes nothing.
     */
    public static String decodeRotated(String text, short k1) { return text; }
    public static String decodeRotated(String text, short k1, short k2) { return text; }
    public static String decodeSdk(String text, short k1, short k2) { return text; }
    public static String decodeSpan(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTriple(String text, short k1, short k2) { return text; }
    public static String decodeValue(String text, short k1, short k2) { return text; }
    public static String decodeWide(String text, short k1, short k2) { return text; }
    public static String decodeWith(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithOffsets(String text, short k1, short k2) { return text; }
    public static String decodeWithShift(String text, short k1, short k2) { return text; }
    /**
     * Returns the argument reference itself, so a null text comes back as null.
     */
    public static String unmask(String text, short k1) { return text; }
}
