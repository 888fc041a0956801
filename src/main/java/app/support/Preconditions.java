/*
 * Checks that throw as soon as a condition or reference fails.
 */
package app.support;

/** State and argument checks. */
public final class Preconditions {
    private Preconditions() {}

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns the reference it checked, so the call can wrap a value inline; on null, throws a
     * NullPointerException with no message.
     */
    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
