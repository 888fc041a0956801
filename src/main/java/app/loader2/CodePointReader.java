package app.loader2;

// String-hiding helper: walks a hidden text code point by code point.
public final class CodePointReader {
    private final String text;
    private int index;

    public CodePointReader(String text) { this.text = text; }

    public boolean hasNext() { return index < text.length(); }

    public int next() {
        int code = text.codePointAt(index);
        index += Character.charCount(code);
        return code;
    }
}
