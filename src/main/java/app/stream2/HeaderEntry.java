/*
 * Contract for an entry that reports a capacity and a count, accepts a position, and answers
 * selector-based dispatch calls.
 */
package app.stream2;

public interface HeaderEntry {
    int capacity();

    int count();

    void setPosition(int i);

    Object dispatch(int i, Object... objArr);
}
