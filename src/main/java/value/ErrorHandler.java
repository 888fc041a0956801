package value;

/** An OptionalValue that holds a value. */
public final class ErrorHandler extends OptionalValue {
    public final Object value;

    public ErrorHandler(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ErrorHandler && value.equals(((ErrorHandler) other).value);
    }

    @Override
    public int hashCode() {
        return 0x598df91c + value.hashCode();
    }

    @Override
    public String toString() {
        return "Optional.of(" + value + ")";
    }

    /** Routes no call ids of its own. */
    @Override
    public Object dispatch(int opcode, Object... args) {
        return null;
    }
}
