package tasks;

import app.loader2.RuntimeHelper;

/**
 * Cancellation handler bound to one TaskCompletionSource. When onCancel runs, handle fetches the
 * source's TaskImpl through the static accessor and cancels it. Cancelling has no effect if that
 * task has already finished.
 */
public final class CancelCallback implements CancelHandler {
    public final TaskCompletionSource source;

    public CancelCallback(TaskCompletionSource source) {
        this.source = source;
    }

    private Object handle(int i, Object... args) {
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 573:
                // TaskImpl.cancel returns false for a finished task; that return value is ignored
                // here.
                TaskCompletionSource.getTaskImpl(source).cancel();
                return null;
            default:
                return null;
        }
    }

    @Override
    public final void onCancel() {
        handle(385323);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }
}
