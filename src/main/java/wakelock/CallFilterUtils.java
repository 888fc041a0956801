package wakelock;

/** Listens to wake lock events. */
public interface CallFilterUtils {
}
