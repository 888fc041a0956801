package collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.RandomAccess;

import app.loader2.CharTransform;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

public abstract class ImmutableList extends AbstractImmutableCollection implements List, RandomAccess {
    public static final UnmodifiableListIterator EMPTY_LIST_ITERATOR = new ListItemView(RegularImmutableList.EMPTY, 0);
    public static final int ZERO_INDEX = 0;

    public static ImmutableList emptyList() {
        return RegularImmutableList.EMPTY;
    }

    public static ImmutableList asImmutableList(Object[] elements, int length) {
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList(elements, length);
    }

    public static ImmutableList ofSix(Object e1, Object e2, Object e3, Object e4, Object e5, Object e6) {
        Object[] elements = {e1, e2, e3, e4, e5, e6};
        ArrayUtils.requireNonNullElements(elements, 6);
        return asImmutableList(elements, 6);
    }

    public static ImmutableList ofThree(Object e1, Object e2, Object e3) {
        Object[] elements = {e1, e2, e3};
        ArrayUtils.requireNonNullElements(elements, 3);
        return asImmutableList(elements, 3);
    }
    @Override
    public final UnmodifiableListIterator listIterator(int index) {
        int size = size();
        // 解密提示信息
        short key = (short) (SeedGenerator.value() ^ 0x1997);
        int[] chars = new int["hneg{".length()];
        StringCharReader reader = new StringCharReader("hneg{");
        int count = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            chars[count] = transform.fromCode(transform.toCode(ch) - (key + count));
            count++;
        }
        ConnectionOwner.checkPositionIndex(index, size, new String(chars, 0, count));
        if (isEmpty()) {
            return EMPTY_LIST_ITERATOR;
        }
        return new ListItemView(this, index);
    }
    @Override
    public final void add(int index, Object obj) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }
    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Objects.equals(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        Iterator it = iterator();
        Iterator otherIt = list.iterator();
        while (it.hasNext()) {
            if (!otherIt.hasNext() || !Objects.equals(it.next(), otherIt.next())) {
                return false;
            }
        }
        return !otherIt.hasNext();
    }
    @Override
    public int copyInto(Object[] dst, int off) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[i] = get(i);
        }
        return size;
    }
    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }
    @Override
    public int indexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }
    public ImmutableList reverse() {
        return size() <= 1 ? this : new ReversedList(this);
    }
    public ImmutableList subList(int fromIndex, int toIndex) {
        ConnectionOwner.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        return length == size() ? this : length == 0 ? RegularImmutableList.EMPTY : new SubList(this, fromIndex, length);
    }
    @Override
    public int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }
    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }
    @Override
    public final Object set(int index, Object obj) {
        throw new UnsupportedOperationException();
    }
}
