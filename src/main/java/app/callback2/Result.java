/*
 * Value holder read through get, plus an integer-coded dispatch entry point.
 */
package app.callback2;

public interface Result {
    Object get();
    Object dispatch(int code, Object... args);
}
