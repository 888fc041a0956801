package decoder;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class TextDecoder {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }

    public static String unscramble(String text, short key) {
        return text;
    }
}
