package contacts.tasks;

import com.facebook.react.bridge.Promise;
import com.reactnativecequintcontactsmanager.ContactsManagerModule;

import app.loader2.MersenneRandom;

@SuppressWarnings("all")
public final class ContactsStringTask implements Runnable {
    public final ContactsManagerModule module;
    public final String text;
    public final Promise promise;

    public ContactsStringTask(ContactsManagerModule module, String text, Promise promise) {
        this.module = module;
        this.text = text;
        this.promise = promise;
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    private Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                ContactsManagerModule.runLookupByNumber(module, text, promise);
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        dispatch(424661);
    }

    public Object call(int opcode, Object... args) {
        return dispatch(opcode, args);
    }
}
