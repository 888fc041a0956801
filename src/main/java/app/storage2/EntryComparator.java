package app.storage2;

import java.util.Comparator;

/** Orders cache entries, the ones to evict first coming first. */
public interface EntryComparator extends Comparator {
}
