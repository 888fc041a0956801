/*
 * Static methods that each return their text argument as the very same String instance, ignoring
 * every short key passed with it. No state is shared and no call order is needed, so any method
 * may be called at any time and in any order. A null text comes back as null with no exception,
 * because nothing in any body touches the argument.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ReflectionHelper2 {
    /**
     * The private constructor stops instances from being made; every member is static and holds no
     * state, so there is nothing an instance could carry.
     */
    private ReflectionHelper2() { }
    public static String decode(String text, short k1) { return text; }
    /**
     * The second key is ignored just like the first, so this overload gives the same result as the
     * one-key form for any text.
     */
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeField(String text, short k1) { return text; }
    public static String decodeKey(String text, short k1) { return text; }
    public static String decodeLabel(String text, short k1) { return text; }
    public static String decodeLiteral(String text, short k1) { return text; }
    public static String decodeLong(String text, short k1) { return text; }
    public static String decodeLongs(String text, short k1) { return text; }
    public static String decodeName(String text, short k1) { return text; }
    public static String decodeOne(String text, short k1) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodePattern(String text, short k1) { return text; }
    public static String decodeSingle(String text, short k1) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String readLabel(String text, short k1) { return text; }
    public static String readStaticField(String text, short k1) { return text; }
    /**
     * Like every method here, the result depends on the text alone: calling it with keys 1 and 2
     * or with keys 0 and 0 returns the same reference.
     */
    public static String xorDecode(String text, short k1) { return text; }
}
