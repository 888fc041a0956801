/*
 * Static methods that each hand back their text argument unchanged, with one or two short keys
 * left unread. Nothing is stored between calls and no ordering among them matters. Methods with
 * the same name differ only in the number of keys, and that number does not affect the result.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ReflectiveHelper {
    /**
     * The private constructor blocks instantiation of this static-only class.
     */
    private ReflectiveHelper() { }
    /**
     * The shortest name here still follows the same rule: text in, the same reference out.
     */
    public static String de(String text, short k1) { return text; }
    public static String decipher(String text, short k1, short k2) { return text; }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeByKey(String text, short k1) { return text; }
    public static String decodeCode(String text, short k1) { return text; }
    public static String decodeField(String text, short k1) { return text; }
    public static String decodeFlag(String text, short k1) { return text; }
    /**
     * Only a two-key form of decodeMethodName exists here, so a one-key call to it will not
     * compile.
     */
    public static String decodeMethodName(String text, short k1, short k2) { return text; }
    public static String decodeName(String text, short k1, short k2) { return text; }
    public static String decodeOne(String text, short k1) { return text; }
    public static String decodeSimple(String text, short k1) { return text; }
    public static String decodeSingle(String text, short k1) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeTag(String text, short k1) { return text; }
    public static String decodeTagged(String text, short k1) { return text; }
    public static String decodeTail(String text, short k1) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeValue(String text, short k1) { return text; }
    /**
     * The two-key decodeValue returns the same result as the one-key form for every text.
     */
    public static String decodeValue(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWord(String text, short k1) { return text; }
}
