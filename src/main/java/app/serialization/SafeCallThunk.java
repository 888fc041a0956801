package app.serialization;

import app.schema.SchemaHolder;

import app.callbacks.Action0;

import app.loader2.MersenneRandom;

public final class SafeCallThunk implements Action0 {
    public final ValueBuilder owner;
    public final SchemaHolder resolver;
    public final Object value;

    public SafeCallThunk(ValueBuilder valueBuilder, SchemaHolder schemaHolder, Object obj) {
        this.owner = valueBuilder;
        this.resolver = schemaHolder;
        this.value = obj;
    }

    private Object dispatchInvoke(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2917:
                return ValueBuilder.safeCall(this.owner, this.resolver, this.value);
            default:
                return null;
        }
    }

    @Override // app.callbacks.Action0
    public final Object invoke() {
        return (Object) dispatchInvoke(408187, new Object[0]);
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchInvoke(i, objArr);
    }
}
