package com.talmelix.hs.client.core;

/** Debug switch of the modules; follows {@link BuildConfig2#DEBUG}. */
public final class DebugConfig {
    private DebugConfig() {}

    public static final boolean debugEnabled = BuildConfig2.DEBUG;
}
