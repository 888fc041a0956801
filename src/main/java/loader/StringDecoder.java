package loader;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class StringDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeString(String text, short key) {
        return text;
    }

    public static String decodeString(String text, short key1, short key2) {
        return text;
    }
}
