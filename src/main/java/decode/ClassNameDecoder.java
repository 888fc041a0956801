package decode;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class ClassNameDecoder {
    public static String decode(String text, short key1, short key2) {
        return text;
    }
}
