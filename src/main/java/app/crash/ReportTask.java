/*
 * Records one error for the broker. It measures the time since startTime, fetches the session id,
 * flushes the tracker and records the error with its thread, id and duration. It then marks the
 * start, prepares the session and applies a failure result. If the policy allows it, it waits for
 * the session's settings and hands off to ReportCallback.
 */
package app.crash;

import java.util.concurrent.Callable;

import app.loader2.CharTransform;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.page.LogSink;
import app.settings.SettingsSource;
import tasks.Task;
import tasks.Tasks;

public class ReportTask implements Callable<Task<Void>>{
  public final Broker owner;
  public final long startTime;
  public final Throwable error;
  public final Thread thread;
  public final SettingsSource session;
  public final boolean fatal;

  public ReportTask(Broker owner, long startTime, Throwable error, Thread thread, SettingsSource session, boolean fatal){
    this.owner = owner;
    this.startTime = startTime;
    this.error = error;
    this.thread = thread;
    this.session = session;
    this.fatal = fatal;
  }

  @Override
  public Task<Void> call() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException{
    return execute();
  }

  public Task<Void> execute() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException{
    long duration = Broker.durationOf(startTime);
    String sessionId = Broker.sessionIdOf(owner);
    // Without a session id nothing is recorded or requested: a warning is logged and the task
    // completes with null.
    if(sessionId == null){
      LogSink logSink = LogSink.getInstance();
      short key = (short) (SeedTable.seed() ^ 0x6795);
      // decode the encoded string
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;
      while(reader.hasNext()){
        int code = reader.next();
        CharTransform transform = CharTransform.forChar(code);
        // The shift is three times key plus the character's index, so it grows by one for each
        // position.
        codes[count] = transform.fromValue(transform.toValue(code) - (key + key + key + count));
        count++;
      }
      logSink.logWarning(new String(codes, 0, count));
      return Tasks.forResult(null);
    }

    Broker.getTracker(owner).flush();
    Broker.reporterOf(owner).recordError(error, thread, sessionId, duration);
    Broker.markStart(owner, startTime);
    owner.prepareSession(session);
    
    Broker.applyFailure(owner, new FailureTask().build(), fatal);

    // When the policy is disabled, the error has already been recorded and the failure applied,
    // but no report is requested.
    if(!Broker.policyOf(owner).isEnabled()){
      return Tasks.forResult(null);
    }

    return session.getSession()
      .onSuccessTask(Broker.configOf(owner).executor,
                     new ReportCallback(this, sessionId));
  }
}
