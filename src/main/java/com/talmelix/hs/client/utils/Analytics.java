package com.talmelix.hs.client.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's analytics record: events and statistics kept in this process for the tools named
 * in {@link #enabledTools} ("firebase", "localytics"); nothing leaves the device from here.
 */
public final class Analytics {
    public static String[] enabledTools = new String[0];
    static final List<String> events = new ArrayList<>();
    static final Map<String, Double> statistics = new ConcurrentHashMap<>();
    static final Map<String, String> attributes = new ConcurrentHashMap<>();
    private static final Map<String, Integer> samples = new ConcurrentHashMap<>();

    private Analytics() {}

    public static boolean isEnabled() {
        return enabledTools != null && enabledTools.length > 0;
    }

    private static boolean uses(String tool) {
        return enabledTools != null && Arrays.asList(enabledTools).contains(tool);
    }

    private static synchronized void record(String tool, String event) {
        if (!uses(tool)) return;
        if (events.size() >= 500) events.remove(0);
        events.add(tool + ":" + event);
        Logger.debug("hs/lytics", tool + " event " + event);
    }

    public static void logEvent(String name) { record("firebase", name); record("localytics", name); }
    public static void logEvent(String name, String params) { logEvent(name + " " + params); }
    public static void reportCustomEvent(String name, String attrs) { record("localytics", name + " " + attrs); }
    public static void logFirebaseEvent(String name) { record("firebase", name); }
    public static void logFirebaseParam(String name, String value) { record("firebase", name + "=" + value); }
    public static void logLyticsEvent(String name) { record("localytics", name); }
    public static void logLyticsString(String name, String value) { if (uses("localytics")) attributes.put(name, value); }
    public static void setEnumeration(String name, String value) { logLyticsString(name, value); }
    public static void logLyticsInt(String name, int value) { setStatistic(name, value); }
    public static void setStatistic(String name, int value) { if (uses("localytics")) statistics.put(name, (double) value); }
    public static void logLyticsStatistic(String name) { addStatistic(name, 1); }
    public static void addStatistic(String name) { addStatistic(name, 1); }
    public static void logLyticsAddend(String name, int value) { addStatistic(name, value); }

    public static void addStatistic(String name, int value) {
        if (uses("localytics")) statistics.merge(name, (double) value, Double::sum);
    }

    public static void logLyticsAverage(String name, double value) { averageStatistic(name, value); }

    /** Keeps the running mean of the values given for the statistic. */
    public static synchronized void averageStatistic(String name, double value) {
        if (!uses("localytics")) return;
        final int n = samples.merge(name, 1, Integer::sum);
        final double mean = statistics.getOrDefault(name, 0d);
        statistics.put(name, mean + (value - mean) / n);
    }

    public static void recordToken(String token) {
        attributes.put("push-token", token);
    }
}
