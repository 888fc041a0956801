/*
 * Second stage of the confirm chain started by ConfirmTask. Once settings arrive, it clears the
 * reporter's session on the broker's executor and then saves null to the owner's store.
 */
package app.crash;

import app.loader2.ContextLocator;
import app.loader2.RandomSource;
import app.page.LogSink;
import app.settings.SyncConfig;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

public class ConfirmCallback implements SuccessContinuation<SyncConfig, Void> {
  public final ConfirmTask task;

  public ConfirmCallback(ConfirmTask task){this.task = task;}

  @Override
  public Task<Void> then(SyncConfig config) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException{
    return onResult(config);
  }

  /**
   * A null config only logs an error and completes with null, leaving the session and store as
   * they were. Otherwise clearSession runs before the store is reset.
   */
  public Task<Void> onResult(SyncConfig config) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException {
    if(config == null){
      LogSink.getInstance().logError(ContextLocator.lookupKey("",
          (short) (RandomSource.seed() ^ 0xffff81e6), (short) (RandomSource.seed() ^ 0xffff8f12)));
      return Tasks.forResult(null);
    }

    Broker.tasksOf(task.owner);

    Broker.reporterOf(task.owner).clearSession(
        Broker.configOf(task.owner).executor);

    task.owner.store.save(null);
    return Tasks.forResult(null);
  }
}
