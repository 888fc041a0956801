/*
 * Success listener that runs its CancelHandler's onCancel when the task it is attached to
 * succeeds. It ignores the success value.
 */
package tasks;

import app.loader2.MersenneRandom;

public final class CompletionSignal implements OnSuccessListener<Void> {
  public final CancelHandler action;

  /**
   * Only the handler is kept.
   */
  public CompletionSignal(DeferredTask deferredTask, CancelHandler action) {
    this.action = action;
  }

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 1047: //CompletionSignal.onSuccess
{
Void v = (Void) params[0];


  action.onCancel();
  return null;

}
}
return null;
}

@Override
public final void onSuccess(Void v) {
  dispatch(154947, v);
}

public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params);
}

}
