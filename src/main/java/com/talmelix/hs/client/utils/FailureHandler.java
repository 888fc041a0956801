/*
 * Sends each refused lookup's query to Logger.warn and to Analytics as a lookup-blocked event.
 */
package com.talmelix.hs.client.utils;

/** Reports lookups that were refused. */
public final class FailureHandler {
    private FailureHandler() {}

    public static void report(String query) {
        Logger.warn("hs/rep-fetch", "Blocked lookup: " + query);
        Analytics.logEvent("lookup-blocked", query);
    }
}
