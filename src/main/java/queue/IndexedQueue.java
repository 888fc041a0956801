/*
 * Extends Queue2 with nextIndex, which maps one int index to another.
 */
package queue;

public interface IndexedQueue extends Queue2 {
    int nextIndex(int i);

    @Override
    Object route(int i, Object... objArr);
}
