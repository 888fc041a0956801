/*
 * Declares a no-argument value getter plus the shared dispatch entry point.
 */
package app.diag;

public interface Supplier {
    Object get();

    Object dispatch(int variant, Object... args);
}
