package app.diag;

/** Holds one value that can be read and replaced. */
public class Address2 {
    private Object value;

    public Address2(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Codes the holder does not route come back as null. */
    public Object dispatch(int variant, Object... args) {
        return null;
    }
}
