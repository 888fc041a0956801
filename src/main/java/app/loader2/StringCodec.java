package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class StringCodec {
    private StringCodec() { }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeString(String text, short k1, short k2) { return text; }
    public static String unpack(String text, short k1) { return text; }
}
