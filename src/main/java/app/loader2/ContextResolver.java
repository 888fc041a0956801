/*
 * Static string helpers whose every method returns its text argument untouched, whatever keys come
 * with it. The one-key and two-key overloads and the differently named variants all give the same
 * output for the same text, so a caller may switch between them without changing results. No
 * fields exist, so calls share no state and need no order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ContextResolver {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private ContextResolver() { }
    /**
     * Returns the very reference it was given and never reads k1 or k2, so de("abc", 3, 7) gives
     * "abc".
     */
    public static String de(String text, short k1, short k2) { return text; }
    /**
     * A null text comes back as null rather than raising an error, because nothing here
     * dereferences it.
     */
    public static String decipher(String text, short k1) { return text; }
    public static String decipherText(String text, short k1, short k2) { return text; }
    public static String decode(String text, short k1) { return text; }
    /**
     * This overload differs from the one-key decode only in arity, and both return the text as
     * passed.
     */
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeAlt(String text, short k1, short k2) { return text; }
    public static String decodeBlock(String text, short k1, short k2) { return text; }
    public static String decodeChars(String text, short k1, short k2) { return text; }
    /**
     * Despite the name, no class lookup or name checking happens, and the text is returned as is.
     */
    public static String decodeClassName(String text, short k1, short k2) { return text; }
    public static String decodeDiff(String text, short k1, short k2) { return text; }
    public static String decodeKey(String text, short k1) { return text; }
    public static String decodeKey(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodeLabel(String text, short k1, short k2) { return text; }
    public static String decodeMethod(String text, short k1, short k2) { return text; }
    public static String decodeName(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    public static String decodeRanged(String text, short k1, short k2) { return text; }
    public static String decodeSplit(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTail(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeText(String text, short k1, short k2) { return text; }
    public static String decodeTwo(String text, short k1, short k2) { return text; }
    public static String decodeWide(String text, short k1, short k2) { return text; }
    public static String decodeWith(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String decodeWithKey(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    /**
     * resolve performs no lookup of its own and, like the other methods, just returns the text.
     */
    public static String resolve(String text, short k1, short k2) { return text; }
    public static String resolveKey(String text, short k1) { return text; }
    public static String resolveLabel(String text, short k1, short k2) { return text; }
    public static String unmask(String text, short k1) { return text; }
    public static String unmask(String text, short k1, short k2) { return text; }
    /**
     * No XOR is applied and the short keys are ignored, so any key values yield the input string.
     */
    public static String xorDecode(String text, short k1) { return text; }
    public static String xorDecode(String text, short k1, short k2) { return text; }
    public static String xorString(String text, short k1) { return text; }
}
