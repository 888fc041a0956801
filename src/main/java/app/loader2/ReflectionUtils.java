/*
 * Static methods, each taking a text and one or two short keys and returning that text unchanged;
 * no body reads a key, keeps state or builds a new string. Methods sharing a name differ only by
 * key count, and overload resolution picks between them on the call's arity alone. Java does not
 * narrow arguments in a method call, so a key given as a plain int variable or constant must be
 * cast to short, or the call will not compile. Because the result never depends on the keys, a
 * caller may switch between any two methods with the same arity without changing its output.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ReflectionUtils {
    /**
     * The private constructor prevents instantiation; the class is only a holder for static
     * methods.
     */
    private ReflectionUtils() { }
    /**
     * The one-key and two-key forms of decode return the same reference for the same text, so
     * either may replace the other.
     */
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeByString(String text, short k1) { return text; }
    public static String decodeBytes(String text, short k1) { return text; }
    /**
     * The extra key is never read; for input "abc" with keys 3 and 4 the result is "abc", the same
     * object passed in.
     */
    public static String decodeBytes(String text, short k1, short k2) { return text; }
    public static String decodeDualKey(String text, short k1, short k2) { return text; }
    public static String decodeFlagged(String text, short k1) { return text; }
    public static String decodeKey(String text, short k1) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodeLabel(String text, short k1) { return text; }
    public static String decodeMessage(String text, short k1, short k2) { return text; }
    public static String decodeMethodName(String text, short k1) { return text; }
    public static String decodeMixed(String text, short k1, short k2) { return text; }
    public static String decodeName(String text, short k1) { return text; }
    /**
     * This overload and decodeName with one key both return the text unchanged, so the extra key
     * has no effect.
     */
    public static String decodeName(String text, short k1, short k2) { return text; }
    public static String decodeOffset(String text, short k1) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    public static String decodeRaw(String text, short k1) { return text; }
    public static String decodeShifted(String text, short k1) { return text; }
    public static String decodeSimple(String text, short k1) { return text; }
    public static String decodeSingle(String text, short k1) { return text; }
    public static String decodeSingleKey(String text, short k1) { return text; }
    public static String decodeSpan(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeSuffix(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1) { return text; }
    public static String decodeTag(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeText(String text, short k1, short k2) { return text; }
    public static String decodeTwoKeys(String text, short k1, short k2) { return text; }
    public static String decodeValue(String text, short k1) { return text; }
    public static String decodeWide(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithShift(String text, short k1) { return text; }
    public static String decodeWord(String text, short k1) { return text; }
    /**
     * Despite the encode name, the text is returned unchanged, exactly as the decode methods
     * return it, so encoding then decoding gives back the original.
     */
    public static String encodeKey(String text, short k1) { return text; }
    public static String formatMessage(String text, short k1, short k2) { return text; }
    /**
     * Both keys are ignored; a null text is returned as null without any check.
     */
    public static String reveal(String text, short k1, short k2) { return text; }
    public static String shiftString(String text, short k1) { return text; }
    public static String unmask(String text, short k1) { return text; }
    public static String unscramble(String text, short k1) { return text; }
    /**
     * The same text comes back whichever unscramble overload is chosen.
     */
    public static String unscramble(String text, short k1, short k2) { return text; }
    public static String xorString(String text, short k1) { return text; }
    /**
     * For any keys, xorString returns its text argument itself, so reference comparison with the
     * input holds.
     */
    public static String xorString(String text, short k1, short k2) { return text; }
    public static String xorStringWithKeys(String text, short k1, short k2) { return text; }
}
