package app.serialization;

import kotlin.jvm.functions.Function1;

import app.descriptors.SerialDescriptorHolder;
import app.loader2.MersenneRandom;

public final class SerializerMapper implements Function1 {
    public final DescriptorFactory owner;

    public SerializerMapper(DescriptorFactory descriptorFactory) {
        this.owner = descriptorFactory;
    }

    private Object dispatchBind(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2918:
                return DescriptorFactory.bindHolder(this.owner, (SerialDescriptorHolder) objArr[0]);
            default:
                return null;
        }
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        return (Object) dispatchBind(341498, obj);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchBind(i, objArr);
    }
}
