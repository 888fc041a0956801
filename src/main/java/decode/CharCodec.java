package decode;

// Char transform of the string-hiding scheme: the identity (nothing is decoded here).
public final class CharCodec {
    private static final CharCodec IDENTITY = new CharCodec();

    public static CharCodec forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public int toValue(int codePoint) {
        return codePoint;
    }

    public int fromValue(int value) {
        return value;
    }
}
