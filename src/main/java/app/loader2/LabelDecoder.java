package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class LabelDecoder {
    private LabelDecoder() { }
    public static String de(String text, short k1) { return text; }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
}
