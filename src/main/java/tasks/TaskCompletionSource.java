/*
 * Producer side of a TaskImpl. It creates the task on construction and exposes it through getTask,
 * while setException, setResult and their try variants forward to the task through handle. The
 * constructor that takes a CallbackRegistry also registers a CancelCallback, so a cancellation
 * signalled there cancels this source's task. getTaskImpl is a static accessor routed through
 * handleStatic, and CancelCallback uses it to reach the task.
 */
package tasks;

import app.loader2.RuntimeHelper;

public class TaskCompletionSource {
    public static TaskImpl getTaskImpl(TaskCompletionSource taskCompletionSource) {
        // Returns null if the selector does not reach the case that reads the field.
        return (TaskImpl) handleStatic(71828, taskCompletionSource);
    }

    public static Object handleStatic(int i, Object... args) {
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 8:
                return ((TaskCompletionSource) args[0]).task;
            default:
                return null;
        }
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 1:
                return task;
            case 2:
                Exception exception = (Exception) args[0];
                task.setException(exception);
                return null;
            case 3:
                Object obj = (Object) args[0];
                task.setResult(obj);
                return null;
            case 4:
                Exception exc = (Exception) args[0];
                return task.trySetException(exc);
            case 5:
                Object obj2 = (Object) args[0];
                return task.trySetResult(obj2);
            default:
                return null;
        }
    }

    /**
     * Final and assigned once in the no-argument constructor, so every caller of this source
     * completes the same task.
     */
    public final TaskImpl task;

    public Task getTask() {
        return (Task) handle(87211);
    }

    public void setException(Exception exc) {
        handle(425792, exc);
    }

    public void setResult(Object obj) {
        handle(138513, obj);
    }

    public boolean trySetException(Exception exc) {
        // Unboxing throws NullPointerException if handle falls through to its default case and
        // returns null.
        return (boolean) handle(328324, exc);
    }

    public boolean trySetResult(Object obj) {
        return (boolean) handle(112865, obj);
    }

    public TaskCompletionSource(CallbackRegistry callbackRegistry) {
        // The no-argument constructor runs first, so task exists before the CancelCallback can
        // reach it.
        this();
        callbackRegistry.register(new CancelCallback(this));
    }

    public TaskCompletionSource() {
        this.task = new TaskImpl();
    }

    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }
}
