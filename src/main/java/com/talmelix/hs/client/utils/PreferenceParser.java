package com.talmelix.hs.client.utils;

import android.content.SharedPreferences;

import java.util.regex.Pattern;

/** Reads typed values from string settings; an invalid value gives the default. */
public final class PreferenceParser {
    private PreferenceParser() {}

    public static long parseDuration(String value) {
        return DurationParser.parse(value);
    }

    public static long parseLong(String value) {
        return Long.parseLong(value.trim());
    }

    public static Pattern parsePattern(String value) {
        return Pattern.compile(value);
    }

    /** Comma separated items, trimmed. */
    public static String[] parseStringArray(String value) {
        return value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }

    public static boolean getBoolean(SharedPreferences prefs, String key, boolean def) {
        final String v = prefs.getString(key, null);
        return v == null ? def : Boolean.parseBoolean(v.trim());
    }

    public static long getDuration(SharedPreferences prefs, String key, long def) {
        final String v = prefs.getString(key, null);
        try {
            return v == null ? def : parseDuration(v);
        } catch (IllegalArgumentException e) {
            Logger.warn("hs/prefs", "Invalid duration for " + key + ": " + v);
            return def;
        }
    }

    public static long getLong(SharedPreferences prefs, String key, long def) {
        final String v = prefs.getString(key, null);
        try {
            return v == null ? def : parseLong(v);
        } catch (NumberFormatException e) {
            Logger.warn("hs/prefs", "Invalid number for " + key + ": " + v);
            return def;
        }
    }

    public static Pattern getPattern(SharedPreferences prefs, String key, Pattern def) {
        final String v = prefs.getString(key, null);
        try {
            return v == null ? def : parsePattern(v);
        } catch (IllegalArgumentException e) {
            Logger.warn("hs/prefs", "Invalid pattern for " + key + ": " + v);
            return def;
        }
    }

    public static String[] getStringArray(SharedPreferences prefs, String key, String[] def) {
        final String v = prefs.getString(key, null);
        return v == null ? def : parseStringArray(v);
    }
}
