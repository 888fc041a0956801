/*
 * Static bounds checks that throw IndexOutOfBoundsException naming the index or range and the
 * size, and otherwise return the index so callers can use it inline.
 */
package collect;

/** Index checks of the list classes. */
public final class ConnectionOwner {
    private ConnectionOwner() {
    }

    public static int checkElementIndex(int index, int size, String desc) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException(desc + " " + index + " / " + size);
        return index;
    }

    /**
     * Unlike checkElementIndex, this allows index == size: with size 3, index 3 passes here but
     * throws there.
     */
    public static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) throw new IndexOutOfBoundsException(desc + " " + index + " / " + size);
        return index;
    }

    public static void checkRange(int start, int end, int size) {
        if (start < 0 || end < start || end > size) throw new IndexOutOfBoundsException(start + ".." + end + " / " + size);
    }
}
