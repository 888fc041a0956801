package app.analytics;

import android.app.job.JobParameters;
import android.content.Intent;

/**
 * Interface for the app to get callbacks about the job execution.
 */
public interface JobCallbacks {


  Object dispatch(int op, Object... changes);




  void handleIntent(Intent gsfAppId);

  boolean shouldRun(int i2);

  void onStopJob(JobParameters params, boolean checkAlarm);
}
