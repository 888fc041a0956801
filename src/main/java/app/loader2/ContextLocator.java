/*
 * Exposes a public one-element short array and many static text methods taking one or two short
 * keys. Each method returns the text it was given unchanged and reads neither its keys nor the
 * array. No state changes between calls.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ContextLocator {
    /**
     * A final reference to a mutable array: any caller can overwrite its single element, and all
     * readers then see the new value.
     */
    public static final short[] table = {0};
    private ContextLocator() { }
    /**
     * Takes two keys but reads neither, so de("x", a, b) is "x" for any a and b.
     */
    public static String de(String text, short k1, short k2) { return text; }
    /**
     * The one-key and two-key decode overloads give the same result, so callers can pass either
     * key count.
     */
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeBlock(String text, short k1, short k2) { return text; }
    public static String decodeClassName(String text, short k1, short k2) { return text; }
    public static String decodeContext(String text, short k1, short k2) { return text; }
    public static String decodeDelimiter(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodeLabel(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    public static String decodeSeparator(String text, short k1, short k2) { return text; }
    public static String decodeShift(String text, short k1) { return text; }
    public static String decodeSplit(String text, short k1, short k2) { return text; }
    public static String decodeStr(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1, short k2) { return text; }
    public static String decodeValue(String text, short k1, short k2) { return text; }
    public static String decodeWide(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithTable(String text, short k1) { return text; }
    /**
     * Although it takes two keys, it returns the given text itself without looking anything up, so
     * null in gives null out.
     */
    public static String lookupKey(String text, short k1, short k2) { return text; }
    public static String resolveText(String text, short k1, short k2) { return text; }
    public static String unmask(String text, short k1) { return text; }
    public static String unscramble(String text, short k1) { return text; }
}
