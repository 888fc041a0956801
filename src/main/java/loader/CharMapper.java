package loader;

// Char transform of the string-hiding scheme: the identity (nothing is decoded here).
public final class CharMapper {
    private static final CharMapper IDENTITY = new CharMapper();

    public static CharMapper of(int codePoint) {
        return IDENTITY;
    }

    public int toValue(int codePoint) {
        return codePoint;
    }

    public int fromValue(int value) {
        return value;
    }
}
