package decoder;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class ValueDecoder {
    public static String decodePair(String text, short key1, short key2) {
        return text;
    }
}
