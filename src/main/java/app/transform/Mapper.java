/*
 * Declares a single-object mapping function plus a generic code-based dispatch method.
 */
package app.transform;

public interface Mapper {
    Object apply(Object o);

    Object dispatch(int code, Object... args);
}
