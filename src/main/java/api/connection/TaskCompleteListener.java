/*
 * Completion listener that, when its task finishes, removes its TaskCompletionSource from the
 * owner's pending-task collection, so that collection stops holding the finished task.
 */
package api.connection;

import tasks.OnCompleteListener;
import tasks.Task;
import tasks.TaskCompletionSource;

import app.loader2.SeedGenerator;

public final class TaskCompleteListener implements OnCompleteListener {

    public final ConnectionOwner owner;
    public final TaskCompletionSource task;

    public TaskCompleteListener(ConnectionOwner owner, TaskCompletionSource task) {
        this.owner = owner;
        this.task = task;
    }

    private Object dispatch(int fontSize, Object ...objFuncParams33) {
        switch (fontSize % (0x98f7091c ^ SeedGenerator.nextSeed())) {
            default:
                return null;
            // Removes the stored completion source, not the Task passed in, so removal works by
            // the source given at construction.
            case 3463:
                Task task = (Task) (Object) objFuncParams33[0];
                ConnectionOwner.getPendingTasks(owner).remove(this.task);
                return null;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Every completion goes through dispatch with a fixed id, so the removal happens only if
        // that id lands on the removal case.
        dispatch(275353, task);
    }

    @Override
    public Object invokeDispatch(int fontSize, Object... objFuncParams33) {
        return dispatch(fontSize, objFuncParams33);
    }
}
