package decoder;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class RangeDecoder {
    public static String decodeRange(String text, short key1, short key2) {
        return text;
    }
}
