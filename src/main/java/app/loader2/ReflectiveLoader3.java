/*
 * Static methods that return their text argument unchanged whatever keys are given, plus
 * getIntValue, which always returns one fixed int. No fields exist, so nothing is shared between
 * calls and any call order works. Most methods here take two keys; only decode, decodeAlt and
 * decodeString accept a single key.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class ReflectiveLoader3 {
    /**
     * The private constructor keeps the class uninstantiable; all members are static.
     */
    private ReflectiveLoader3() { }
    /**
     * Both decode overloads return the same reference for the same text, so the key count does not
     * change the result.
     */
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeAlt(String text, short k1) { return text; }
    public static String decodeBlock(String text, short k1, short k2) { return text; }
    public static String decodeDual(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    /**
     * The name suggests a bound on the text, but the whole text is returned unchanged for any
     * keys.
     */
    public static String decodeLimited(String text, short k1, short k2) { return text; }
    public static String decodeName(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodePort(String text, short k1, short k2) { return text; }
    public static String decodeRange(String text, short k1, short k2) { return text; }
    public static String decodeSeparator(String text, short k1, short k2) { return text; }
    public static String decodeSpread(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1, short k2) { return text; }
    public static String decodeTriple(String text, short k1, short k2) { return text; }
    public static String decodeTwoKeys(String text, short k1, short k2) { return text; }
    public static String decodeValue(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeXorPair(String text, short k1, short k2) { return text; }
    /**
     * Returns the same constant on every call and takes no input, so repeated calls can never
     * yield different values.
     */
    public static int getIntValue() { return 0x98f71d16; }
    /**
     * Each of the load methods returns its text unchanged, just like the decode methods.
     */
    public static String load(String text, short k1, short k2) { return text; }
    public static String loadString(String text, short k1, short k2) { return text; }
    public static String loadText(String text, short k1, short k2) { return text; }
}
