package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class TokenDecoder {
    private TokenDecoder() { }
    public static String de(String text, short k1) { return text; }
}
