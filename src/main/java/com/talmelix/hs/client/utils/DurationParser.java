package com.talmelix.hs.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Durations ("90", "500ms", "30s", "5m", "2h", "1d", or sums like "1h30m"; a bare number is
 * seconds) and times of day ("HH:mm", daily, or "yyyy-MM-dd HH:mm", once).
 */
public final class DurationParser {
    private static final Pattern PART = Pattern.compile("(\\d+)(ms|s|m|h|d)?");
    private static final Map<String, Long> cache = new ConcurrentHashMap<>();

    /** True for a daily time, which keeps recurring. */
    public final boolean enabled;
    private final int hour, minute;
    private final long at;

    /** A time of day ("HH:mm") or a date and time ("yyyy-MM-dd HH:mm"). */
    public DurationParser(String spec) throws ParseException {
        if (spec.matches("\\d{1,2}:\\d{2}")) {
            enabled = true;
            hour = Integer.parseInt(spec.substring(0, spec.indexOf(':')));
            minute = Integer.parseInt(spec.substring(spec.indexOf(':') + 1));
            at = 0;
        } else {
            enabled = false;
            hour = minute = 0;
            at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(spec).getTime();
        }
    }

    /** The next time this spec names (for a daily time: today's, or tomorrow's once past). */
    public long getMillis() {
        if (!enabled) return at;
        final Calendar c = Calendar.getInstance();
        final long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= now) c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** Milliseconds of a duration; throws IllegalArgumentException when it isn't one. */
    public static long parse(String spec) {
        final String s = spec.trim();
        final Long hit = cache.get(s);
        if (hit != null) return hit;
        final Matcher m = PART.matcher(s);
        long total = 0;
        int end = 0;
        while (m.find() && m.start() == end) {
            final long n = Long.parseLong(m.group(1));
            final String unit = m.group(2) == null ? "s" : m.group(2);
            total += n * (unit.equals("ms") ? 1 : unit.equals("s") ? 1000 : unit.equals("m") ? 60000 : unit.equals("h") ? 3600000 : 86400000);
            end = m.end();
        }
        if (end == 0 || end != s.length()) throw new IllegalArgumentException("Not a duration: " + spec);
        cache.put(s, total);
        return total;
    }

    public static long parseMillis(String spec) {
        return parse(spec);
    }

    public static long toMillis(String spec) {
        return parse(spec);
    }

    /** A duration for logs, e.g. "1h 2m 3s". */
    public static String format(long millis) {
        final long s = Math.abs(millis) / 1000;
        return (millis < 0 ? "-" : "") + (s >= 3600 ? s / 3600 + "h " : "") + (s >= 60 ? s % 3600 / 60 + "m " : "") + s % 60 + "s";
    }

    public static void clearCache() {
        cache.clear();
    }
}
