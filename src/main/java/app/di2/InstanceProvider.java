/*
 * Wraps one value as a ComponentFactory. create passes a fixed id into createImpl, whose matching
 * case hands the stored value and the container to Component.provide.
 */
package app.di2;

import app.loader2.MersenneRandom;

public final class InstanceProvider implements ComponentFactory {
    public final Object value;

    public InstanceProvider(Object _value) {
        this.value = _value;
    }

    @Override
    public final Object create(ComponentContainer2 _container) {
        return createImpl(200584, _container);
    }

    @Override
    public Object invoke(int _methodId, Object... _params) {
        return createImpl(_methodId, _params);
    }

    private Object createImpl(int _methodId, Object... _params) {
        int index = _methodId % (0x98f7091c ^ MersenneRandom.next());
        switch (index) {
            case 514:
                ComponentContainer2 _container = (ComponentContainer2) _params[0];
                // If the id's remainder is not 514, createImpl returns null and create yields
                // null.
                return Component.provide(this.value, _container);
            default:
                return null;
        }
    }
}
