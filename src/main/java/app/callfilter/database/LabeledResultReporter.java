/*
 * Value callback holding a name, a DatabaseModule and a label. accept passes them, with the
 * received value, to DatabaseModule.onNsbPrefixChange through dispatch, with the name first and
 * the module second, unlike the sibling callbacks.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import java.util.List;

import app.functional.ValueConsumer;
import app.loader2.MersenneRandom;

public final class LabeledResultReporter implements ValueConsumer {
    public final String name;
    public final DatabaseModule module;
    public final String label;
    public LabeledResultReporter(String name, DatabaseModule module, String label) {
        this.name = name;
        this.module = module;
        this.label = label;
    }
    @Override public final void accept(Object value) {
        dispatch(380667, value);
    }
    public Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The call runs only if id modulo (0x98f7091c XOR a new MersenneRandom integer) equals
        // 1047, and both paths return null.
        switch (id % (0x98f7091c ^ mask)) {
            case 1047:
                Object value = (Object) args[0];
                // A value that is not a List throws ClassCastException at this cast.
                DatabaseModule.onNsbPrefixChange(name, module, label, (List) value);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
