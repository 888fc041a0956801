package collect;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class AbstractImmutableCollection extends java.util.AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public Object[] internalArray() {
        return null;
    }
    public int offset() {
        throw new UnsupportedOperationException();
    }
    public int endOffset() {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }
    @Override
    public final Spliterator<Object> spliterator() {
        return Spliterators.spliterator((Collection) this, 1296);
    }
    @Override
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }
    @Override
    public final Object[] toArray(Object[] array) {
        array.getClass();
        int size = size();
        if (array.length < size) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                return Arrays.copyOfRange(internalArray, offset(), endOffset(), array.getClass());
            }
            Object[] typedArray = array.length != 0 ? Arrays.copyOf(array, 0) : array;
            array = Arrays.copyOf(typedArray, size);
        } else if (array.length > size) {
            array[size] = null;
        }
        copyInto(array, 0);
        return array;
    }
    public abstract int copyInto(Object[] dst, int off);
}
