package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class TwinKeyDecoder {
    private TwinKeyDecoder() { }
    public static String decodeWithKeys(String text, short k1, short k2) { return text; }
}
