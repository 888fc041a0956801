/*
 * Orders cache entries by ascending timestamp. Both compare overloads go through dispatch: case 1
 * does the comparison, and case 1336 re-enters through the typed overload.
 */
package app.storage2;

import app.loader2.MersenneRandom;

public class TimestampComparator implements EntryComparator {
    /**
     * Reference to the provider that created this comparator.
     */
    public final LazyProvider this$0;

    public TimestampComparator(LazyProvider lazyProvider) {
        this.this$0 = lazyProvider;
    }

    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            case 1: {
                SuccessTask.CacheEntry first = (SuccessTask.CacheEntry) args[0];
                SuccessTask.CacheEntry second = (SuccessTask.CacheEntry) args[1];
                long firstTime = first.getTimestamp();
                long secondTime = second.getTimestamp();
                // Compares explicitly instead of subtracting, so large timestamps cannot overflow
                // an int result. For example, 5 against 9 gives -1, 9 against 9 gives 0, and 9
                // against 5 gives 1.
                return new Integer(firstTime < secondTime ? -1 : secondTime == firstTime ? 0 : 1);
            }
            case 1336:
                return new Integer(this.compare((SuccessTask.CacheEntry) args[0], (SuccessTask.CacheEntry) args[1]));
            default:
                return null;
        }
    }

    public int compare(SuccessTask.CacheEntry first, SuccessTask.CacheEntry second) {
        return ((Integer)this.dispatch(420661, first, second)).intValue();
    }

    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        // Arguments must be CacheEntry instances, or the casts in dispatch throw
        // ClassCastException.
        return ((Integer)this.dispatch(37246, first, second)).intValue();
    }

    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
