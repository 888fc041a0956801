/*
 * Runnable that passes its name, React Native Promise and DatabaseModule, in that order, to
 * DatabaseModule.resolveCallerProfile when run.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;
import com.facebook.react.bridge.Promise;

import app.loader2.MersenneRandom;

public final class PromiseTask implements Runnable {
    public final String name;
    public final Promise promise;
    public final DatabaseModule module;
    public PromiseTask(String name, Promise promise, DatabaseModule module) {
        this.name = name;
        this.promise = promise;
        this.module = module;
    }
    @Override public final void run() {
        dispatch(147641);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // DatabaseModule is called only if id modulo (0x98f7091c XOR a new MersenneRandom integer)
        // is 4001, and otherwise the promise is left untouched and null is returned.
        switch (id % (0x98f7091c ^ mask)) {
            case 4001:
                DatabaseModule.resolveCallerProfile(name, promise, module);
        }
        return null;
    }
    public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
