package app.lifecycle;

/** Supplies the executors wake locks schedule their timed releases on. */
public interface CallFilterUtils {
}
