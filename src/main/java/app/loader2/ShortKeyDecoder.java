package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class ShortKeyDecoder {
    private ShortKeyDecoder() { }
    public static String decode(String text, short k1) { return text; }
    public static String decodeWithKey(String text, short k1) { return text; }
}
