/*
 * Runs the owner's continuation on a finished task to get a follow-up task, then chains the owner
 * onto it. Exceptions from the continuation go to the owner's listener task. A null follow-up is
 * reported through owner.onFailure. Otherwise the owner is registered for all three outcomes of
 * the follow-up task, so that task's result, failure or cancellation reaches the owner.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RuntimeHelper;

public final class ListenerRunnable implements Runnable {
  public final ResultDispatcher owner;
  public final Task task;

  public ListenerRunnable(ResultDispatcher owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

// Runs the operation selected by the opcode.
private Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 4001: //ListenerRunnable.run
{


    Task nextTask;
    try {
      nextTask = (Task) ResultDispatcher.getAction(owner).then(task);
    } catch (RuntimeExecutionException e) {
      // The cause is passed on when it is an Exception, so callers see the continuation's own
      // failure instead of the wrapper.
      if (e.getCause() instanceof Exception) {
        ResultDispatcher.getListener(owner).setException((Exception) e.getCause());
      } else {
        ResultDispatcher.getListener(owner).setException(e);
      }
      return null;
    } catch (Exception e) {
      ResultDispatcher.getListener(owner).setException(e);
      return null;
    }
    // A continuation must return a task. Null is treated as a failure of the chain.
    if (nextTask == null) {
      owner.onFailure(new NullPointerException(RuntimeHelper.decode("",
          (short) (LongStore.key() ^ 0xffffdffb), (short) (LongStore.key() ^ 0xffff9adc))));
      return null;
    }

    // All three listeners use backgroundExecutor, which TaskExecutors sets to a DirectExecutor
    // instance.
    nextTask.addOnSuccessListener(TaskExecutors.backgroundExecutor, owner);
    nextTask.addOnFailureListener(TaskExecutors.backgroundExecutor, owner);
    nextTask.addOnCanceledListener(TaskExecutors.backgroundExecutor, owner);

}
return null;
}
return null;
}


 @Override
  public final void run() {
  dispatch(286151) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

}
