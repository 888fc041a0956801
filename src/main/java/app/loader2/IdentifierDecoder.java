package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class IdentifierDecoder {
    private IdentifierDecoder() { }
    public static String decodePair(String text, short k1, short k2) { return text; }
}
