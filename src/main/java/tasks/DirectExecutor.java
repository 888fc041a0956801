package tasks;

import java.util.concurrent.Executor;

import app.loader2.RuntimeHelper;

/**
 * Executor that runs each submitted Runnable synchronously on the calling thread before execute
 * returns. It does this by passing the Runnable to handle, which casts the first argument back to
 * Runnable and calls run.
 */
public final class DirectExecutor implements Executor {
    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 1876:
                ((Runnable) args[0]).run();
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        handle(32656, runnable);
    }

    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }
}
