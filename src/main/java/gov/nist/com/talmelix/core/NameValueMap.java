package gov.nist.com.talmelix.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

/** The entries of a {@link NameValueList}, by lower-case name, in the order they were added. */
public class NameValueMap extends LinkedHashMap<String, NameValue> {
    public void putEntry(String key, NameValue entry) {
        put(key, entry);
    }

    public void removeEntry(String key) {
        remove(key);
    }

    /** The entries under a key, or null if there are none. */
    public Collection<NameValue> getCollection(String key) {
        NameValue entry = get(key);
        return entry == null ? null : Collections.singletonList(entry);
    }
}
