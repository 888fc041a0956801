/*
 * Orders recent call history entries newest first, by timestamp.
 */
package app.util3

import com.talmelix.callfilter.utils.RecentCallHistoryEntry
import kotlin.comparisons.compareValues

class RecentCallComparator : Comparator<RecentCallHistoryEntry> {
    // Descending order: the later timestamp sorts first.
    override fun compare(
        object1: RecentCallHistoryEntry,
        object2: RecentCallHistoryEntry
    ): Int {
        // The arguments are swapped to reverse ascending order, so timestamps 5 and 9 put 9 first.
        return compareValues(object2.timestamp, object1.timestamp)
    }
}
