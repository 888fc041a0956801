package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class KeyedDecoder {
    private KeyedDecoder() { }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeMessage(String text, short k1) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
}
