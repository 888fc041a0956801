/*
 * Runs a Callable and records its outcome on a TaskImpl. A returned value becomes the task's
 * result and an Exception becomes its failure. Any other Throwable is first wrapped in a
 * RuntimeException, so an Error from the callable still completes the task.
 */
package tasks;

import java.util.concurrent.Callable;

import app.loader2.RuntimeHelper;

public final class CallableRunner implements Runnable {
    public final Callable callable;
    public final TaskImpl task;

    public CallableRunner(TaskImpl taskImpl, Callable callable) {
        this.task = taskImpl;
        this.callable = callable;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 4001:
                try {
                    // The value reaches setResult only if call returns normally; setResult itself
                    // throws if the task was already completed elsewhere.
                    task.setResult(callable.call());
                } catch (Exception ex) {
                    task.setException(ex);
                } catch (Throwable th) {
                    // Errors and other non-Exception throwables are wrapped because setException
                    // accepts only an Exception.
                    task.setException(new RuntimeException(th));
                }
            // The branch that runs the callable falls through here, so handle returns null on
            // every path.
            default:
                return null;
        }
    }

    @Override
    public final void run() {
        handle(393881);
    }

    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }
}
