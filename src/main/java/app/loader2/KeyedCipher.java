package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
public final class KeyedCipher {
    public static final int[] keys = {0};
    private KeyedCipher() { }
    public static String decode(String text, short k1) { return text; }
    public static String decodeKeyed(String text, short k1) { return text; }
}
