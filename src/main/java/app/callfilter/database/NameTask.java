/*
 * Task holding one name, whose run passes that name to DatabaseModule.logMessage through dispatch.
 */
package app.callfilter.database;

import com.talmelix.callfilter.nativemodules.database.DatabaseModule;

import app.functional.TaskAction;
import app.loader2.MersenneRandom;

public final class NameTask implements TaskAction {
    public final String name;
    public NameTask(String name) {
        this.name = name;
    }
    @Override public final void run() {
        dispatch(80951);
    }
    public Object dispatch(int id, Object... args) {
        int mask = MersenneRandom.nextRandomInt();
        // The call runs only when id modulo (0x98f7091c XOR a fresh MersenneRandom integer) equals
        // 4001, and null is returned either way.
        switch (id % (0x98f7091c ^ mask)) {
            case 4001:
                DatabaseModule.logMessage(name);
        }
        return null;
    }
    @Override public Object invokeDispatch(int id, Object... args) {
        return dispatch(id, args);
    }
}
