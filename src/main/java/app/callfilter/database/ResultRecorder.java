/*
 * Value callback carrying a DatabaseModule and a name. Through dispatch, accept hands both and the
 * received value to DatabaseModule.onUserBlockedCallersChange.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import java.util.List;

import app.functional.ValueConsumer;
import app.loader2.MersenneRandom;

public final class ResultRecorder implements ValueConsumer {
    public final DatabaseModule module;
    public final String name;
    public ResultRecorder(DatabaseModule module, String name) {
        this.module = module;
        this.name = name;
    }
    @Override public final void accept(Object value) {
        dispatch(216507, value);
    }
    public Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The forward happens only when id modulo (0x98f7091c XOR a fresh MersenneRandom integer)
        // equals 1047, and a value that is not a List throws ClassCastException.
        switch (id % (0x98f7091c ^ mask)) {
            case 1047:
                Object value = (Object) args[0];
                DatabaseModule.onUserBlockedCallersChange(module, name, (List) value);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
