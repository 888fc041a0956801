package app.serialization;

import kotlin.jvm.functions.Function1;

import app.loader2.MersenneRandom;

public final class IndexMapper implements Function1 {
    public final PluginGeneratedSerialDescriptor owner;

    public IndexMapper(PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor) {
        this.owner = pluginGeneratedSerialDescriptor;
    }

    private Object dispatchIndex(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2918:
                return PluginGeneratedSerialDescriptor.getElementName(this.owner, (Integer) objArr[0]);
            default:
                return null;
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return (Object) dispatchIndex(264548, obj);
    }

    public Object dispatch(int i, Object... objArr) {
        return dispatchIndex(i, objArr);
    }
}
