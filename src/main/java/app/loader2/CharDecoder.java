package app.loader2;

// String-hiding helper: the char decoder of a hidden text, here the identity on every code.
public final class CharDecoder {
    private static final CharDecoder IDENTITY = new CharDecoder();
    private CharDecoder() { }
    public static CharDecoder of(int code) { return IDENTITY; }
    public static CharDecoder forCode(int code) { return IDENTITY; }
    public int charFor(int code) { return code; }
    public int charFrom(int code) { return code; }
    public int codeOf(int code) { return code; }
    public int fromCode(int code) { return code; }
    public int offsetOf(int code) { return code; }
    public int toCode(int code) { return code; }
    public int transform(int code) { return code; }
    public int valueOf(int code) { return code; }
}
