/*
 * Supplies a double taken from the system clock: read passes a fixed key to handle, and the case
 * it reaches returns System.currentTimeMillis() converted by MillisConverter.wrap, while any other
 * remainder yields null.
 */
package app.diag;

import app.loader2.MersenneRandom;

public final class Clock implements DoubleSource {
    public static final Clock INSTANCE = new Clock();

    // Runs the operation picked by the remainder of variant.
    private Object handle(int variant, Object... args) {
        // The divisor is a constant XORed with MersenneRandom.nextRandomInt() at call time, so
        // which case runs depends on that generator's current output.
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 410:
                return MillisConverter.wrap(System.currentTimeMillis());
            default:
                return null;
        }
    }

    @Override
    public double read() {
        return (Double) handle(46580);
    }

    @Override
    public Object dispatch(int variant, Object... args) {
        return handle(variant, args);
    }
}
