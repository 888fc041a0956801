package contacts.tasks;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.reactnativecequintcontactsmanager.ContactsManagerModule;

import app.loader2.MersenneRandom;

@SuppressWarnings("all")
public final class ContactsArrayTask implements Runnable {
    public final ReadableArray array;
    public final ContactsManagerModule module;
    public final Promise promise;

    public ContactsArrayTask(ReadableArray array, ContactsManagerModule module, Promise promise) {
        this.array = array;
        this.module = module;
        this.promise = promise;
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    private Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                ContactsManagerModule.resolveBatchLookup(array, module, promise);
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        dispatch(373361);
    }

    public Object call(int opcode, Object... args) {
        return dispatch(opcode, args);
    }
}
