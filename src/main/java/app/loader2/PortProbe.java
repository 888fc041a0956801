/*
 * Static helpers that take one or two short keys and return the text argument unchanged in every
 * method. Despite names such as hexStrToBytes, no parsing, byte conversion or I/O happens, and the
 * result type stays String. Nothing is stored, so calls can run in any order or at the same time.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class PortProbe {
    /**
     * The private constructor blocks instances, since every member is static.
     */
    private PortProbe() { }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeDualKey(String text, short k1, short k2) { return text; }
    public static String decodeKeyed(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeShort(String text, short k1) { return text; }
    public static String decodeSimple(String text, short k1, short k2) { return text; }
    public static String decodeSingleKey(String text, short k1) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeStringWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeTwoKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithKey(String text, short k1, short k2) { return text; }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
    public static String decodeWithSeed(String text, short k1) { return text; }
    /**
     * This returns a String, not bytes, so "0aff" passed in comes back as "0aff".
     */
    public static String hexStrToBytes(String text, short k1) { return text; }
    /**
     * Both unmask overloads give the same output, because the second key changes nothing.
     */
    public static String unmask(String text, short k1) { return text; }
    public static String unmask(String text, short k1, short k2) { return text; }
}
