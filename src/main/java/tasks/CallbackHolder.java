package tasks;

import app.loader2.RuntimeHelper;

/**
 * Owns a DeferredTask that it creates at construction. initialize and getRegistry both pass a
 * fixed selector to handle: one case starts the store and another returns it. getRegistry casts
 * whatever handle returns to CallbackRegistry.
 */
public class CallbackHolder {

    public final DeferredTask store;

    public void initialize() {

        handle(364231);
    }

    private Object handle(final int i, Object... args) {
        switch (i
                % (0x98f7091c
                        ^ RuntimeHelper.nextRandomInt())) {
            case 1:
                store.start();
                return null;
            case 2:
                return store;
            // Any selector outside the two cases yields null, which getRegistry passes on as a
            // null registry.
            default:
                return null;
        }
    }

    public CallbackRegistry getRegistry() {
        return (CallbackRegistry) handle(312932);
    }

    public CallbackHolder() {
        this.store = new DeferredTask();
    }

    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }
}
