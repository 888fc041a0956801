package sip.parse.lib.core.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SIP message read from its text: the start line, then "Name: value" headers up to the first
 * empty line. The caller comes from the From header (display name and user part), the picture
 * from Call-Info; the caller-ID details travel in X-Cid-* headers (Flags, Prev-Serial,
 * Next-Serial, Pic-Id, First-Name, Last-Name, Business-Name); the other X- headers are extras.
 */
public final class SipMessage {
    private static final Pattern FROM = Pattern.compile("^\\s*(?:\"?([^\"<]*?)\"?\\s*)?<?(?:sips?|tel):([^@;>]+)");
    private final Map<String, String> headers = new LinkedHashMap<>();

    public SipMessage(String text) {
        final String[] lines = text.split("\r?\n");
        for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
            final int colon = lines[i].indexOf(':');
            if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
        }
        if (lines.length == 0 || !lines[0].contains("SIP/")) throw new IllegalArgumentException("Not a SIP message");
    }

    private String header(String name) {
        return headers.get(name.toLowerCase());
    }

    private String from(int group) {
        final String f = header("From");
        final Matcher m = f == null ? null : FROM.matcher(f);
        return m != null && m.find() ? m.group(group) : null;
    }

    public String getCallerName() { return from(1); }
    public String getTelno() { return from(2); }
    public String getFirstName() { return header("X-Cid-First-Name"); }
    public String getLastName() { return header("X-Cid-Last-Name"); }
    public String getBusinessName() { return header("X-Cid-Business-Name"); }
    public String getPictureId() { return header("X-Cid-Pic-Id"); }
    public boolean hasFlagsHeader() { return header("X-Cid-Flags") != null; }

    public long getFlags() {
        final String f = header("X-Cid-Flags");
        return f == null ? 0 : Long.decode(f);
    }

    public long getPreviousSerial() { return serial("X-Cid-Prev-Serial"); }
    public long getNextSerial() { return serial("X-Cid-Next-Serial"); }

    private long serial(String name) {
        final String v = header(name);
        return v == null ? -1 : Long.parseLong(v);
    }

    /** The URI of the Call-Info header, e.g. {@code <https://.../p.jpg>;purpose=icon}. */
    public String getPictureUrl() {
        final String ci = header("Call-Info");
        if (ci == null) return null;
        final int lt = ci.indexOf('<'), gt = ci.indexOf('>');
        return lt >= 0 && gt > lt ? ci.substring(lt + 1, gt) : null;
    }

    public Map<String, String> getExtras() {
        final Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getKey().startsWith("x-") && !h.getKey().startsWith("x-cid-")) out.put(h.getKey(), h.getValue());
        }
        return out;
    }
}
