/*
 * A two-way list cursor that sits between elements, with position running from 0 to size; next
 * reads get(position) and then advances, previous steps back and then reads, so a subclass only
 * has to supply get.
 */
package collect;

import java.util.NoSuchElementException;

/** A list iterator over positions 0..size-1 that reads each element through get(int). */
public abstract class IndexedBase extends UnmodifiableListIterator {
    private final int size;
    private int position;

    /**
     * The start may equal size, which puts the cursor after the last element; with size 3 and
     * position 3, hasNext is false and previous returns get(2).
     */
    protected IndexedBase(int size, int position) {
        ConnectionOwner.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    public abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        return get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) throw new NoSuchElementException();
        return get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
