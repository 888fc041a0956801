package app.loader2;

// String-hiding helper: the char mapper of a hidden text, here the identity on every code.
public final class CharMapper {
    private static final CharMapper IDENTITY = new CharMapper();
    private CharMapper() { }
    public static CharMapper forCodePoint(int code) { return IDENTITY; }
    public int toIndex(int code) { return code; }
    public int fromIndex(int code) { return code; }
}
