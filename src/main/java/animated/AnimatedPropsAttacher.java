/*
 * Adapts a module and node tag to the h0_2 callback. When a(C_2) is called, the target is passed
 * through dispatch, which forwards it with the stored module and tag to NativeAnimatedModule.c.
 */
package animated;

import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.uimanager.C_2;
import com.facebook.react.uimanager.h0_2;

import app.loader2.MersenneRandom;

public final class AnimatedPropsAttacher implements h0_2 {
    public final NativeAnimatedModule module;
    public final long nodeTag;

    public AnimatedPropsAttacher(NativeAnimatedModule nativeAnimatedModule, long j) {
        this.module = nativeAnimatedModule;
        this.nodeTag = j;
    }

    @Override
    public final void a(C_2 target) {
        dispatch(108388, target);
    }

    private Object dispatch(int cursor, Object... args) {
        // Case 658 runs only when the cursor's remainder, by the constant mixed with the next
        // MersenneRandom value, equals 658. Any other remainder returns null and forwards nothing.
        switch (cursor % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            case 658: {
                NativeAnimatedModule.c(module, nodeTag, (C_2)args[0]);
                return null;
            }
        }
        return null;
    }

    public Object route(int code, Object... args) {
        return dispatch(code, args);
    }
}
