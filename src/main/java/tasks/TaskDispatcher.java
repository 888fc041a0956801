/*
 * Ties an executor, a continuation and a source task together. deliverResult wraps the finished
 * task in a CompletionRunnable and hands it to the executor. That runnable then reads the
 * continuation and source back through the static getters, which route through dispatchStatic.
 */
package tasks;

import java.util.concurrent.Executor;

import app.loader2.MersenneRandom;

public final class TaskDispatcher implements TaskResultHandler {
  public final Executor executor;
  public final Continuation listener;
  public final TaskImpl source;

  public TaskDispatcher(Executor executor, Continuation listener, TaskImpl source) {
    this.executor = executor;
    this.listener = listener;
    this.source = source;
  }

  /**
   * Static accessor used by CompletionRunnable. It returns the owner's listener field.
   */
  public static Continuation getListener(TaskDispatcher owner) {
    return (Continuation) dispatchStatic(92342, owner);
  }

// Runs the static operation selected by the opcode.
public static Object dispatchStatic(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 2: //TaskDispatcher.getListener
{
TaskDispatcher owner = (TaskDispatcher) params[0];


    return owner.listener;

}
case 3: //TaskDispatcher.getCompletionSource
{
TaskDispatcher owner = (TaskDispatcher) params[0];


    return owner.source;

}
}
return null;
}

  /**
   * Returns the source task that CompletionRunnable settles with the continuation's outcome.
   */
  public static TaskImpl getCompletionSource(TaskDispatcher owner) {
    return (TaskImpl) dispatchStatic(112863, owner);
  }

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 1571: //TaskDispatcher.deliverResult
{
Task task = (Task) params[0];


    CompletionRunnable runnable = new CompletionRunnable(this, task);
    // The executor decides which thread runs the continuation. This method returns as soon as the
    // runnable is handed off.
    executor.execute(runnable);

}
return null;
}
return null;
}


 @Override
  public final void deliverResult(Task task) {
  dispatch(478661, task) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

}
