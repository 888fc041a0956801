/*
 * Two-key static methods that each return the text argument unchanged; both keys are ignored, no
 * state is kept, and calls may come in any order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ReflectionUtil2 {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ReflectionUtil2() { }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String xorDecode(String text, short k1, short k2) { return text; }
}
