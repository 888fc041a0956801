package com.talmelix.hs.client.core;

import java.util.regex.Pattern;

/** Build-time switches and defaults of the client (release values). */
public final class BuildConfig2 {
    private BuildConfig2() {}

    public static final boolean DEBUG = false, debug = DEBUG, debugEnabled = DEBUG, debugLogging = DEBUG, DEBUG_LOGGING = DEBUG;
    public static final boolean VERBOSE = false, verbose = VERBOSE, SCRIPT_DEBUG = false, LOG_DEBUG = false, LOG_ERRORS = true;
    public static final boolean traceEnabled = false, logParams = false, dumpHtml = false;
    public static final boolean scriptsEnabled = true, cacheEnabled = true;
    public static final boolean dataSmsEnabled = true, smsReceivedEnabled = true, envelopeEnabled = true;
    public static final String buildTag = "12.1.0-c3cacda192", rawItemId = "c3cacda19";
    /** Milliseconds between bootup contacts unless forced. */
    public static final long defaultDebounceTime = 60_000L;
    /** Retry delay: milliseconds for bootup, seconds for package updates. */
    public static final long defaultRetryDelay = 300L, retryVariance = 120L, retryJitter = 30_000L;
    public static final int defaultRetries = 3;
    public static final int maxLoadsBeforeRestart = 0, maxTransitionsBeforeRestart = 0;
    public static final int WSP_PORT = 7070, WSP_THROTTLE_OUTSTANDING_PINGS = 3;
    public static final long WSP_KEEPALIVE_INTERVAL = 25 * 60_000L, WSP_RETRY_INTERVAL = 60_000L,
            WSP_THROTTLE_PING_INTERVAL = 0L, WSP_RESTART_DELAY = 30_000L;

    private static Pattern[] validShortCodes;

    /** Senders whose SMS may carry application commands: index 0 holds the built-in short codes. */
    public static synchronized Pattern[] getValidShortCodes() {
        if (validShortCodes == null) validShortCodes = new Pattern[] {Pattern.compile("\\d{5,6}")};
        return validShortCodes;
    }

    public static synchronized void clearCache() {
        validShortCodes = null;
    }
}
