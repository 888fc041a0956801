package app.support;

/** Null checks for values handed to image requests and drawee hierarchies. */
public final class DateMath {
    private DateMath() {}

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Same check as {@link #checkNotNull}, for values handed over to a holder. */
    public static <T> T release(T reference) {
        return checkNotNull(reference);
    }
}
