package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class KeyTableDecoder {
    public static final short[] table = {0};
    private KeyTableDecoder() { }
    public static String decode(String text, short k1) { return text; }
}
