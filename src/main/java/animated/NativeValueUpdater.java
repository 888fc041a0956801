/*
 * Binds a module and an int tag to the ValueUpdater contract. Each coordinate pair is routed
 * through dispatch to NativeAnimatedModule.b together with that tag.
 */
package animated;

import com.facebook.react.animated.NativeAnimatedModule;

import app.loader2.MersenneRandom;

public final class NativeValueUpdater implements ValueUpdater {
    public final NativeAnimatedModule module;
    public final int tag;

    public NativeValueUpdater(NativeAnimatedModule nativeAnimatedModule, int n) {
        this.module = nativeAnimatedModule;
        this.tag = n;
    }

    @Override
    public final void updateCoordinates(double d, double d2) {
        dispatch(416105, d, d2);
    }

    private Object dispatch(int i, Object... objArr) {
        // The two doubles arrive autoboxed as Double in the varargs array and are cast back in
        // case 575. A non-matching remainder returns null without updating.
        switch (i % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 575: {
                NativeAnimatedModule.b(this.module, this.tag, (Double) objArr[0], (Double) objArr[1]);
                return null;
            }
        }
        return null;
    }

    @Override
    public Object route(int i, Object... objArr) {
        return dispatch(i, objArr);
    }
}
