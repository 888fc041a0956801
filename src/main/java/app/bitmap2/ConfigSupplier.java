/*
 * Implements Action0 with invoke and dispatch both routed through handle. Its only matching case
 * returns BitmapSupport.get(), and any other remainder of the selector, modulo the divisor derived
 * from MersenneRandom, returns null.
 */
package app.bitmap2;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class ConfigSupplier implements Action0 {

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return BitmapSupport.get();
            default:
                return null;
        }
    }

    @Override
    public final Object invoke() {
        return this.handle(495397);
    }

    /**
     * 按编号分派调用
     */
    @Override
    public Object dispatch(int i, Object... args) {
        return this.handle(i, args);
    }
}
