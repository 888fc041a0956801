/*
 * A continuation that ignores its Void input and always completes with TRUE. This lets a Void task
 * feed a step that expects a Boolean.
 */
package app.crash;

import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

public class ConstantTrueCallback implements SuccessContinuation<Void, Boolean>{
  public final Broker owner;

  public ConstantTrueCallback(Broker owner){this.owner = owner;}

  @Override
  public Task<Boolean> then(Void result){
    return onVoid(result);
  }

  public Task<Boolean> onVoid(Void result){
    return Tasks.forResult(Boolean.TRUE);
  }
}
