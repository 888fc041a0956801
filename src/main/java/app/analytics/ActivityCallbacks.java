/*
 * Declares callbacks that take an I0_2 activity, two of which also receive a Bundle, plus a
 * generic dispatch entry point taking an int op and varargs.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.I0_2;

/**
 * Callbacks for an activity.
 */
public interface ActivityCallbacks {


  Object dispatch(int op, Object... assignStartTimestamp);




  void onCreated(I0_2 activity);

  void onStarted(I0_2 activity);

  void onSaved(I0_2 activity, Bundle bundle);

  void onResumed(I0_2 activity);

  void onPaused(I0_2 activity, Bundle bundle);

}
