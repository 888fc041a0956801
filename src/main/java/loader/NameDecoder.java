package loader;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class NameDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
