/*
 * Runnable that, when run, hands its DatabaseModule, list and React Native Promise to
 * DatabaseModule.resolveAllCallerProfiles. All three are fixed at construction.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;
import com.facebook.react.bridge.Promise;

import java.util.List;

import app.loader2.MersenneRandom;

public final class PromiseListTask implements Runnable {
    public final DatabaseModule module;
    public final List list;
    public final Promise promise;
    public PromiseListTask(DatabaseModule module, List list, Promise promise) {
        this.module = module;
        this.list = list;
        this.promise = promise;
    }
    @Override public final void run() {
        dispatch(178421);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The call is reached only when id modulo (0x98f7091c XOR a fresh MersenneRandom integer)
        // equals 4001, and otherwise run returns without using the promise.
        switch (id % (0x98f7091c ^ mask)) {
            case 4001:
                DatabaseModule.resolveAllCallerProfiles(module, list, promise);
        }
        return null;
    }
    public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
