/*
 * Error callback carrying a DatabaseModule and a name. Through dispatch, onError passes the
 * Throwable and both fields to DatabaseModule.onUserBlockedWatchError.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import app.functional.ErrorConsumer;
import app.loader2.MersenneRandom;

public final class ErrorSink implements ErrorConsumer {
    public final DatabaseModule module;
    public final String name;
    public ErrorSink(DatabaseModule module, String name) {
        this.module = module;
        this.name = name;
    }
    @Override public final void onError(Throwable error) {
        dispatch(280517, error);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The forward happens only if id modulo (0x98f7091c XOR a new MersenneRandom integer)
        // equals 3497, and dispatch yields null either way.
        switch (id % (0x98f7091c ^ mask)) {
            case 3497:
                Throwable error = (Throwable) args[0];
                DatabaseModule.onUserBlockedWatchError(module, name, error);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
