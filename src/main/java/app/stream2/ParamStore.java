/*
 * Interface for a store that creates Slice objects from three ints, walks slices with an Action0
 * callback, and removes, clears and flushes them. DefaultImpls.apply hands the store to handle.
 * The case that receives it only reads the argument and returns null, so apply leaves the store
 * unchanged.
 */
package app.stream2;

import app.callbacks.Action0;
import app.loader2.MersenneRandom;

public interface ParamStore {
    abstract class DefaultImpls {
        public static void apply(ParamStore store) {
            handle(117991, store);
        }

        public static Object handle(int selector, Object... args) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    {
                        ParamStore store = (ParamStore) args[0];
                        return null;
                    }
                default:
                    return null;
            }
        }
    }

    void forEachSlice(int i, int i2, Action0 action0);

    void flush();

    Slice createSlice(int i, int i2, int i3);

    void clear();

    void removeAt(int i);

    Object dispatch(int selector, Object... args);
}
