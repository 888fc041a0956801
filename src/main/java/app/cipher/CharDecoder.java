package app.cipher;

// String-hiding helper: the char transform of a hidden text, here the identity on every code.
public final class CharDecoder {
    private static final CharDecoder IDENTITY = new CharDecoder();
    private CharDecoder() { }
    public static CharDecoder forCode(int code) { return IDENTITY; }
    public int charFor(int code) { return code; }
    public int valueOf(int code) { return code; }
}
