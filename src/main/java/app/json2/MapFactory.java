package app.json2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.loader2.MersenneRandom;

public abstract class MapFactory {
    public static final Map createMap(int capacity) {
        return (Map) dispatch(307801, capacity);
    }


    // The opcode is reduced by a runtime key before it selects a branch.
    public static Object dispatch(int opcode, Object... args) {
        int i;
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                i = (Integer) args[0];
                return (Object) new ConcurrentHashMap(i);
        }
        return null;
    }
}
