/*
 * Runnable that keeps one Activity and, when run, routes a fixed key through dispatchEntry, whose
 * case 4001 shows the loading dialog for that activity.
 */
package app.log3;

import android.app.Activity;

import app.loader2.MersenneRandom;

public final class ActivityCloseTask implements Runnable {
  public final Activity activity;

  public ActivityCloseTask(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    dispatchEntry(511871);
  }

  public Object dispatchEntry(int longVal, Object... instance) {
    // Any remainder other than 4001 falls through and returns null.
    switch (longVal % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 4001:
            LoadingDialog.showDialog(activity);
            return null;
    }
    return null;
  }
}
