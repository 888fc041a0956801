package app.graphics;

/** Colour alpha helpers. */
public final class ColorAlpha {
    private ColorAlpha() {
    }

    /** The colour with its alpha byte replaced by the given alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
