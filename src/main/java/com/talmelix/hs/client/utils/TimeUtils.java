package com.talmelix.hs.client.utils;

/** Time formats used in tags. */
public final class TimeUtils {
    private TimeUtils() {}

    /** A tag for a delay, in whole seconds, e.g. "90s". */
    public static String delayTag(long delayMillis) {
        return (delayMillis / 1000) + "s";
    }
}
