/*
 * ComponentFactory that keeps a ComponentKey. When a container asks it to create, it passes that
 * key and the container to RemoteConfigRegistrar.a and returns what that call gives back.
 */
package app.remoteconfig;

import app.di2.ComponentContainer2;
import app.di2.ComponentFactory;
import app.di2.ComponentKey;

import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import app.loader2.MersenneRandom;

public final class RemoteConfigBridge implements ComponentFactory {
    /**
     * Fixed at construction and sent along with every registrar call.
     */
    public final ComponentKey componentKey;

    public RemoteConfigBridge(ComponentKey componentKey) {
        this.componentKey = componentKey;
    }

    // Routes calls by token; the divisor is computed at runtime.
    private Object dispatch(int methodToken, Object... args) {
        switch (methodToken%(0x98f7091c^MersenneRandom.nextInt())) {
            // The only working branch. The container arrives as args[0], and any other remainder
            // yields null.
            case 514:
                return RemoteConfigRegistrar.a(this.componentKey, (ComponentContainer2) args[0]);
            default:
                return null;
        }
    }

    @Override
    public final Object create(ComponentContainer2 componentContainer2) {
        return this.dispatch(113374, componentContainer2);
    }

    @Override
    public Object cm(int methodToken, Object... args) {
        return this.dispatch(methodToken, args);
    }
}
