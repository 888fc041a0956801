package app.serialization;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class DescriptorBinding implements Action0 {
    public final String name;
    public final DescriptorFactory descriptor;

    public DescriptorBinding(String str, DescriptorFactory descriptorFactory) {
        this.name = str;
        this.descriptor = descriptorFactory;
    }

    private Object dispatchCreate(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return DescriptorFactory.buildDescriptor(this.name, this.descriptor);
            default:
                return null;
        }
    }

    @Override // app.callbacks.Action0
    public final Object invoke() {
        return (Object) dispatchCreate(397927, new Object[0]);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchCreate(i, objArr);
    }
}
