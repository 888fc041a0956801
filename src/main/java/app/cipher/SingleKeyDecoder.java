package app.cipher;

// String-hiding helper: hands the hidden text back as given.
public final class SingleKeyDecoder {
    private SingleKeyDecoder() { }
    public static String decode(String text, short key) { return text; }
}
