package app.serialization;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class MetaDataGetter implements Action0 {
    public final PluginGeneratedSerialDescriptor owner;

    public MetaDataGetter(PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor) {
        this.owner = pluginGeneratedSerialDescriptor;
    }

    private Object dispatchInvoke(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return PluginGeneratedSerialDescriptor.getMetaData(this.owner);
            default:
                return null;
        }
    }

    @Override // app.callbacks.Action0
    public final Object invoke() {
        return (Object) dispatchInvoke(84997, new Object[0]);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchInvoke(i, objArr);
    }
}
