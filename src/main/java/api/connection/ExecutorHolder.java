/*
 * Holds a single ExecutorService built during class initialization by ExecutorProvider, with
 * counts of 2 and a NamedThreadFactory. getExecutor returns it through invokeStatic case 2; any
 * other reduced selector yields null.
 */
package api.connection;

import java.util.concurrent.ExecutorService;

import app.executors.ExecutorProvider;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.threads.NamedThreadFactory;

/**
 * Holds a shared executor service.
 */
public abstract class ExecutorHolder {

    /**
     * Built once, when the class is first initialized, and shared by every caller; nothing here
     * shuts it down.
     */
    public static final ExecutorService executor = ExecutorProvider.get()
            .newExecutor(2, new NamedThreadFactory(ReflectionHelper2.decode("", (short) (RandomSource3.seedValue() ^ 0x605))), 2);

    public static ExecutorService getExecutor() {
        return (ExecutorService) invokeStatic(148772);
    }

    public static Object invokeStatic(int field, Object... paramVarArgs) {
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 2:
                return executor;
            default:
                return null;
        }
    }

}
