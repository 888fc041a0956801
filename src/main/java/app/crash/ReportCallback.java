/*
 * Final stage of a crash report. When settings load, it asks the reporter to request a report on
 * the broker's executor and combines that task with the broker's tasks through Tasks.g. A fatal
 * report passes the session id, while a non-fatal one passes null.
 */
package app.crash;

import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.StringCharReader;
import app.page.LogSink;
import app.settings.SyncConfig;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.Tasks;

public class ReportCallback implements SuccessContinuation<SyncConfig, Void>{
  public final ReportTask task;
  public final String sessionId;

  public ReportCallback(ReportTask task, String sessionId){
    this.task = task;
    this.sessionId = sessionId;
  }

  @Override
  public Task<Void> then(SyncConfig config) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException{
    return onResponse(config);
  }

  public Task<Void> onResponse(SyncConfig config) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException{
    // With no settings, no report is requested: an error is logged and the chain completes with
    // null.
    if(config == null){
      LogSink logSink = LogSink.getInstance();
      short key = (short) (LongMixer.seed() ^ 0xffff8d21);
      short offset = (short) (LongMixer.seed() ^ 0xffffdbcf);
      // decode the encoded string
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int count = 0;
      while(reader.hasNext()){
        int code = reader.next();
        CharTransform transform = CharTransform.forChar(code);
        // Here offset is subtracted together with key plus the index, the opposite sign from the
        // shift in BundleTask.
        codes[count] = transform.fromValue(transform.toValue(code) - (key + count) - offset);
        count++;
      }
      logSink.logError(new String(codes, 0, count));
      return Tasks.forResult(null);
    }

    return Tasks.g(
            Broker.tasksOf(task.owner),
            Broker.reporterOf(task.owner).requestReport(
              Broker.configOf(task.owner).executor,
              task.fatal ? sessionId: null)
              ); }
}
