/*
 * Stores URI or header parameters in insertion order under lower-cased keys, keeping each name's
 * spelling for output; parse fills the map from ";"-separated text and encode writes it back.
 */
package gov.nist.com.cequint.javax.sip.address;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The ";name=value;flag" parameters of a URI or header, names matched without case. */
public final class ParameterMap {
    /**
     * Each value is {name as last set, value}; a flag parameter has an empty value.
     */
    private final LinkedHashMap<String, String[]> map = new LinkedHashMap<>();

    /** Parses parameters as written after a URI or value, e.g. ";user=phone;verstat=TN-Validation-Passed". */
    public static ParameterMap parse(String text) {
        ParameterMap params = new ParameterMap();
        if (text == null) return params;
        for (String part : SipText.split(text, ';')) {
            part = part.trim();
            // Skips the empty part that a leading ';' leaves before the first parameter.
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String name = (eq < 0 ? part : part.substring(0, eq)).trim();
            // Quotes are removed here; encode adds them back only where needsQuotes finds a
            // character outside the token set.
            String value = eq < 0 ? "" : SipText.unquote(part.substring(eq + 1).trim());
            params.set(name, value);
        }
        return params;
    }

    public String get(String name) {
        String[] entry = name == null ? null : map.get(name.toLowerCase(Locale.US));
        return entry == null ? null : entry[1];
    }

    public void set(String name, String value) {
        // Setting an existing name in another case replaces the value but keeps the entry's
        // position.
        map.put(name.toLowerCase(Locale.US), new String[]{name, value == null ? "" : value});
    }

    public StringBuilder encode(StringBuilder out) {
        for (Map.Entry<String, String[]> e : map.entrySet()) {
            out.append(';').append(e.getValue()[0]);
            String v = e.getValue()[1];
            if (!v.isEmpty()) out.append('=').append(SipText.needsQuotes(v) ? '"' + v + '"' : v);
        }
        return out;
    }
}
