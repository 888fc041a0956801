package app.diag;

/** Milliseconds to seconds. */
public final class MillisConverter {
    private MillisConverter() {
    }

    /** The given milliseconds in seconds, e.g. 1500 gives 1.5. */
    public static Double wrap(long millis) {
        return millis / 1000.0;
    }
}
