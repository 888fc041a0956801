package tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.loader2.MersenneRandom;

/**
 * Continuation that ignores the finished task it receives. It returns an already-successful task
 * whose value is a list of the stored tasks themselves, not their results.
 */
public final class ResultListCollector implements Continuation<Object, Task<List<Object>>> {
  public final Collection<? extends Task<?>> tasks;

  public ResultListCollector(Collection<? extends Task<?>> tasks) {
    this.tasks = tasks;
  }

// Runs the operation selected by the opcode.
public Object dispatch(int opcode,Object... params){

switch(opcode % (0x98f7091c ^ MersenneRandom.key())){
case 516: //ResultListCollector.then
{
Task task = (Task) params[0];


    // A fresh list is built on each call, in the collection's iteration order.
    List<Object> results = new ArrayList<>();
    results.addAll(tasks);
    return Tasks.forResult(results);

}
}
return null;
}

@Override
public final Task<List<Object>> then(Task<Object> o) {
  return (Task<List<Object>>) dispatch(72336, o);
}

public Object invoke(int opcode, Object... params) {
  return dispatch(opcode, params);
}

}
