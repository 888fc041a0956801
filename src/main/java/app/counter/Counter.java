/*
 * Contract for anything that reports an int count, plus the shared token-based dispatch entry
 * point.
 */
package app.counter;

public interface Counter {
    int getCount();

    Object dispatch(int token, Object... payload);
}
