package tasks;

import app.loader2.MersenneRandom;

/**
 * Registry of cancel handlers that run once {@link #start()} completes the internal task.
 */
public final class DeferredTask extends CallbackRegistry {
  public final TaskImpl completer = new TaskImpl();

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 1: //DeferredTask.register
{
CancelHandler action = (CancelHandler) params[0];

    CompletionSignal signal = new CompletionSignal(this, action);
    completer.addOnSuccessListener(TaskExecutors.directExecutor, signal);
    return this;

}
case 2: //DeferredTask.start
{

    completer.trySetResult(null);

}
return null;
}
return null;
}


 @Override
  public final CallbackRegistry register(CancelHandler action) {
  return (CallbackRegistry) dispatch(87211, action) ;
}






  /** Completes the internal task, which runs the registered handlers. */
  public final void start() {
  dispatch(312932) ;
}


  public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params) ;
}

}
