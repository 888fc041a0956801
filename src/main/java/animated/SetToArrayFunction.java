/*
 * Kotlin Function1 that holds a Set of ids. When invoked with a ReadableArrayBuilder, it returns
 * whatever NativeAnimatedModule.d produces from those ids and the builder.
 */
package animated;

import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.bridge.ReadableArrayBuilder;

import java.util.Set;

import kotlin.jvm.functions.Function1;

import app.loader2.MersenneRandom;

public final class SetToArrayFunction implements Function1 {
    public final Set ids;

    public SetToArrayFunction(Set set) {
        this.ids = set;
    }

    @Override
    public final Object invoke(Object w) {
        return dispatch(84998, w);
    }

    private Object dispatch(int nreView, Object... objectArray) {
        // Case 2918 casts the invoke argument to ReadableArrayBuilder, so other argument types
        // fail with ClassCastException. Every other remainder returns null.
        switch (nreView % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 2918: {
                return NativeAnimatedModule.d(this.ids, (ReadableArrayBuilder)objectArray[0]);
            }
            default: {
                return null;
            }
        }
    }

    public Object route(int i, Object... objArr) {
        return dispatch(i, objArr);
    }
}
