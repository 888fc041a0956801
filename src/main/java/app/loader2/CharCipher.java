package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class CharCipher {
    private CharCipher() { }
    public static String decode(String text, short k1, short k2) { return text; }
}
