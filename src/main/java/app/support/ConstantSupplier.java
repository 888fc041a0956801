/*
 * Holds one object fixed at construction. get returns it through the private dispatcher, which
 * gives the value only for remainder 2061.
 */
package app.support;

import app.loader2.MersenneRandom;

/**
 * A ValueSupplier which supplies the same object each time.
 */
public class ConstantSupplier implements ValueSupplier {

    public final Object value;

    public ConstantSupplier(Object v) {
        value = v;
    }

    @Override
    public Object get() {
        return (Object) dispatch(202131);
    }

    @Override
    public Object invoke(final int fn, final Object... args) {
        return dispatch(fn, args);
    }

    private Object dispatch(final int fn, final Object... args) {
        // Any other remainder returns null, so get can yield null instead of the stored value.
        switch (fn % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2061:
                return value;
        }
        return null;
    }
}
