package decode;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class TagDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
