/*
 * Static helpers keyed mostly by one short, where each of the seventeen methods returns the text
 * it receives. The field, tag, separator and class-name variants only label call sites and never
 * differ in output.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class NativeBridge {
    /**
     * The private constructor means there are no instances and only static calls.
     */
    private NativeBridge() { }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeClassName(String text, short k1) { return text; }
    public static String decodeField(String text, short k1) { return text; }
    public static String decodeLabel(String text, short k1) { return text; }
    public static String decodeLiteral(String text, short k1) { return text; }
    public static String decodeName(String text, short k1) { return text; }
    public static String decodeNarrow(String text, short k1) { return text; }
    public static String decodeOne(String text, short k1) { return text; }
    public static String decodeSeparator(String text, short k1) { return text; }
    public static String decodeSingle(String text, short k1) { return text; }
    public static String decodeStatic(String text, short k1) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeTag(String text, short k1) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    /**
     * This is one of two two-key methods here, along with the decode overload above, and neither
     * reads its keys.
     */
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    /**
     * reveal adds no transformation, and a null text comes back as null.
     */
    public static String reveal(String text, short k1) { return text; }
}
