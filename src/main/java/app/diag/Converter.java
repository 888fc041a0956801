/*
 * Declares a one-argument conversion plus the shared integer-keyed dispatch entry point.
 */
package app.diag;

public interface Converter {
    Object convert(Object input);

    Object dispatch(int variant, Object... args);
}
