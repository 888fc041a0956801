/*
 * Binds a module and an int tag to the ValueUpdater contract. Each coordinate pair is routed
 * through dispatch to NativeAnimatedModule$q.d together with that tag.
 */
package animated;

import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.animated.NativeAnimatedModule$q;

import app.loader2.MersenneRandom;

public final class NativeValueUpdaterQ implements ValueUpdater {
    public final NativeAnimatedModule module;
    public final int tag;

    public NativeValueUpdaterQ(NativeAnimatedModule nativeAnimatedModule, int n) {
        this.module = nativeAnimatedModule;
        this.tag = n;
    }

    @Override
    public final void updateCoordinates(double d, double d2) {
        dispatch(380195, d, d2);
    }

    private Object dispatch(int cursor, Object... args) {
        // The doubles from updateCoordinates are boxed into args[0] and args[1] and cast back to
        // Double here. Any remainder other than 575 skips the update and returns null.
        switch (cursor % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 575: {
                NativeAnimatedModule$q.d(module, tag, (Double) args[0], (Double) args[1]);
                return null;
            }
        }
        return null;
    }

    @Override
    public Object route(int code, Object... args) {
        return dispatch(code, args);
    }
}
