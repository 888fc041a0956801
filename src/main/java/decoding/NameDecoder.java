package decoding;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class NameDecoder {
    public static String xorString(String text, short key) {
        return text;
    }
}
