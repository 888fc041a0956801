package app.imagedecode;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class DefaultOptionsSupplier implements Action0 {
    // Routes a call id to its body; the modulus comes from the runtime key.
    private Object supply(int method, Object... args) {
        int selector = method % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        return selector != 2917 ? null : ImageDecodeOptions.getDefaultOptions();
    }

    @Override
    public final Object invoke() {
        return supply(141427);
    }

    @Override
    public Object dispatch(int method, Object... args) {
        return supply(method, args);
    }
}
