/*
 * Error callback holding a DatabaseModule and a name. onError forwards the Throwable, with both,
 * to DatabaseModule.onAreaCodeWatchError through dispatch.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import app.functional.ErrorConsumer;
import app.loader2.MersenneRandom;

public final class ErrorReporter implements ErrorConsumer {
    public final DatabaseModule module;
    public final String name;
    public ErrorReporter(DatabaseModule module, String name) {
        this.module = module;
        this.name = name;
    }
    @Override public final void onError(Throwable error) {
        dispatch(290777, error);
    }
    private Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The call is made only when id modulo (0x98f7091c XOR a fresh MersenneRandom integer) is
        // 3497, and every path ends by returning null.
        switch (id % (0x98f7091c ^ mask)) {
            case 3497:
                Throwable error = (Throwable) args[0];
                DatabaseModule.onAreaCodeWatchError(module, name, error);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
