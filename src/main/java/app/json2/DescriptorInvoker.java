package app.json2;

import kotlinx.serialization.descriptors.SerialDescriptor;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;
import app.options.Callback2;

public final class DescriptorInvoker implements Action0 {
    public final SerialDescriptor descriptor;
    public final Callback2 serializer;

    public DescriptorInvoker(SerialDescriptor descriptor, Callback2 serializer) {
        this.descriptor = descriptor;
        this.serializer = serializer;
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    private Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return SecretBlobE.wrap(descriptor, serializer);
        }
        return null;
    }

    @Override
    public final Object invoke() {
        return dispatch(115777);
    }

    @Override
    public Object call(int opcode, Object... args) {
        return dispatch(opcode, args);
    }
}
