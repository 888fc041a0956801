/*
 * Runs once an antecedent task has finished. It passes that task to the owner's continuation and
 * settles the owner's source task with the outcome. A cancelled antecedent cancels the source
 * without calling the continuation. An exception from the continuation becomes the source's
 * failure. A normal return becomes its result.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import app.loader2.MersenneRandom;

public final class CompletionRunnable implements Runnable {
  public final TaskDispatcher owner;
  public final Task task;

  public CompletionRunnable(TaskDispatcher owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

// Runs the operation selected by the opcode.
private Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 4001: //CompletionRunnable.run
{


    if (task.isCanceled()) {
      TaskDispatcher.getCompletionSource(owner).cancel();
      return null;
    }

    Object result;
    try {
      result = TaskDispatcher.getListener(owner).then(task);
    } catch (RuntimeExecutionException e) {
      // A RuntimeExecutionException is unwrapped when its cause is an Exception. Otherwise the
      // wrapper itself is stored.
      if (e.getCause() instanceof Exception) {
        TaskDispatcher.getCompletionSource(owner).setException((Exception) e.getCause());
      } else {
        TaskDispatcher.getCompletionSource(owner).setException(e);
      }
      return null;
    } catch (Exception e) {
      TaskDispatcher.getCompletionSource(owner).setException(e);
      return null;
    }

    // Reached only when the continuation returned normally. A null return value is stored as the
    // result.
    TaskDispatcher.getCompletionSource(owner).setResult(result);

}
return null;
}
return null;
}


 @Override
  public final void run() {
  dispatch(75821) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

}
