package app.codec;

import java.util.concurrent.Callable;

import app.loader2.MersenneRandom;

public final class LoadTask implements Callable {
    public final boolean enabled;
    public final String label;
    public final HashedBlob target;

    public LoadTask(boolean enabled, String str, HashedBlob target) {
        this.enabled = enabled;
        this.label = str;
        this.target = target;
    }

    // Routes an encoded call index to the matching member body; unknown indices yield null.
    private Object dispatchTask(int j, Object... objArr) {
        switch (j % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1253:
                return DynamiteLoader.describeModule(this.enabled, this.label, this.target);
            default:
                return null;
        }
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return dispatchTask(247493, new Object[0]);
    }

    public Object invoke(int j, Object... objArr) {
        return dispatchTask(j, objArr);
    }
}
