package wakelock;

/** How many times a wake lock has been acquired under one tag. */
public final class CountHolder {
    public int count;

    public CountHolder(String tag) {
    }
}
