package app.support;

/**
 * Supplies a value through {@code get}; {@code invoke} runs an operation
 * selected by its id.
 */
public interface ValueSupplier {
    Object get(
    );

    /**
     * Implementations in this package return null for an id that matches no operation.
     */
    Object invoke(int fn, Object... args);
}
