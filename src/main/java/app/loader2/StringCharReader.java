/*
 * Walks a string one Unicode code point at a time, keeping the current char index as its only
 * state. hasNext and its aliases report whether any code point is left, and next and its aliases
 * return the code point at the index and then move past it.
 */
package app.loader2;

// String-hiding helper: walks a hidden text code point by code point.
public final class StringCharReader {
    private final String text;
    private int index;

    /**
     * A null text is accepted here, but the first hasNext or next call then throws
     * NullPointerException.
     */
    public StringCharReader(String text) { this.text = text; }

    /**
     * Call before each next: once index reaches the length, next throws because codePointAt gets
     * an out-of-range index.
     */
    public boolean hasNext() { return index < text.length(); }
    public boolean hasMore() { return hasNext(); }
    public boolean hasNextChar() { return hasNext(); }

    public int next() {
        int code = text.codePointAt(index);
        index += Character.charCount(code);
        return code;
    }

    public int nextChar() { return next(); }
    public int nextCode() { return next(); }
    public int nextCodePoint() { return next(); }
}
