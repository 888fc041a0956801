/*
 * Value callback holding a DatabaseModule, a name and a count. accept passes all three, plus the
 * value it receives, to DatabaseModule.onRecentActivityChange through dispatch.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import java.util.List;

import app.functional.ValueConsumer;
import app.loader2.MersenneRandom;

public final class CountedResultHandler implements ValueConsumer {
    public final DatabaseModule module;
    public final String name;
    public final int count;
    public CountedResultHandler(DatabaseModule module, String name, int count) {
        this.module = module;
        this.name = name;
        this.count = count;
    }
    @Override public final void accept(Object value) {
        dispatch(324237, value);
    }
    public Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The call runs only when id modulo (0x98f7091c XOR a fresh MersenneRandom integer) equals
        // 1047, and both paths return null.
        switch (id % (0x98f7091c ^ mask)) {
            case 1047:
                Object value = (Object) args[0];
                // The value is cast to a raw List, so a non-List value throws ClassCastException
                // before the module is reached.
                DatabaseModule.onRecentActivityChange(module, name, count, (List) value);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
