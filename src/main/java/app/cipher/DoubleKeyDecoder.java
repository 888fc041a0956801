package app.cipher;

// String-hiding helper: hands the hidden text back as given.
public final class DoubleKeyDecoder {
    private DoubleKeyDecoder() { }
    public static String decode(String text, short key, short step) { return text; }
}
