package wakelock;

/** The wake lock event listener used when none is set: it ignores every event. */
public final class DefaultCallFilter implements CallFilterUtils {
}
