/*
 * Error callback tied to a DatabaseModule and a name. onError routes the Throwable through
 * dispatch to DatabaseModule.onCallerProfileWatchError, along with both fields.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import app.functional.ErrorConsumer;
import app.loader2.MersenneRandom;

public final class ErrorLogger implements ErrorConsumer {
    public final DatabaseModule module;
    public final String name;
    public ErrorLogger(DatabaseModule module, String name) {
        this.module = module;
        this.name = name;
    }
    @Override public final void onError(Throwable error) {
        dispatch(460067, error);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // DatabaseModule is called only when id modulo (0x98f7091c XOR a new MersenneRandom
        // integer) equals 3497, and the result is null on every path.
        switch (id % (0x98f7091c ^ mask)) {
            case 3497:
                Throwable error = (Throwable) args[0];
                DatabaseModule.onCallerProfileWatchError(module, name, error);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
