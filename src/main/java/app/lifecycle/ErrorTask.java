package app.lifecycle;

/** The default executor supplier: wake locks fall back to their own shared executor. */
public final class ErrorTask implements CallFilterUtils {
    public ErrorTask(Object unused) {
    }
}
