package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class EncodedText {
    private EncodedText() { }
    public static String decode(String text, short k1) { return text; }
}
