package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class MixDecoder {
    private MixDecoder() { }
    public static String decode(String text, short k1, short k2) { return text; }
}
