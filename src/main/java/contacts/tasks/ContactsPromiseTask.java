package contacts.tasks;

import com.facebook.react.bridge.Promise;
import com.reactnativecequintcontactsmanager.ContactsManagerModule;

import app.loader2.MersenneRandom;

@SuppressWarnings("all")
public final class ContactsPromiseTask implements Runnable {
    public final ContactsManagerModule module;
    public final Promise promise;

    public ContactsPromiseTask(ContactsManagerModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    private Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                ContactsManagerModule.resolveAllNumbers(module, promise);
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        dispatch(132251);
    }

    public Object call(int opcode, Object... args) {
        return dispatch(opcode, args);
    }
}
