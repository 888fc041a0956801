/*
 * Treats indices as positions on a ring of fixed size: values wrap into [0, size), windows of a
 * given length may cross the end, and runs of consecutive positions can be listed. Each public
 * query routes through handle with a selector, and the case taken depends on that selector reduced
 * modulo a value mixed with MersenneRandom output.
 */
package app.stream2;

import app.collections.CollectionUtils;
import kotlin.collections.IntIterator;
import app.loader2.MersenneRandom;
import app.range.RangeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IndexRing {
    public final int size;

    public IndexRing(int size) {
        this.size = size;
    }

    private Object handle(int selector, Object... args) {
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                // Wraps the index into [0, size), also for negative input
                int remainder = ((Integer) args[0]).intValue() % this.size;
                Integer nonNegative = Integer.valueOf(remainder);
                // Java's % keeps the dividend's sign, so size 5 and index -3 give -3, which the
                // null branch lifts to 2; a size of 0 throws ArithmeticException.
                if (nonNegative.intValue() < 0) {
                    nonNegative = null;
                }
                if (nonNegative == null) {
                    remainder += this.size;
                } else {
                    remainder = nonNegative.intValue();
                }
                return Integer.valueOf(remainder);
            case 2:
                return Integer.valueOf(this.size);
            case 3:
                boolean inside;
                int start = ((Integer) args[0]).intValue();
                int index = ((Integer) args[1]).intValue();
                // The window's last position is inclusive and is wrapped through wrapIndex, so
                // this case re-enters handle.
                int end = wrapIndex(((Integer) args[2]).intValue() + start);
                if (start < end) {
                    if (start > index || index > end) {
                        inside = false;
                        return Boolean.valueOf(inside);
                    }
                    inside = true;
                    return Boolean.valueOf(inside);
                } else if ((start <= index && index <= this.size) || (index >= 0 && index <= end)) {
                    inside = true;
                    return Boolean.valueOf(inside);
                } else {
                    inside = false;
                    return Boolean.valueOf(inside);
                }
            default:
                return null;
        }
    }

    public final int wrapIndex(int index) {
        return ((Integer) handle(492481, Integer.valueOf(index))).intValue();
    }

    public final int getSize() {
        return ((Integer) handle(266762, new Object[0])).intValue();
    }

    public final boolean inRange(int start, int index, int length) {
        return ((Boolean) handle(225723, Integer.valueOf(start), Integer.valueOf(index), Integer.valueOf(length))).booleanValue();
    }

    public final List indices(int start, int count) {
        Iterable range = RangeUtils.until(0, count);
        // The range's size, or 10, serves only as the list's initial capacity.
        ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            // Each offset is shifted by start and then wrapped: size 5, start 3, count 4 gives [3,
            // 4, 0, 1]; the cast requires the range's iterator to be an IntIterator.
            list.add(wrapIndex(((IntIterator) iterator).nextInt() + start));
        }
        return list;
    }

    /**
     * Passes any selector straight to handle, so a selector that reaches no case returns null.
     */
    public Object dispatch(int selector, Object... args) {
        return handle(selector, args);
    }
}
