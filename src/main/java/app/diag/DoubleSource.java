/*
 * Declares a source of double readings plus the shared dispatch entry point.
 */
package app.diag;

public interface DoubleSource {
    double read();

    Object dispatch(int variant, Object... args);
}
